package api;

import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

/** Command sender of Jieli (devApiType 4) cameras. */
public class CommandSender extends AbsDevApiSender {

    /** Starts the next round of video covers from the camera. */
    public void cycleThumbnail() {
        Api4Manager.getInstance().multiCover = true;
    }
}
