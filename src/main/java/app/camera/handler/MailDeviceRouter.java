package app.camera.handler;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import allwin.socket.AllwinTcpSocketHandler;
import allwin.socket.AllwinThumbUtils;
import api.ApiCaller;
import app.device.DeviceMediaUtils;
import app.device.MailSocketConnector;
import app.soc.SocketConnector;
import util.Logger;

/**
 * Router of HTTP cameras that push their events over a TCP mail socket: Vii (devApiType 2, JSON mails
 * through MailSocketConnector) and HiSilicon/Allwinner (key=value commands, mails through AllwinTcpSocketHandler).
 */
public class MailDeviceRouter extends MStarDeviceRouter {
    public MailDeviceRouter(Context context) {
        super(context);
    }

    @Override
    public boolean downloadFileThumbnail(Device dev, RemoteFile file) {
        return dev.devApiType == 2 ? DeviceMediaUtils.fetchThumbnail(dev, file) : AllwinThumbUtils.loadThumbnail(dev, file);
    }

    @Override
    public int getDevInfosWhenConnected(Device dev) {
        int ret = super.getDevInfosWhenConnected(dev);
        SocketConnector mailSocket;
        if (dev.devApiType == 2) {
            // the mailbox reply names the mail port
            ApiCaller.call(dev, AbsApi.Basic_Msg_MailBox);
            mailSocket = new MailSocketConnector();
        } else {
            mailSocket = new AllwinTcpSocketHandler();
        }
        mailSocket.connect(dev, code -> Logger.info("MailDeviceRouter", "mail socket stopped: " + code));
        return ret;
    }
}
