package app.capability;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;

import app.camera.CamCommand;
import capability.DeviceBase;

/** What the UI offers for a device (GoPlus family by default); subclasses adjust per flavour or sp. */
public class DeviceCapability extends DeviceBase {
    /** Prefix of the device's command topics, if its firmware uses one. */
    public String baseTopic;
    public boolean bSupportP2pLockVideo;

    public DeviceCapability(Device device) {
        super(device);
        supportPlayback = true;
        supportSettings = true;
    }

    public void loadCapability(Device device) {
        this.device = device;
    }

    /** Loads the camera's menu (its setting items). */
    public CommandResult loadSettingItems(Device device) {
        return CamCommand.loadMenuParameterFile();
    }

    public void updateLabels(Device device) {
    }

    public boolean supportsDeleteFiles() {
        return supportPlayback;
    }

    public boolean supportsRecordStatus() {
        return true;
    }

    public boolean hasRecordButtons() {
        return true;
    }

    public boolean hasSportPanel() {
        return false;
    }

    public boolean showWifiName() {
        return supportSettings;
    }

    public boolean showWifiPassword() {
        return supportSettings;
    }

    /** The camera reported its WDR switch (wdrSwitch -1: not reported). */
    public boolean showWideDynamic() {
        return supportSettings && device.params.wdrSwitch != -1;
    }

    public boolean showSdcardFormat() {
        return supportSettings;
    }

    public boolean showRestoreFactory() {
        return supportSettings;
    }

    public boolean showFirmwareVersion() {
        return true;
    }

    public boolean showEdogRadar() {
        return supportsEdog();
    }
}
