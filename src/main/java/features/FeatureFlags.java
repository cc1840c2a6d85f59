package features;

/** Switches for optional features. */
public class FeatureFlags {

    /** Feedback offers to attach the camera's log. */
    public static boolean isDeviceLogEnabled() {
        return true;
    }
}
