/*
 * Finds which camera family answers on the phone's Wi-Fi and builds the matching objects.
 * resolveDevType probes addresses in a fixed order and returns a devType number.
 * getModelInfoByType turns that number into a DeviceModelInfo, reading model data from the camera
 * only for types 1 and 9, while getModelInfoByDevice rebuilds one from a saved Device.
 * createCmdSender and createRouter then pick the implementation for that devType. The static GET
 * helpers run the HTTP probes and hand either the body or the failure to a ResponseParser.
 */
package app.soc;

import android.content.Context;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.MapResponse;

import com.icatchtek.control.customer.ICatchCameraSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import api.CommandSender;
import app.camera.GoPlusDevApiSender;
import app.camera.GoPlusDeviceRouter;
import app.camera.GoPlusMgr;
import app.camera.handler.CameraModelResolver;
import app.camera.handler.MStarDeviceRouter;
import app.camera.handler.MailDeviceRouter;
import app.camera.router.CameraDeviceRouter;
import app.camera.router.SettingRouter;
import app.network.NetworkConfig;
import configparser.DataCache;
import org.json.JSONObject;
import parser.ResponseParser;
import settingparser.SettingResponseParser;

/**
 * Detects which camera family answers on the current Wi-Fi and creates that family's router and
 * command sender. devType: 1 MStar (HTTP CGI), 2 Vii (JSON API), 4 Jieli (SDK commands on the control port),
 * 7 GoPlus, 8 Api8, 9 HiSilicon/Allwinner (HTTP CGI and a mail socket on the control port); -1 none.
 */
public class HttpConfigClient {

    /**
     * Uses a 5 s timeout; the parser must produce a MapResponse, or the cast throws
     * ClassCastException.
     */
    public static MapResponse get(String url, ResponseParser parser) {
        return (MapResponse) sendGetWithTimeout(url, parser, 5000);
    }

    public static CommandResult sendGet(String url, ResponseParser parser) {
        return sendGetWithTimeout(url, parser, 10000);
    }

