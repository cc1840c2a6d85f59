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
    /** Items of the first settings page (settingMap, topItems: the same map under the tables' and the page's names). */
    public Map<Integer, SettingItem> items = new LinkedHashMap<>(), settingMap = items, topItems = items;
    /** Items of sub pages by their group item's key hash (groupSettingMap: the same map). */
    public Map<Integer, Map<Integer, SettingItem>> secondPageItems = new HashMap<>(), groupSettingMap = secondPageItems;

    public SettingTable(Device device) {
        this.device = device;
    }

    /** All items by id, those of the sub pages included. */
    public Map<Integer, SettingItem> getItemMap() {
        Map<Integer, SettingItem> map = new LinkedHashMap<>(items);
        for (Map<Integer, SettingItem> page : secondPageItems.values()) {
            map.putAll(page);
        }
        return map;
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
