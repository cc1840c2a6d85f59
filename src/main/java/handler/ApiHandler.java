package handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.Request;

/** Builds the request path of an api and handles its reply and the device's pushed mails (JSON families). */
public interface ApiHandler {
    String getBasePath(AbsApi api, Device device);

    String prepareRequest(AbsApi api, Request request);

    void onMailMsg(Device device, Object msg, Object data);

    void onResult(AbsApi api, CommandResult result);
}
