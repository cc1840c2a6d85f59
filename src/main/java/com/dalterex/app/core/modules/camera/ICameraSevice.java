/*
 * Declares how the rest of the app manages cameras without depending on an implementation. It
 * covers the device list and each device's life from discovery through connection to deletion,
 * plus heartbeat control. It holds no state itself; implementations decide the threading and what
 * a null result means.
 */
package com.dalterex.app.core.modules.camera;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.List;

/** The camera module's device management. */
public interface ICameraSevice {
    List<Device> getDeviceList();

    void deviceDelete(Device device);

    Device deviceDiscover(Device oriDevice);

    void deviceConnect(Device device);

    void deviceDisconnect(Device device);

    boolean isDeviceNetworkConnected(String accessId);

    Device getLastConnectedDev();

    void setHearbeatEnable(Device device, boolean isEnable);

    void setHearbeatEnable(boolean isEnable);
}
