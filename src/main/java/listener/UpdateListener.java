package listener;

/** Progress of a device firmware update: the upload's callbacks, then the camera's install result. */
public interface UpdateListener extends SettingRouter {
    @Override
    void onDone(boolean success, boolean reboot);
}
