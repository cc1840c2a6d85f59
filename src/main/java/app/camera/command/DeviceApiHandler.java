package app.camera.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import handler.ApiHandler;

/**
 * Base handler that uses the API's own path as the request base path.
 */
public abstract class DeviceApiHandler implements ApiHandler {

    /**
     * Subclasses override this; ConfigApiHandler swaps in settingPath for Config_Simple_Setting.
     */
    @Override
    public String getBasePath(AbsApi enumApi, Device device) {
        return enumApi.basePath;
    }
}
