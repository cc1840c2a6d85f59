/*
 * A setting table that stays empty, because fillEntries adds nothing after construction.
 */
package app.camera.setting;

import app.soc.SettingTable;

import com.dalterex.app.core.modules.camera.model.Device;

public class EmptySettingTable extends SettingTable {




    public EmptySettingTable(Device device) {
        super(device);
        fillEntries();
    }

    public void fillEntries() {

    }
}
