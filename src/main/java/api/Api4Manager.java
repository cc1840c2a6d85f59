package api;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dalterex.app.core.modules.camera.model.Device;
import com.jieli.lib.dv.control.player.VideoThumbnail;

/** The link to a Jieli (devApiType 4) camera: its session, stream handler and video covers. */
public class Api4Manager {
    private static final Api4Manager instance = new Api4Manager();

    public Session session;
    public Handler streamHandler;
    public Bitmap coverCache;
    public boolean multiCover;
    public boolean coverEnabled = true;
    private VideoThumbnail thumbnail;

    public static Api4Manager getInstance() {
        return instance;
    }

    public void prepareDevice(Device device) {
        session = new Session();
        thumbnail = null;
    }

    /** The last video cover the camera sent, or null. */
    public VideoThumbnail getThumbnail() {
        return thumbnail;
    }

    public void clearThumbnail() {
        thumbnail = null;
    }

    /** A session with the camera; mode 1 streams RTSP over TCP, 0 the camera's own stream. */
    public static class Session {
        public int mode;

        public int getMode() {
            return mode;
        }
    }
}
