package app.cmdmap;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;
import java.util.Map;

import app.lorvara.config.CameraSettingHolder;
import app.lorvara.config.OuliModelConfig;
import app.soc.SettingItem;

/**
 * A camera's command map: AbsApi name to the CGI command and property for this model. The base
 * map holds every api's default command; model configs override entries.
 */
public class CmdMapConfig {
    public static final String TAG = "CmdMapConfig";
    public String name = getClass().getSimpleName();
    public Device device;
    public Map<String, CameraApiHandler> cmdMap = new HashMap<>();

    /** A config chosen by the app flavour alone; none by default. */
    public static CmdMapConfig findByAppMode(AppMode appMode) {
        return null;
    }

    public static CmdMapConfig findByDevice(Device device) {
        if ("OULI".equalsIgnoreCase(device.sp)) {
            return new OuliModelConfig().forBrand(device);
        } else if ("KAIYI".equalsIgnoreCase(device.sp)) {
            return new CameraSettingHolder();
        }
        return null;
    }

    public CmdMapConfig forBrand(Device device) {
        return this;
    }

    /** Binds the device, builds the map and sets it as the device's command map. */
    public void applyDevice(Device device) {
        bindDevice(device);
        initCommands();
        device.cmdMap = this;
    }

    public void bindDevice(Device device) {
        this.device = device;
    }

    public void initCommands() {
        initBasicCommands();
        initHiddenItems();
    }

    public void initBasicCommands() {
        for (AbsApi api : AbsApi.values()) {
            if (!api.command.isEmpty()) {
                cmdMap.put(api.name(), new CameraApiHandler(api.command));
            }
        }
    }

    /** Removes the apis this model does not have. */
    public void initHiddenItems() {
    }

    public Map<String, CameraApiHandler> getApiMap() {
        return cmdMap;
    }

    /** Registers a setting-table item the camera reported, so it can be set by its key. */
    public void addSetting(SettingItem item) {
        cmdMap.put(item.key, new CameraApiHandler("set&property=" + item.key + "&value=", item.key, item.options, item.labels));
    }

    /** Path of a file's thumbnail on the camera. */
    public String getThumbnailUrl(RemoteFile remoteFile, Device dev) {
        String url = remoteFile.remoteUrl.startsWith("/") ? remoteFile.remoteUrl : "/" + remoteFile.remoteUrl;
        return "/thumb" + url;
    }
}
