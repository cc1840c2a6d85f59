package toolapi;

/** Whether the W18 DV tool API was initialised in this process. */
public class ToolApiState {
    public static boolean w18DVToolApiInited;
}
