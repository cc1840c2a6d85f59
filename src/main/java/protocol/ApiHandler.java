package protocol;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.Request;

/** Builds the CGI command of an api and handles its reply (MStar family). */
public interface ApiHandler {
    String getCommandText(AbsApi api, Device device);

    String buildParam(AbsApi api, Request request);

    void handleResponse(AbsApi api, CommandResult cr);

    void onDeviceEvent(Device device, Object msg, Object arg);
}
