package page;

/** Setting groups from 9100 up live on a second settings page (e.g. the AI items). */
public class SecondPageUtils {
    public static boolean isSecondPageGroup(int groupId) {
        return groupId >= 9100;
    }
}
