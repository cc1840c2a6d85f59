/*
 * Holds a camera both as a stored record (identity, Wi-Fi credentials, model, firmware versions,
 * address) and, while connected, as live state. That live state includes the session, stream
 * details, status, settings, recording and capability objects. getTransportLayer lazily builds one
 * HTTP transport per channel type against ipAddrStr and keeps it until clearStatus resets the live
 * state after a disconnect. The small query helpers compare model, brand, SP or version names
 * ignoring case.
 */
package com.dalterex.app.core.modules.camera.model;

import android.net.Network;

import com.dalterex.libs.transport.model.HttpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cmdmap.CmdMapConfig;
import transport.HttpTransportLayer;
import transportlayer.TransportLayer;

/** A camera the app knows (stored in the db) and, while connected, its live state. */
public class Device {
    /** Transport layer types: commands and file transfer. */
    public static final int CMD_TP = 0;
    public static final int FILE_TP = 1;

    public Long id;
    public String devUuid;
    public String deviceName;
    public String ssid;
    public String bssid;
    public String wifiPwd;
    public String model;
    public String brand;
    public String sp;
    public String soc;
    public String version;
    public String hardversion;
    public String innerModel;
    public String innerVersion;
    public String edogModel;
    public String edogVersion;
    public String radarModel;
    public String radarVersion;
    public String gpsid;
    public int devType;
    public int devApiType;
    public int useType;
    public int installPosition;
    public int weight;
    public int partType;
    /**
     * Defaults to one camera; isMultiCam is true only for 2 or more.
     */
    public int camCount = 1;
    public long sdCapacity;
    public long lastAccessDate;
    public String ipAddrStr;
    public String appIp;
    public int mailSocketPort;

    // live state, not stored
    public Network network;
    public String session = "";
    public int uCode = -1;
    public boolean isOtherLogin;
    public int supportMailSocket = -1;
    public String streamLiveUrl;
    public String streamType;
    public String streamTransport;
    public int encodec;
    public CmdMapConfig cmdMap;
    /**
     * The state objects are created eagerly, so callers read them without null checks. clearStatus
     * later replaces status and recordInfo, but keeps params, capacity and edogRadarParam.
     */
    public DeviceStatus status = new DeviceStatus();
    public DeviceParamInfo params = new DeviceParamInfo();
    public RecordInfo recordInfo = new RecordInfo();
    public DeviceCapacity capacity = new DeviceCapacity();
    public EdogRadarParam edogRadarParam = new EdogRadarParam();
    public Map<String, Integer> fileFolderCountMap = new HashMap<>();
    public List<DeviceVersionInfo> versionInfos = new ArrayList<>();
    /**
     * Keyed by CMD_TP or FILE_TP, and private so that layers are only created through
     * getTransportLayer.
     */
    private final Map<Integer, TransportLayer> transportLayers = new HashMap<>();

    public boolean isConnected() {
        return status.isConnected;
    }

    public boolean isNotConnected() {
        return !status.isConnected;
    }

    public boolean isOtherLogin() {
        return isOtherLogin;
    }

    public boolean isMultiCam() {
        return camCount > 1;
    }

    public boolean isSameModelAndBrand(String model, String brand) {
        // The arguments must be non-null, while this device's fields may be null, since
        // equalsIgnoreCase(null) is false. For example, isSameModelAndBrand("X1", "acme") matches
        // model "x1" with brand "ACME".
        return model.equalsIgnoreCase(this.model) && brand.equalsIgnoreCase(this.brand);
    }

    public boolean isSameModelAndSp(String model, String sp) {
        return model.equalsIgnoreCase(this.model) && sp.equalsIgnoreCase(this.sp);
    }

    /**
     * A linear search that returns the first entry whose Name matches ignoring case. It returns
     * null when nothing matches or the list is empty; name itself must not be null.
     */
    public DeviceVersionInfo getDeviceInfoByName(String name) {
        for (DeviceVersionInfo info : versionInfos) {
            if (name.equalsIgnoreCase(info.Name)) {
                return info;
            }
        }
        return null;
    }

    /** HTTP transport to the camera's address, made on first use. */
    public TransportLayer getTransportLayer(int type) {
        // Any int works as a key, and each distinct value gets its own layer, so CMD_TP and
        // FILE_TP never share one.
        TransportLayer layer = transportLayers.get(type);
        if (layer == null) {
            HttpConfig config = new HttpConfig();
            // The host is captured here, so a later change to ipAddrStr does not reach an existing
            // layer until clearStatus empties the map.
            config.host = ipAddrStr;
            layer = new HttpTransportLayer();
            try {
                layer.init(config);
            } catch (Exception e) {
                // Turns the checked failure into an unchecked one. The layer is not cached, so the
                // next call tries init again.
                throw new IllegalStateException(e);
            }
            transportLayers.put(type, layer);
        }
        return layer;
    }

    /** Drops the live state after a disconnect. */
    public void clearStatus() {
        status = new DeviceStatus();
        recordInfo = new RecordInfo();
        session = "";
        network = null;
        // Emptying the map forces fresh layers, using the current address, on the next
        // getTransportLayer. params, capacity, the stream fields, uCode and isOtherLogin are left
        // as they were.
        transportLayers.clear();
    }

    public Long getId() { return id; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getSsid() { return ssid; }
    public String getBssid() { return bssid; }
    public void setBssid(String bssid) { this.bssid = bssid; }
    public String getModel() { return model; }
    public String getBrand() { return brand; }
    public String getSp() { return sp; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public int getDevType() { return devType; }
    public int getUseType() { return useType; }
    public void setUseType(int useType) { this.useType = useType; }
    public void setLastAccessDate(long lastAccessDate) { this.lastAccessDate = lastAccessDate; }
    public void setInnerModel(String innerModel) { this.innerModel = innerModel; }
    public void setInnerVersion(String innerVersion) { this.innerVersion = innerVersion; }
    public void setEdogModel(String edogModel) { this.edogModel = edogModel; }
    public void setEdogVersion(String edogVersion) { this.edogVersion = edogVersion; }
    public void setRadarModel(String radarModel) { this.radarModel = radarModel; }
    public void setRadarVersion(String radarVersion) { this.radarVersion = radarVersion; }
    public void setGpsid(String gpsid) { this.gpsid = gpsid; }
}
