/*
 * Keeps one shared SettingTableFactory and, through it, one cached SettingTable. The table is
 * rebuilt only when it is missing, marked expired, or was built for another device type. getTable
 * maps devType codes to the concrete table classes.
 */
package app.camera.setting;

import app.soc.SettingTable;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * @description 设置表工厂类
 */

public class SettingTableFactory {

    public static SettingTableFactory instance;
    public SettingTable table;

    public int devType;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static SettingTableFactory getInstance() {
        if (instance == null) {
            synchronized (SettingTableFactory.class) {
                if (instance == null) {
                    instance = new SettingTableFactory();
                }
            }
        }
        return instance;
    }

    public SettingTable getTable(Device device) {
        // reuse the cached table unless it expired or the device type changed
        if (table == null || table.expired || devType != device.devType) {
            devType = device.devType;
            // Any other devType value matches no case. table then keeps its previous value (null
            // on a first call), while devType has already been updated.
            switch (devType) {
                case 2: {
                    table = new InfraredSettingTable(device);
                }
                break;

                case 1: {
                    table = new ComcamSettingTable(device);
                }
                break;
                case 4: {
                    table = new MstarSettingTable(device);
                }
                break;
                case 6: {
                    table = new GeneralSettingTable(device);
                }
                break;
                case 7: {
                    table = new H9000SettingTable(device);
                }
                break;
                case 8: {
                    table = new EmptySettingTable(device);
                }
                break;
                case 10: {
                    table = new GeneralSettingTable2(device);
                }
                break;
            }
        }
        return table;
    }
}
