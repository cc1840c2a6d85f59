package trackview;

/** Whether the video page is shown normally or full screen. */
public enum WindowStatus {
    STATUE_NORMAL, STATUE_FULL_SCREEN
}
