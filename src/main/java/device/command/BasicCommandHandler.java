/*
 * Handles basic device replies and builds parameters for logon, logout and date setting.
 * Successful map replies are routed by api to BasicCommands or to a new DeviceMsgHelper.
 * buildParam reads request.device and returns an empty string for every other api.
 */
package device.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.Request;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import app.camera.message.DeviceMsgHelper;
import parser.BasicCommands;

public class BasicCommandHandler extends BaseCommandHandler {

    public BasicCommands basicCommands = new BasicCommands();

    @Override
    public void handleResponse(AbsApi api, CommandResult cr) {
        if (cr instanceof MapResponse && cr.code == 0) {
            Map<String, String> map = ((MapResponse) cr).map;
            if (map == null) {
                return;
            }
            Device device = (Device) cr.target;
            switch (api) {
                case Basic_Device_GetBaseinfo:
                    basicCommands.handleBaseinfo(device, map);
                    break;
                // The mailbox reply updates recording status through the same helper that
                // MediaCommandHandler uses for its record-status replies.
                case Basic_Msg_MailBox_2:
                    new DeviceMsgHelper().updateRecordStatus(api, device, map);
                    break;
            }
        }
    }

    @Override
    public String buildParam(AbsApi api, Request request) {
        Device device = (Device) request.device;
        switch (api) {
            case Basic_Auth_Logon:
            case Basic_Auth_Logout:
                // Both auth calls carry device.appIp unchanged as their parameter.
                return device.appIp;
            case Basic_Device_SetDate:
                Calendar calendar = new GregorianCalendar();
                // Builds a 14-digit yyyyMMddHHmmss stamp from the phone's current local time;
                // Calendar.MONTH is zero-based, so 1 is added and January becomes "01".
                return String.format("%04d%02d%02d%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        }
        return "";
    }
}
