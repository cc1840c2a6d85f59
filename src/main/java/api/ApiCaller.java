/*
 * Routes an AbsApi call to a camera by its devApiType. Type 2 goes out as an HTTP GET through a
 * JSON handler, type 4 as a topic request through Api4Manager, and every other type as a command
 * over the device's command transport. In each path a handler picked from the api's name prefix
 * builds the request and then reads the reply, and the result is stamped with the device as both
 * target and device. The handlers are static instances shared by all calls.
 */
package api;

import static java.util.Map.entry;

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
import java.util.function.Function;
import androidx.collection.ArrayMap;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.Request;
import configparser.DataCache;
import protocol.ApiHandler;

/** Sends an api to a camera over its command transport and lets the api's handler read the reply. */
public class ApiCaller {
    /**
     * Handlers for the command-transport path, chosen by handlerOf.
     */
    private static final ApiHandler basic = new BasicCommandHandler();
    private static final ApiHandler config = new ConfigCommandHandler();
    private static final ApiHandler album = new AlbumCommandHandler();
    private static final ApiHandler media = new MediaCommandHandler();
    private static final ApiHandler status = new StatusCommandHandler();
    private static final ApiHandler wifi = new WifiCommandHandler();

    /**
     * Handlers for the devApiType 2 path, chosen by jsonHandlerOf. There UI_ and Manage_ go with
     * Basic_ and DEV_ with Media_, unlike handlerOf.
     */
    private static final handler.ApiHandler jsonBasic = new BasicApiHandler();
    private static final handler.ApiHandler jsonConfig = new ConfigApiHandler();
    private static final handler.ApiHandler jsonAlbum = new AlbumApiHandler();
    private static final handler.ApiHandler jsonStatus = new StatusApiHandler();

    /** Handlers of the JSON API (devApiType 2, Vii): each api is a GET of its path. */
    public static handler.ApiHandler jsonHandlerOf(AbsApi api) {
        String name = api.name();
        // The prefix tests run in order and the first match wins; a name with none of these
        // prefixes falls to the config handler.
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
        // The handler fills request.path from the api and its param before the URL is built.
        handler.prepareRequest(api, request);
        CommandResult result = HttpConfigClient.sendGet("http://" + dev.ipAddrStr + request.path, new DataCache());
        result.target = dev;
        result.device = dev;
        handler.onResult(api, result);
        return result;
    }

    /**
     * Topics that answer apis on Jieli cameras (devApiType 4), named as JieliCommandHelper reads them; a set api also
     * names the topic's parameter that carries the value ("TOPIC key"). The reply goes to the Jieli result handler.
     */
    private static final Map<AbsApi, String> jieliTopics = Map.ofEntries(entry(AbsApi.DEV_GET_VERSION, "FW_VERSION"),
            entry(AbsApi.DEV_GET_BATTERY_STATUS, "BAT_STATUS"), entry(AbsApi.DEV_SDCARD_STATUS_QUERY, "SD_STATUS"),
            entry(AbsApi.Media_Video_GetRecordStatus, "VIDEO_CTRL"),
            entry(AbsApi.Media_Video_SetRecordStatus, "VIDEO_CTRL status"),
            entry(AbsApi.Config_Voice_Microphone, "VIDEO_MIC mic"),
            entry(AbsApi.Config_Video_WideDynamic, "VIDEO_WDR wdr"),
            entry(AbsApi.Config_Video_MotionCheck, "MOVE_CHECK mot"),
            entry(AbsApi.Config_Video_Watermark, "VIDEO_DATE dat"),
            entry(AbsApi.Config_Video_Horizontal_MIRROR, "MIRROR_HOR status"),
            entry(AbsApi.Config_Video_Vertical_FLIP, "FLIP_VER status"),
            entry(AbsApi.Config_Voice_Tone, "KEY_VOICE kvo"), entry(AbsApi.Config_Voice_StartUp, "BOARD_VOICE bvo"),
            entry(AbsApi.Config_Parking_Guard, "VIDEO_PAR_CAR par"),
            entry(AbsApi.Config_Parking_Sensor, "VIDEO_PAR_VSIX par"),
            entry(AbsApi.Config_Anti_Protect, "ANTI_TREMOR sok"), entry(AbsApi.Config_EDOG_SWITCH, "EDOG_VOICE evo"),
            entry(AbsApi.Config_Snapshot_ImageSize, "PHOTO_RESO res"),
            entry(AbsApi.Config_Snapshot_ImageQuality, "PHOTO_QUALITY qua"),
            entry(AbsApi.Config_Snapshot_SensorLevel, "GRA_SEN gra"),
            entry(AbsApi.Config_PowerOff_Delay, "AUTO_SHUTDOWN aff"),
            entry(AbsApi.Config_Video_DisplayMode, "TV_MODE tvm"), entry(AbsApi.Config_IR_Model, "IR_SWITCH ir"),
            entry(AbsApi.Basic_Device_SetTimeZone, "TIME_ZONE zone"),
            entry(AbsApi.Config_Video_FileDuration, "VIDEO_LOOP cyc"),
            entry(AbsApi.Config_ANTI_FLICKER, "LIGHT_FRE fre"),
            entry(AbsApi.Config_Device_ScreenSaverDuration, "SCREEN_PRO pro"),
            entry(AbsApi.Config_Video_Exposure, "VIDEO_EXP exp"),
            entry(AbsApi.Config_Parking_RecFrame, "LAPSE_REC gap"),
            entry(AbsApi.Config_Parking_Mode, "MONITOR_MODE mode"),
            entry(AbsApi.Config_Parking_DurationLimit, "MONITOR_TIME gaplen"),
            entry(AbsApi.Config_Voice_SpeakerLevel, "SPEAKER_VOLUME volume"),
            entry(AbsApi.Config_Video_RecordResolution, "VIDEO_SIZE val"));

