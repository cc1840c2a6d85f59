/*
 * Handles media replies for work mode, recording status and camera count, and builds parameters
 * for recording, work mode and camera selection. Successful map replies are routed by api, and the
 * camera count is handled inline. buildParam turns request.data into the device's text and returns
 * an empty string for apis or values it does not map.
 */
package device.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.Request;

import java.util.Map;

import app.camera.message.DeviceMsgHelper;
import parser.MediaCommands;

public class MediaCommandHandler extends BaseCommandHandler {

    public MediaCommands mediaCommands = new MediaCommands();

    @Override
    public void handleResponse(AbsApi api, CommandResult cr) {
        if (cr instanceof MapResponse && cr.code == 0) {
            Map<String, String> map = ((MapResponse) cr).map;
            if (map == null) {
                return;
            }
            Device device = (Device) cr.target;
            switch (api) {
                case Media_Work_GetWorkModeState:
                    mediaCommands.handleWorkModeState(device, map);
                    break;
                case Media_Video_GetRecordDuration:
                case Media_Video_GetRecordStatus:
                    new DeviceMsgHelper().updateRecordStatus(api, device, map);
                    break;
                case Media_Play_GetCameraNum:
                    // camnum must be a decimal integer; a count of 3 yields options "0", "1", "2",
                    // while 0 or less leaves the existing options untouched.
                    int n = Integer.valueOf(map.get("camnum"));
                    if (n > 0) {
                        device.params.camNumOptions = new String[n];
                        for (int i = 0; i < n; ++i) {
                            device.params.camNumOptions[i] = String.valueOf(i);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public String buildParam(AbsApi api, Request request) {
        switch (api) {
            case Media_Video_SetRecordStatus:
                // request.data must be an Integer here; 1 sends "start" and any other number sends
                // "stop".
                return ((Integer) request.data) == 1 ? "start" : "stop";
            case Media_Play_GetCameraChannel:
                return (String) request.data;
            case Media_Work_SetWorkMode:
                // data is read through its string form, so both an Integer and a numeric String
                // work; 0 gives "PHOTO", 1 and 2 both give "NORM_REC", and any other value breaks
                // out and sends "".
                switch (Integer.parseInt(String.valueOf(request.data))) {
                    case 0:
                        return "PHOTO";
                    case 2:
                    case 1:
                        return "NORM_REC";
                }
                break;
            case Media_Play_SwitchCamera:
                return (String) request.data;
        }
        return "";
    }
}
