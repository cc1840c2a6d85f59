package app.camera.setting;

import app.soc.SettingTable;

import com.dalterex.app.core.modules.camera.model.Device;

/** Table of GoPlus (devType 7) cameras: they describe their settings in their own menu file, so it adds no entries. */
public class H9000SettingTable extends SettingTable {

    public H9000SettingTable(Device device) {
        super(device);
    }
}
