package app.lorvara.config;

import java.util.Map;

import app.cmdmap.CameraApiHandler;
import app.cmdmap.CmdMapConfig;
import app.soc.SettingItem;
import app.soc.SettingTable;

/** Command map of KAIYI cameras, which also keeps their own settings table (server, plate, AI...). */
public class CameraSettingHolder extends CmdMapConfig {
    public SettingTable settingTable = new SettingTable(null);
    public CameraApiHandler aiCmd;
    public CameraApiHandler platformCmd;

    /** Takes the values the camera reported for the holder's items. */
    public void applyMap(Map<String, String> map) {
        for (SettingItem item : settingTable.items.values()) {
            String text = map.get(item.key.toLowerCase());
            if (text != null) {
                item.text = text;
                item.value = 0;
            }
        }
    }

    /** Registers the holder's items and picks up the AI and platform pages if the camera has them. */
    public void reload() {
        for (SettingItem item : settingTable.items.values()) {
            addSetting(item);
        }
        aiCmd = cmdMap.get("setting.kaiyi.ai");
        platformCmd = cmdMap.get("setting.kaiyi.platform");
    }

    public boolean isAiSupported() {
        return aiCmd != null;
    }

    public boolean isPlatformSupported() {
        return platformCmd != null;
    }
}
