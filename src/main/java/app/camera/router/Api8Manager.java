/*
 * Keeps one shared link to an iCatch camera: a single SDK session, created when the singleton is
 * built, and the control, property, assist and playback clients taken from it at that time.
 * Callers open the session with prepareDevice, which keeps the device so that syncStatus can write
 * recording and card state into it. disconnect destroys the session and drops the device, after
 * which syncStatus does nothing. Paired field names point to one object each: cameraAction and
 * cameraState, propertyClient and settingClient, and eventRegistry and firmwareControl are the
 * same client.
 */
package app.camera.router;

import com.dalterex.app.core.modules.camera.model.Device;
import com.icatchtek.control.customer.ICatchCameraAssist;
import com.icatchtek.control.customer.ICatchCameraControl;
import com.icatchtek.control.customer.ICatchCameraProperty;
import com.icatchtek.control.customer.ICatchCameraSession;

import app.selnovio.preview.FileOperation;
import state.DeviceState;

/** The link to an iCatch (devApiType 8) camera: the SDK session and its clients. */
public class Api8Manager {
    private static final Api8Manager instance = new Api8Manager();

    public final ICatchCameraSession session = new ICatchCameraSession();
    /**
     * cameraState is the same control client as cameraAction, not a second connection.
     */
    public final ICatchCameraControl cameraAction = session.getControlClient(), cameraState = cameraAction;
    public final ICatchCameraProperty propertyClient = session.getPropertyClient(), settingClient = propertyClient;
    public final ICatchCameraAssist eventRegistry = session.getAssist(), firmwareControl = eventRegistry;
    public final FileOperation fileOperation = new FileOperation(session.getPlaybackClient());
    public final PropertyIds propertyIds = new PropertyIds();
    public final DeviceState deviceState = new DeviceState();
    /**
     * Both flags are volatile, so a change made on one thread is seen by the others without
     * locking.
     */
    public volatile boolean loadingFileList;
    public volatile boolean isAllowDownThumb = true;
    private Device device;

    public static Api8Manager getInstance() {
        return instance;
    }

    /** Opens the session to the device's address. */
    public boolean prepareDevice(Device device) {
        // The device is stored before the session opens, so syncStatus can use it even if
        // prepareSession returns false.
        this.device = device;
        return session.prepareSession(device.ipAddrStr);
    }

    public boolean isConnected() {
        return session.checkConnection();
    }

    public void disconnect(boolean release) {
        session.destroySession();
        device = null;
    }

    /** Reads the camera's recording and card state into the device. */
    public void syncStatus() {
        // Before prepareDevice, or after disconnect, device is null and nothing is read from the
        // camera.
        if (device != null) {
            device.recordInfo.isStarted = cameraState.isMovieRecording();
            // The card state is 0 when the camera reports a card and 2 otherwise.
            device.status.sdcardState = propertyClient.isSdCardPresent() ? 0 : 2;
        }
    }

    /** Property codes of the camera's settings. */
    public static class PropertyIds {
        /**
         * The codes are plain mutable ints held per PropertyIds instance.
         */
        public int screenSaver = 0xD7E4;
        public int speedUnit = 0xD7E5;
        public int captureQuality = 0xD7E6;
        public int startupVoice = 0xD7E7;
        public int timelapseRecDuration = 0xD7E8;
        public int timelapseRecFrameRate = 0xD7E9;
        public int timelapseRecMode = 0xD7EA;
        public int wdrSwitch = 0xD7EB;
        public int voiceMicrophone = 0xD7E2;
        public int motionCheck = 0xD7ED;
        public int resetDevice = 0xD7EE;
        public int rebootWifi = 0xD7EF;
    }
}
