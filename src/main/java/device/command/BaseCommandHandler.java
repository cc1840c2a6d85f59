/*
 * Base for the command handlers: resolves an api's command text, preferring a per-device mapping,
 * and supplies a do-nothing device-event hook that StatusCommandHandler overrides.
 */
package device.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.cmdmap.CameraApiHandler;
import protocol.ApiHandler;

public abstract class BaseCommandHandler implements ApiHandler {

    /**
     * Returns the device-specific command text for the api, or the api's default one.
     */
    @Override
    public String getCommandText(AbsApi api, Device device) {
        if (device != null && device.cmdMap != null) {
            // The lookup key is the enum constant's name, and the stored entry is cast to
            // CameraApiHandler.
            CameraApiHandler mapped = (CameraApiHandler) device.cmdMap.getApiMap().get(api.name());
            if (mapped != null) {
                return mapped.commandText;
            }
        }
        return api.command;
    }

    @Override
    public void onDeviceEvent(Device device, Object msg, Object arg) {
    }

}