    /** Settings that a Jieli camera takes and reports as the option itself, where the app sends the option's index. */
    private static final Map<AbsApi, Function<DeviceParamInfo, String[]>> jieliOptions = Map.of(
            AbsApi.Config_Video_FileDuration, p -> p.recordFileDurationOptions,
            AbsApi.Config_ANTI_FLICKER, p -> p.antiFlickerOptions,
            AbsApi.Config_Device_ScreenSaverDuration, p -> p.autoScreenSaverDurationOptions,
            AbsApi.Config_Video_Exposure, p -> p.movieExposureOptions,
            AbsApi.Config_Parking_RecFrame, p -> p.timelapseRecFrameRateOptions,
            AbsApi.Config_Parking_Mode, p -> p.parkModeOptions,
            AbsApi.Config_Parking_DurationLimit, p -> p.timelapseRecDurationOption,
            AbsApi.Config_Voice_SpeakerLevel, p -> p.voiceSpeakerOptions,
            AbsApi.Config_Video_RecordResolution, p -> p.videoGraphicQCOptions == null ? null
                    : p.videoGraphicQCOptions.stream().map(o -> String.valueOf(o.index)).toArray(String[]::new));

    private static CommandResult callJieli(Device dev, AbsApi api, Object param) {
        // The map entry is split at its space, so topic[0] is the topic and topic[1], if present,
        // is the key of a set. An api with no entry splits to a single empty string, so nothing is
        // sent and the result has code -1.
        String[] topic = jieliTopics.getOrDefault(api, "").split(" ");
        // With no key the api is a plain get of the topic.
        CmdRequest request = CmdRequest.newGetRequest(topic[0]);
        if (topic.length > 1) {
            // switches go as 1/0
            String value = "ON".equals(param) ? "1" : "OFF".equals(param) ? "0" : String.valueOf(param);
            // For option-indexed settings the value is an index into the device's option list. For
            // example, Config_Video_FileDuration with param 2 sends recordFileDurationOptions[2]
            // under key cyc on topic VIDEO_LOOP.
            String[] options = jieliOptions.containsKey(api) ? jieliOptions.get(api).apply(dev.params) : null;
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put(topic[1], options == null ? value : options[Integer.parseInt(value)]);
            request = CmdRequest.newSetRequest(topic[0], params);
        }
        // Every result, the -1 one included, is passed to the shared notify handler, so all
        // replies are read in one place.
        CommandResult result = topic[0].isEmpty() ? new CommandResult(-1) : Api4Manager.getInstance().request(request);
        result.target = dev;
        result.device = dev;
        Api4Manager.getInstance().notifyHandler.onCommandResult(api, result);
        return result;
    }

    /**
     * Grouping for the command-transport path: UI_ goes with Media_, DEV_ with status, and Manage_
     * with the wifi handler.
     */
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
        // Types 2 and 4 return early and never reach the command handlers below.
        if (dev.devApiType == 2) {
            return callJson(dev, api, param);
        } else if (dev.devApiType == 4) {
            return callJieli(dev, api, param);
        }
        ApiHandler handler = handlerOf(api);
        HttpRequest request = new HttpRequest();
        request.device = dev;
        request.param = param;
        request.data = param;
        // The handler gives the command text for this device. buildParam may then set
        // request.text, which replaces that text, and may return its own value string.
        request.cmd = handler.getCommandText(api, dev);
        String built = handler.buildParam(api, request);
        if (request.text != null) {
            request.cmd = request.text;
        }
        // A non-empty built string wins; otherwise the param's text is used, or an empty string
        // when there is no param. For example, param 5 with nothing built sends params "5".
        request.params = built != null && !built.isEmpty() ? built : (param == null ? "" : String.valueOf(param));
        CommandResult result = send(request);
        // The handler reads the reply even when send produced a -1 result.
        handler.handleResponse(api, result);
        return result;
    }

    /** Sends a raw CGI command (e.g. "set&property=X&value=") with its value. */
    public static CommandResult sendCommand(Device dev, String cmd, String value) {
        HttpRequest request = new HttpRequest();
        request.device = dev;
        request.cmd = cmd;
        // No handler is involved, so the caller gets the raw transport result.
        request.params = value;
        return send(request);
    }

    /** An api without a command text for this camera sends nothing (its value alone is no command). */
    private static CommandResult send(HttpRequest request) {
        // A null or empty command and a transport that returns null both end in CommandResult(-1).
        CommandResult result = request.cmd == null || request.cmd.isEmpty() ? null
                : request.device.getTransportLayer(Device.CMD_TP).send(request);
        if (result == null) {
            result = new CommandResult(-1);
        }
        // Set on every path, so callers can read the device from any result.
        result.target = request.device;
        result.device = request.device;
        return result;
    }

    /**
     * send and callWithValue are other names for call and follow the same routing.
     */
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
