package listener;

/** Progress of a firmware upload to the camera. */
public interface SettingRouter {
    void onStart(long uploadSize);

    void onUploadSize(long curSize);

    void onFinish(String url, String responseResult);

    void onUpError(Exception e);

    /** The camera finished installing (or the update is known done without asking it). */
    default void onDone(boolean isSuccess, boolean needReboot) {
    }
}
