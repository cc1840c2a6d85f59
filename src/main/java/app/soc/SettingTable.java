package app.soc;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cmdmap.CmdMapConfig;

/** The extra camera settings a camera family offers, by id. Subclasses fill items. */
public class SettingTable {
    public Device device;
    public boolean expired;
    public Map<Integer, SettingItem> items = new LinkedHashMap<>();
    /** Items of the first settings page and, by their key's hash, the items of their sub pages. */
    public Map<Integer, SettingItem> topItems = new LinkedHashMap<>();
    public Map<Integer, Map<Integer, SettingItem>> secondPageItems = new HashMap<>();

    public SettingTable(Device device) {
        this.device = device;
    }

    public Map<Integer, SettingItem> getItemMap() {
        return items;
    }

    /** The items by their property key. */
    public Map<String, SettingItem> getItems() {
        Map<String, SettingItem> map = new LinkedHashMap<>();
        for (SettingItem item : items.values()) {
            map.put(item.key, item);
        }
        return map;
    }

    /** Adds the family's items that depend on the device's command map. */
    public void applyCmdMap(CmdMapConfig cfgMap) {
    }

    /** The table is rebuilt for the next connected device. */
    public void reset() {
        expired = true;
        for (SettingItem item : items.values()) {
            item.value = -1;
            item.text = null;
        }
    }
}
