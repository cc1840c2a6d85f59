package z6;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import player.VideoPlayer;

/**
 * Runs a player on a camera's live stream.
 */
public class PlayCtrlUtils {
    public final VideoPlayer player;
    public final CameraService cameraService;

    public PlayCtrlUtils(VideoPlayer player, CameraService cameraService) {
        this.player = player;
        this.cameraService = cameraService;
    }

    /** Opens the device's live stream; 0 on success. */
    public int start(Device device) {
        return player.open(device.streamLiveUrl, 0);
    }

    public void release() {
        player.stop();
    }
}
