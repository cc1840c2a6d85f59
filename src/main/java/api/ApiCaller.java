package api;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.HttpRequest;

import device.command.AlbumCommandHandler;
import device.command.BasicCommandHandler;
import device.command.ConfigCommandHandler;
import device.command.MediaCommandHandler;
import device.command.StatusCommandHandler;
import device.command.WifiCommandHandler;
import app.camera.command.AlbumApiHandler;
import app.camera.command.BasicApiHandler;
import app.camera.command.ConfigApiHandler;
import app.camera.command.StatusApiHandler;
import app.dv.CmdRequest;
import app.soc.HttpConfigClient;
import java.util.Map;
import com.dalterex.libs.transport.model.Request;
import configparser.DataCache;
import protocol.ApiHandler;

/** Sends an api to a camera over its command transport and lets the api's handler read the reply. */
public class ApiCaller {
    private static final ApiHandler basic = new BasicCommandHandler();
    private static final ApiHandler config = new ConfigCommandHandler();
    private static final ApiHandler album = new AlbumCommandHandler();
    private static final ApiHandler media = new MediaCommandHandler();
    private static final ApiHandler status = new StatusCommandHandler();
    private static final ApiHandler wifi = new WifiCommandHandler();

    private static final handler.ApiHandler jsonBasic = new BasicApiHandler();
    private static final handler.ApiHandler jsonConfig = new ConfigApiHandler();
    private static final handler.ApiHandler jsonAlbum = new AlbumApiHandler();
    private static final handler.ApiHandler jsonStatus = new StatusApiHandler();

    /** Handlers of the JSON API (devApiType 2, Vii): each api is a GET of its path. */
    public static handler.ApiHandler jsonHandlerOf(AbsApi api) {
        String name = api.name();
        if (name.startsWith("Basic_") || name.startsWith("UI_") || name.startsWith("Manage_")) {
            return jsonBasic;
        } else if (name.startsWith("Album_")) {
            return jsonAlbum;
        } else if (name.startsWith("Media_") || name.startsWith("DEV_")) {
            return jsonStatus;
        }
        return jsonConfig;
    }

    private static CommandResult callJson(Device dev, AbsApi api, Object param) {
        handler.ApiHandler handler = jsonHandlerOf(api);
        Request request = new Request();
        request.device = dev;
        request.param = param;
        handler.prepareRequest(api, request);
        CommandResult result = HttpConfigClient.sendGet("http://" + dev.ipAddrStr + request.path, new DataCache());
        result.target = dev;
        result.device = dev;
        handler.onResult(api, result);
        return result;
    }

    /** Topics that answer apis on Jieli cameras (devApiType 4); the reply goes to the Jieli result handler. */
    private static final Map<AbsApi, String> jieliTopics = Map.of(AbsApi.DEV_GET_VERSION, "FW_VERSION",
            AbsApi.DEV_GET_BATTERY_STATUS, "BAT_STATUS", AbsApi.DEV_SDCARD_STATUS_QUERY, "SD_STATUS");

    private static CommandResult callJieli(Device dev, AbsApi api) {
        String topic = jieliTopics.get(api);
        CommandResult result = topic == null ? new CommandResult(-1) : Api4Manager.getInstance().request(CmdRequest.newGetRequest(topic));
        result.target = dev;
        result.device = dev;
        Api4Manager.getInstance().notifyHandler.onCommandResult(api, result);
        return result;
    }

    public static ApiHandler handlerOf(AbsApi api) {
        String name = api.name();
        if (name.startsWith("Basic_")) {
            return basic;
        } else if (name.startsWith("Album_")) {
            return album;
        } else if (name.startsWith("Media_") || name.startsWith("UI_")) {
            return media;
        } else if (name.startsWith("DEV_")) {
            return status;
        } else if (name.startsWith("Manage_")) {
            return wifi;
        }
        return config;
    }

    public static CommandResult call(Device dev, AbsApi api) {
        return call(dev, api, null);
    }

    /** param is appended to the command as its value unless the handler builds its own. */
    public static CommandResult call(Device dev, AbsApi api, Object param) {
        if (dev.devApiType == 2) {
            return callJson(dev, api, param);
        } else if (dev.devApiType == 4) {
            return callJieli(dev, api);
        }
        ApiHandler handler = handlerOf(api);
        HttpRequest request = new HttpRequest();
        request.device = dev;
        request.param = param;
        request.data = param;
        request.cmd = handler.getCommandText(api, dev);
        String built = handler.buildParam(api, request);
        if (request.text != null) {
            request.cmd = request.text;
        }
        request.params = built != null && !built.isEmpty() ? built : (param == null ? "" : String.valueOf(param));
        CommandResult result = send(request);
        handler.handleResponse(api, result);
        return result;
    }

    /** Sends a raw CGI command (e.g. "set&property=X&value=") with its value. */
    public static CommandResult sendCommand(Device dev, String cmd, String value) {
        HttpRequest request = new HttpRequest();
        request.device = dev;
        request.cmd = cmd;
        request.params = value;
        return send(request);
    }

    /** An api without a command text for this camera sends nothing (its value alone is no command). */
    private static CommandResult send(HttpRequest request) {
        CommandResult result = request.cmd == null || request.cmd.isEmpty() ? null
                : request.device.getTransportLayer(Device.CMD_TP).send(request);
        if (result == null) {
            result = new CommandResult(-1);
        }
        result.target = request.device;
        result.device = request.device;
        return result;
    }

    public static CommandResult send(Device dev, AbsApi api) {
        return call(dev, api, null);
    }

    public static CommandResult send(Device dev, AbsApi api, Object param) {
        return call(dev, api, param);
    }

    public static CommandResult callWithValue(Device dev, AbsApi api, int value) {
        return call(dev, api, value);
    }
}
