/*
 * Builds WiFi name and password parameters from a JSONObject in request.data; replies are ignored.
 */
package device.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.Request;

import org.json.JSONObject;

public class WifiCommandHandler extends BaseCommandHandler {

    @Override
    public void handleResponse(AbsApi api, CommandResult cr) {
    }

    @Override
    public String buildParam(AbsApi api, Request request) {
        Device device = (Device) request.device;
        switch (api) {
            case Manage_Wifi_Name_And_Password:
                JSONObject wifiJo = (JSONObject) request.data;
                String username = wifiJo.optString("username");
                String password = wifiJo.optString("password");

                String commandText = getCommandText(api, device);
                // The command template takes username, then password, in its two format slots; the
                // result is stored in request.text and "" is returned for this api. optString
                // gives "" for a missing key.
                commandText = String.format(commandText, username, password);
                request.text = commandText;
                break;
            case Manage_Wifi_Name:
                return ((JSONObject) request.data).optString("username");
            case Manage_Wifi_Password:
                return ((JSONObject) request.data).optString("password");
        }

        return "";
    }
}
