/*
 * Callbacks for the devApiType 4 family: command results arrive through onCommandResult and device
 * events through onDeviceEvent, while the two tag methods name a device or session for an api.
 */
package app.api;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.Request;

/** Handles command results and device notifications of the Jieli family. */
public interface ApiHandler {
    void onCommandResult(AbsApi api, CommandResult result);

    String getDeviceTag(AbsApi api, Device device);

    String getSessionTag(AbsApi api, Request request);

    void onDeviceEvent(Device device, Object sessionTag, Object data);
}
