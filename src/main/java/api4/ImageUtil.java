package api4;

import app.soc.SocUtils;

import com.dalterex.app.core.modules.camera.model.Device;

/** Stream media info of a Jieli (api type 4) camera. */
public class ImageUtil {

    public static class MediaInfo {
        /** 0: the camera's own stream; 1: RTSP over TCP. */
        public int netType;
    }

    /** The media info of the device's stream in the given session. */
    public static MediaInfo getMediaInfo(Device device, Object session) {
        MediaInfo info = new MediaInfo();
        info.netType = SocUtils.isPreviewTcpRestricted(device) ? 1 : 0;
        return info;
    }
}