    /** GET url and parse the reply; a failed connection gives a result with code -1. */
    public static CommandResult sendGetWithTimeout(String url, ResponseParser parser, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            int code = conn.getResponseCode();
            // HttpURLConnection throws from getInputStream for status 400 and above, so those
            // replies are read from the error stream. That stream can be null, and the loop then
            // leaves the body empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8, and the parser also gets the HTTP status, so the
            // parser decides what counts as success.
            return parser.parse(out.toString("UTF-8"), code);
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or a refused connection, still goes
            // through the parser with a null body and status -1. The result then carries errorCode
            // 4114.
            CommandResult result = parser.parse(null, -1);
            result.errorCode = 4114;
            return result;
        } finally {
            // The connection is disconnected on every path, including after parsing and after a
            // failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Probes the families' addresses (iCatch through its SDK, MStar, Vii, Jieli, then a GoPlus SDK session); -1 when no camera answers. */
    public int resolveDevType(int networkType) {
        // Order matters: a later probe runs only when every earlier one failed, so a camera that
        // answers an earlier probe is never tested by a later one.
        ICatchCameraSession probe = new ICatchCameraSession();
        if (probe.prepareSession(ConfigUrls.DFT_IPADDR_ICATCH)) {
            probe.destroySession();
            return 8;
        }
        CommandResult result = sendGetWithTimeout("http://" + ConfigUrls.dft_ipaddr_mstar
                + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.FWversion", new SettingResponseParser(), 3000);
        // A camera that answers the config CGI is type 9 if it also accepts a TCP connection on
        // the control port, and type 1 otherwise.
        if (result.isSuccess()) {
            return controlPortOpen() ? 9 : 1;
        }
        // This is the second HTTP probe on the same address; only a reply that parses to a
        // JSONObject counts as type 2.
        result = sendGetWithTimeout("http://" + ConfigUrls.dft_ipaddr_mstar + AbsApi.Basic_GetModel.basePath, new DataCache(), 3000);
        if (result.isSuccess() && result.data instanceof JSONObject) {
            return 2;
        }
        // A control port that accepts connections while both HTTP probes failed gives type 4.
        if (controlPortOpen()) {
            return 4;
        }
        // The last try is a GoPlusMgr session on its own address; if that fails too, no camera was
        // found.
        return GoPlusMgr.getInstance().connect(ConfigUrls.DFT_IPADDR_GOPLUS) ? 7 : -1;
    }

    private static boolean controlPortOpen() {
        try (Socket socket = new Socket()) {
            // This only checks that the port accepts a connection within 1 s. Try-with-resources
            // closes the socket at once, and any exception counts as closed.
            socket.connect(new InetSocketAddress(ConfigUrls.dft_ipaddr_mstar, NetworkConfig.ctrlPort), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public DeviceModelInfo getModelInfoByType(int devType) {
        DeviceModelInfo info = new DeviceModelInfo();
        info.devType = devType;
        info.ip = getIpByType(devType);
        // The SSID comes from the phone's current connection and is also kept as rawName.
        info.ssid = ((PhoneService) DalterexSDK.getModule("module_phone")).netMgr.getValidConnectedSsid();
        info.rawName = info.ssid;
        if (devType == 1 || devType == 9) {
            // For types 1 and 9 the resolver fills the raw fields, which are then copied into the
            // shown fields. Every other type leaves model, brand, sp, uuid and version null.
            CameraModelResolver.resolveModelInfo(info, new SettingResponseParser());
            info.model = info.modelName;
            info.brand = info.vendor;
            info.sp = info.productType;
            info.uuid = info.deviceId;
            info.version = info.firmwareVersion;
        }
        return info;
    }

    public DeviceModelInfo getModelInfoByDevice(Device device) {
        // a known GoPlus camera answers only through its SDK session, opened as in resolveDevType
        if (device.devType == 7) {
            GoPlusMgr.getInstance().connect(device.ipAddrStr);
        }
        DeviceModelInfo info = new DeviceModelInfo();
        info.devType = device.devType;
        info.ssid = device.ssid;
        info.wifiPwd = device.wifiPwd;
        info.ip = device.ipAddrStr;
        info.uuid = device.devUuid;
        info.model = device.model;
        info.brand = device.brand;
        info.sp = device.sp;
        info.soc = device.soc;
        info.version = device.version;
        return info;
    }

    public int getPort(int devType) {
        // Every devType uses the same control port.
        return NetworkConfig.ctrlPort;
    }

    public String getIpByType(int devType) {
        // Types 7 and 8 have their own addresses; every other value, -1 included, maps to the
        // address the probes of types 1, 2, 4 and 9 use.
        return devType == 7 ? ConfigUrls.DFT_IPADDR_GOPLUS : devType == 8 ? ConfigUrls.DFT_IPADDR_ICATCH : ConfigUrls.dft_ipaddr_mstar;
    }

    public AbsDevApiSender createCmdSender(Device device) {
        if (device.devType == 7) {
            return new GoPlusDevApiSender();
        } else if (device.devType == 4) {
            return new CommandSender();
        } else if (device.devType == 8) {
            return new SettingRouter();
        }
        // Types without a dedicated sender get an empty anonymous subclass, so this method never
        // returns null.
        return new AbsDevApiSender() {
        };
    }

    public AbsDeviceRouter createRouter(Context context, Device device) {
        switch (device.devType) {
            case 1:
            case 4: // Jieli apis reach the SDK channel through ApiCaller
                return new MStarDeviceRouter(context);
            case 2:
            case 9:
                return new MailDeviceRouter(context);
            case 7:
                return new GoPlusDeviceRouter(context);
            case 8:
                return new CameraDeviceRouter(context);
            // Unknown types, -1 included, give null, which callers must check.
            default:
                return null;
        }
    }
}
