package api;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dalterex.libs.transport.model.CommandResult;

import com.dalterex.app.core.modules.camera.model.Device;
import com.jieli.lib.dv.control.CmdChannel;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.player.VideoThumbnail;

import app.dv.CmdRequest;
import app.dv.NotifyCmd;
import app.jieli.GoPlusCmdSender;

/** The link to a Jieli (devApiType 4) camera: its session, stream handler and video covers. */
public class Api4Manager {
    private static final Api4Manager instance = new Api4Manager();

    public Session session;
    public Handler streamHandler;
    public Bitmap coverCache;
    public boolean multiCover;
    public boolean coverEnabled = true;
    private VideoThumbnail thumbnail;
    /** The camera's command channel; its notifications go to the notify handler. */
    public CmdChannel channel;
    public final GoPlusCmdSender notifyHandler = new GoPlusCmdSender();

    public static Api4Manager getInstance() {
        return instance;
    }

    public void prepareDevice(Device device) {
        session = new Session();
        thumbnail = null;
        if (channel != null) {
            channel.close();
        }
        channel = new CmdChannel();
        channel.connect(device.ipAddrStr, device.mailSocketPort,
                info -> notifyHandler.onDeviceEvent(device, info.getTopic(), toNotifyCmd(info)));
    }

    /** Sends the request and gives the camera's reply as a NotifyCmd (code -1 without one). */
    public NotifyCmd request(CmdRequest request) {
        NotifyInfo reply = channel == null ? null : channel.request(request.cmdInfo, 5000);
        NotifyCmd result = toNotifyCmd(reply);
        ((CommandResult) result).code = reply == null ? -1 : 0;
        return result;
    }

    private static NotifyCmd toNotifyCmd(NotifyInfo info) {
        NotifyCmd result = new NotifyCmd();
        result.notifyInfo = info;
        result.content = info == null ? "" : info.getTopic();
        return result;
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
