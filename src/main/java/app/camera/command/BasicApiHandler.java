/*
 * Builds request paths for basic device, UI and management APIs by appending a per-API suffix to
 * the inherited base path. It also passes successful JSON results to a BasicCommandBuilder, which
 * updates the Device. Suffixes come from device parameters, from the request param, or from the
 * phone's current clock and time zone. prepareRequest writes request.path and returns an empty
 * string, and mailbox messages are ignored.
 */
package app.camera.command;

import android.icu.util.TimeZone;
import android.os.Build;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.DataResult;
import com.dalterex.libs.transport.model.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles basic device and management requests.
 */
public class BasicApiHandler extends DeviceApiHandler {

    public parser.BasicCommandBuilder basicHelper = new parser.BasicCommandBuilder();

    @Override
    public String prepareRequest(AbsApi enumApi, Request request) {
        Device device = (Device) request.device;
        String realPath = getBasePath(enumApi, device);
        switch (enumApi) {
            case Basic_Device_SetLanguage: {
                // The stored language is an index into languageOptions, so the device receives the
                // option text and not the index; an index outside the array throws.
                realPath += device.params.languageOptions[device.params.language];
                break;
            }
            case UI_Into_Setting:
            case UI_Into_Playback: {
                // request.param must be a Boolean here: true appends enter and false appends exit,
                // while a null param fails on unboxing.
                realPath += (boolean) request.param ? "enter" : "exit";
                break;
            }
            case Manage_Sdcard_Select:
            case Manage_Sdcard_Format: {
                // The param is appended by string concatenation, so a null param becomes the text
                // null.
                realPath += request.param;
                break;
            }
            case Basic_Device_SetTimeZone: {
                // android.icu TimeZone needs API 24, so older systems send the base path with no
                // offset. Integer division truncates toward zero: a +5:30 offset of 19,800,000 ms
                // gives 5, and -3:30 gives -3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // offset in whole hours
                    realPath +=
                            TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
                }
                break;
            }
            case Basic_Device_SetDate: {
                // Local phone time in 14 digits with no separators, so a time of 14:05:09 ends the
                // string with 140509.
                String dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                realPath += dateStr;
                break;
            }
            case Manage_Wifi_Name: {
                // optString returns an empty string for a missing key, so the base path is then
                // sent bare; the password case below behaves the same way.
                realPath += ((JSONObject) request.param).optString("username");
                break;
            }
            case Manage_Wifi_Password: {
                realPath += ((JSONObject) request.param).optString("password");
                break;
            }
        }
        request.path = realPath;
        return "";
    }

    @Override
    public void onMailMsg(Device device, Object msg, Object data) {
    }

    @Override
    public void onResult(AbsApi enumApi, CommandResult result) {
        // Results pass only with code 0 and data that is present and not a String; resultObj is
        // then cast per API, to a JSONArray for the SD card list and to a JSONObject otherwise.
        if (result.code == 0 && result instanceof DataResult) {
            Object resultObj = null;
            DataResult stcResp = (DataResult) result;
            if (stcResp.data != null && !(stcResp.data instanceof String)) {
                resultObj = stcResp.data;
            } else {
                return;
            }
            Device device = (Device) result.device;

            switch (enumApi) {
                case Basic_GetModel: {
                    basicHelper.parseModel(device, (JSONObject) resultObj);
                    break;
                }
                case Basic_Device_GetCapability: {
                    basicHelper.parseCapability(device, (JSONObject) resultObj);
                    break;
                }
                case Basic_Device_GetBaseinfo: {
                    basicHelper.parseBaseInfo(device, (JSONObject) resultObj);
                    break;
                }
                case Basic_Msg_MailBox: {
                    basicHelper.parseMailBox(device, (JSONObject) resultObj);
                    break;
                }
                case Manage_Sdcard_List: {
                    basicHelper.parseSdcardList(device, (JSONArray) resultObj);
                    break;
                }
            }
        }
    }
}
