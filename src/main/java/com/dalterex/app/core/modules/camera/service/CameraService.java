/*
 * Keeps the in-memory list of known camera devices, loaded from the database ordered by access
 * date, and mirrors every add, rename, pin and delete into the device and device-cloud tables.
 * Discovery builds or reuses a Device from the phone's Wi-Fi SSID or a BLE scan result, connection
 * asks the detector for a command sender and router, and disconnect tears down the socket,
 * downloads, heartbeat and preview state. The fields curConnectedDevice, deviceRouter, cmdSender,
 * curWorkMode and the live-mode indexes describe the single active session and are shared by the
 * mode-switching methods. init must run before initDelay, which loads the deviceList that most
 * methods iterate. Changes are announced as CameraEBusMsg events on the default EventBus, and the
 * service also subscribes to such events to disconnect devices.
 */
package com.dalterex.app.core.modules.camera.service;

import app.soc.DeviceModelInfo;
import app.soc.HttpConfigClient;
import app.soc.SocUtils;

import a7.ArCameraBinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.WorkerThread;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.ICameraSevice;
import com.dalterex.app.core.modules.camera.db.DeviceCloudDaoPlus;
import com.dalterex.app.core.modules.camera.db.DeviceDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.CommandResult;

import app.camera.CamCommand;
import app.camera.GoPlusMgr;
import app.camera.GoPlusUtilsKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.location.util.GpsUtils;

import util.Logger;
import util.ThreadUtils;

import component.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.camera.router.Api8Manager;

import tools.NetworkUtils;
import util.StringUtils;
import text.TextUtils2;

import player.VideoPlayer;

import app.oem.OemUtils;

import sa.RtspDemuxerImpl;

import api.Api4Manager;

import z6.PlayCtrlUtils;

public class CameraService extends AbsService implements ICameraSevice {
    private static final String TAG = "CameraService";

    /**
     * Static and shared by all instances; deviceDisconnect empties it whenever a connected device
     * is torn down.
     */
    public static Set<String> supportCmdSet = new HashSet<>();
    /**
     * Stays -1 until a connection passes the brand check in deviceConnect, which stores the
     * device's type here; deviceDisconnect does not reset it.
     */
    public static int devType = -1;
    private PhoneService phoneService;

    /**
     * all devices in db
     */
    private List<Device> deviceList;

    /**
     * 根据连接 id 查询对应的 device对象是否存在
     */
    private Device getExistDeviceBySsid(String ssid) {
        // Linear scan returning the first device whose non-empty ssid equals the argument exactly;
        // a null or empty list, or a null argument, gives null.
        if (deviceList != null && deviceList.size() > 0) {
            for (Device device : deviceList) {
                if (!StringUtils.isEmpty(device.ssid) && device.ssid.equals(ssid)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Created in init; every list change below is written through it.
     */
    public DeviceDaoPlus devDao;

    @Override
    public List<Device> getDeviceList() {
        // Hands out the live list itself, so a caller that adds or removes entries changes the
        // service's own state.
        return deviceList;
    }

    /**
     * Set on each successful connect and lazily loaded from the database by getLastConnectedDev
     * while still null.
     */
    public Device lastUsedDevice;

    //当前正在连接中的设备
    public Device curConnectedDevice;

    /**
     * Null until initRtspDemuxer runs; openRtspDemuxer dereferences it without a check.
     */
    public VideoPlayer rtspDemuxer;
    //当前的工作模式，photo、video
    public static final int CAMERA_PHOTO_MODE = 0;
    public static final int CAMERA_MOVIE_MODE = 1;
    public static final int CAMERA_PLAYBACK_MODE = 2;
    public static final int CAMERA_SETTING_MODE = 3;


    public DeviceCloudDaoPlus devCloudDao;
    /**
     * Source of device type, model info, port, IP, command sender and router for each discovery
     * and connection.
     */
    private HttpConfigClient socCameraDetector;
    private HeartbeatMgr heartbeatMgr;

    public boolean isCurDevConnected() {
        // Requires both a current device and its own connected flag, since deviceDisconnect clears
        // the flag before it nulls the field.
        return curConnectedDevice != null && curConnectedDevice.isConnected();
    }

    public boolean isDevTypeConnected(int devType) {
        // The parameter shadows the static devType, so the comparison is against the argument, not
        // the last connected type.
        return isCurDevConnected() && curConnectedDevice.devType == devType;
    }

    @Override
    @WorkerThread
    public void deviceDelete(Device device) {
        // Connected devices of type 7 are disconnected through GoPlusMgr; all others go through
        // deviceDisconnect, which also resets the session fields.
        if (device.isConnected()) {
            if (device.devType == 7) {
                GoPlusMgr.getInstance().disconnectDevice();
            } else {
                deviceDisconnect(device);
            }

        }
        // Removed from memory first, then the database row by id and the cloud record by devUuid.
        deviceList.remove(device);
        devDao.delete(device.id);
        devCloudDao.deleteDeviceCloudByUuid(device.devUuid);
        // If the removed device was the pinned one (weight above 0), the pin passes to whatever
        // device is now at index 0, and only that row is saved.
        if (device.weight > 0) {
            if (!deviceList.isEmpty()) {
                //set first
                deviceList.get(0).weight = 1;
                devDao.save(deviceList.get(0));
            }
        }
        // Posted with the deleted device as its param.
        EventBus.getDefault().post(new CameraEBusMsg<>(264705, device));
    }

    public void deviceDeleteAll() {
        // An empty list returns early without posting. Otherwise each device is disconnected and
        // deleted inside the loop and the list is cleared once afterwards, because removing during
        // the for-each would throw ConcurrentModificationException.
        if (deviceList.isEmpty()) {
            return;
        } else {
            for (Device device : deviceList) {
                if (device.isConnected()) {
                    deviceDisconnect(device);
                }
                devDao.delete(device.id);
                devCloudDao.deleteDeviceCloudByUuid(device.devUuid);
            }
            deviceList.clear();
        }

        // Same message id as deviceDelete, but with a null param because no single device is
        // involved.
        EventBus.getDefault().post(new CameraEBusMsg<>(264705, null));
    }

    /**
     * 蓝牙配对设备的更新
     */
    public void deviceBleUpdateName(BleDevice bleDevice, String realName) {
        // The BLE MAC serves as the bssid key; only the first matching device is renamed and
        // saved, and nothing is created when none matches, unlike deviceBleDiscover.
        String bssid = bleDevice.getMac();
        if (StringUtils.isEmpty(bssid)) {
            return;
        }
        if (deviceList != null && deviceList.size() > 0) {
            for (Device device : deviceList) {
                if (bssid.equals(device.bssid)) {
                    device.setDeviceName(realName);
                    devDao.save(device);
                    break;
                }
            }
        }
    }

    /**
     * 蓝牙配对设备的发现
     */
    public Device deviceBleDiscover(BleDevice bleDevice) {
        // Matches by the bssid read from bleDevice.getMac(). A new device gets use type 2 and goes to
        // the head of the list. Every call stamps version, access time, saves and pins. Returns
        // null only for an empty bssid.
        Device device = null;
        String bssid = bleDevice.getMac();
        Logger.info(TAG, "dev bssid:" + bssid + ",name:" + bleDevice.getName());
        if (StringUtils.isEmpty(bssid)) {
            return null;
        }
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device tmp : deviceList) {
                if (bssid.equals(tmp.getBssid())) {
                    device = tmp;
                    break;
                }
            }
        }
        //not found, create a new one
        if (device == null) {
            device = new Device();
            device.setUseType(2);
            device.setDeviceName(bleDevice.getName());
            device.setBssid(bssid);
            // Index 0 is where getStickDevice starts its search and where deviceDelete hands the
            // pin.
            this.deviceList.add(0, device);
        }

        // The version string is overwritten on every call, including for devices found in the
        // list.
        device.setVersion("v1.0");
        device.setLastAccessDate(System.currentTimeMillis());
        devDao.save(device);
        // setDeviceStick returns without saving when the device is already pinned, so the save
        // above is what persists the new access date in that case.
        setDeviceStick(device);
        return device;
    }

    /**
     * Resolves DeviceModelInfo for the network the phone is on, then finds or creates the matching
     * Device, fills it from that info, saves it and pins it. Returns null when the detector
     * reports devType -1, and may return a stored device early, unchanged, when the ssid differs
     * from oriDevice's.
     */
    @Override
    public Device deviceDiscover(Device oriDevice) {
        //get ssid from phone.
        String appPhoneWifiSsid = ((PhoneService) DalterexSDK.getModule("module_phone")).netMgr.getValidConnectedSsid();
        Logger.info(TAG, "SSID from phone:" + appPhoneWifiSsid);
        Device newDevice = null;
        DeviceModelInfo deviceModelInfo = null;
        // Per-device model info is used only when an original device is given, the phone has an
        // SSID and a stored device carries that SSID; every other case resolves the type from the
        // network type alone.
        if (oriDevice == null || StringUtils.isEmpty(appPhoneWifiSsid)) {
            int devType = socCameraDetector.resolveDevType(NetworkUtils.getNetworkType(context));
            deviceModelInfo = socCameraDetector.getModelInfoByType(devType);
        } else {
            Device existDev = getExistDeviceBySsid(appPhoneWifiSsid);
            if (existDev != null) {
                deviceModelInfo = socCameraDetector.getModelInfoByDevice(existDev);
            } else {
                int devType = socCameraDetector.resolveDevType(NetworkUtils.getNetworkType(context));
                deviceModelInfo = socCameraDetector.getModelInfoByType(devType);
            }
        }

        //disconnect all connected device
        if (deviceModelInfo.devType == -1) {
            for (Device device : deviceList) {
                if (device.isConnected()) {
                    deviceDisconnect(device);
                }
            }
            return null;
        }

        String oemSsid = deviceModelInfo.ssid;
        //prefer the ssid the phone is connected to
        if (!StringUtils.isEmpty(appPhoneWifiSsid)) {
            if (StringUtils.isEmpty(oemSsid) || appPhoneWifiSsid.contains(oemSsid) || oemSsid.contains(appPhoneWifiSsid)) {
                oemSsid = appPhoneWifiSsid;
                deviceModelInfo.ssid = oemSsid;
            }
        }
        //if discover the ssid is not the original ssid, but has record of old ssid.
        String oriSsid = oriDevice == null ? null : oriDevice.getSsid();
        if (!StringUtils.isEmpty(oriSsid) && !oriSsid.equals(oemSsid)) {
            Device existDevice = getExistDeviceBySsid(oemSsid);
            if (existDevice != null) {
                return existDevice;
            }
        }

        //find existDevice by devType and ssid (or "IC_" ssid prefix for type 8)
        for (Device dev : deviceList) {
            if (deviceModelInfo.devType != dev.devType) {
                continue;
            }
            if (dev.ssid.equals(oemSsid)
                    || (deviceModelInfo.devType == 8 && dev.ssid.startsWith("IC_") && oemSsid.startsWith("IC_"))) {
                newDevice = dev;
                break;
            }
        }

        // A new device gets uuid, model, brand and sp from the info and goes to index 0; the
        // remaining fields are filled below for new and reused devices alike.
        if (newDevice == null) {
            newDevice = new Device();
            newDevice.devUuid = deviceModelInfo.uuid;
            newDevice.model = deviceModelInfo.model;
            newDevice.brand = deviceModelInfo.brand;
            newDevice.sp = deviceModelInfo.sp;
            deviceList.add(0, newDevice);
        } else {
            // For a reused API-type-4 device carrying this one uuid, uuid and bssid are emptied so
            // the steps below regenerate them, and model, brand and sp are overwritten even if
            // empty.
            if (newDevice.devApiType == 4 && "f2dd3cd7-b026-40aa-aaf4-f6ea07376490".equalsIgnoreCase(newDevice.devUuid)) {
                newDevice.devUuid = "";
                newDevice.bssid = "";
                newDevice.model = deviceModelInfo.model;
                newDevice.brand = deviceModelInfo.brand;
                newDevice.sp = deviceModelInfo.sp;
            } else {
                // Otherwise stored values survive an empty answer: model and brand change only
                // with a non-empty model (brand follows it even when empty), and sp only with a
                // non-empty sp.
                if (!StringUtils.isEmpty(deviceModelInfo.model)) {
                    newDevice.model = deviceModelInfo.model;
                    newDevice.brand = deviceModelInfo.brand;
                }
                if (!StringUtils.isEmpty(deviceModelInfo.sp)) {
                    newDevice.sp = deviceModelInfo.sp;
                }
            }
        }

        if (!StringUtils.isEmpty(deviceModelInfo.version)) {
            newDevice.setVersion(deviceModelInfo.version);
        }
        // Port and IP come from the detector per device type, not from the stored device.
        int port = socCameraDetector.getPort(deviceModelInfo.devType);
        String netIp = socCameraDetector.getIpByType(deviceModelInfo.devType);

        if (StringUtils.isEmpty(newDevice.devUuid)) {
            // Generated only when empty; for a new device the list passed here already contains
            // it.
            newDevice.devUuid = SocUtils.generateDeviceId(deviceList, deviceModelInfo.ssid, netIp);
        }
        if (StringUtils.isEmpty(deviceModelInfo.ssid)) {
            // Without any SSID the uuid stands in, so the name and ssid set below still have a
            // value.
            deviceModelInfo.ssid = newDevice.devUuid;
        }
        // Runs before the bssid fallback, so an empty bssid copies the uuid as it stands after
        // this call.
        SocUtils.prefixUuidWithModel(newDevice, false);

        if (StringUtils.isEmpty(newDevice.bssid)) {
            newDevice.bssid = newDevice.devUuid;
        }

        if (StringUtils.isNotEmpty(deviceModelInfo.soc)) {
            newDevice.soc = deviceModelInfo.soc;
        }
        // The display name is rebuilt from the ssid with a limit of 22 on every discovery,
        // replacing any name set earlier.
        newDevice.deviceName = TextUtils2.truncate(deviceModelInfo.ssid, 22);
        newDevice.ssid = deviceModelInfo.ssid;
        newDevice.wifiPwd = deviceModelInfo.wifiPwd;

        newDevice.devType = deviceModelInfo.devType;
        // devApiType is reset to devType here, as deviceConnect and initDelay also do.
        newDevice.devApiType = deviceModelInfo.devType;
        newDevice.mailSocketPort = port;

        // In one OEM mode the info's own IP wins over the per-type IP from the detector.
        newDevice.ipAddrStr = OemUtils.isHfkeyrMode() ? deviceModelInfo.ip : netIp;

        newDevice.appIp = NetworkUtils.getLocalIp(context);
        newDevice.lastAccessDate = System.currentTimeMillis();
        devDao.save(newDevice);

        // Pinning saves the whole list and posts the change event, unless the device is already
        // pinned.
        setDeviceStick(newDevice);

        return newDevice;
    }

    @Override
    public void deviceConnect(Device device) {
        // Copied before any branch below reads devApiType.
        device.devApiType = device.devType;
        // Connecting a different device disconnects the current one first; deviceDisconnect
        // ignores null and already disconnected devices.
        if (device != curConnectedDevice) {
            deviceDisconnect(curConnectedDevice);
        }
        Logger.info(TAG, "-deviceConnect-" + device.ssid);
        device.network = phoneService.netMgr.netConnMgr.getActiveNetwork();
        // A device that is already connected while the phone has an active network is reported as
        // success via uCode 0, without a new router, sender or heartbeat.
        if (device.isConnected() && device.network != null) {
            device.uCode = 0;
            return;
        }

        // The sender is replaced before the router is known, so even a null router leaves the new
        // sender in place.
        cmdSender = socCameraDetector.createCmdSender(device);
        AbsDeviceRouter router = socCameraDetector.createRouter(context, device);
        if (router != null) {
            Logger.info(TAG, "-deviceConnect router-" + router.getClass().getName());
            // Per-API-type preparation has to happen before connectDev talks to the device.
            if (device.devApiType == 4) {
                Api4Manager.getInstance().prepareDevice(device);
            } else if (device.devApiType == 7) {
                GoPlusMgr.getInstance().updateDevice(device);
            } else if (device.devApiType == 8) {
                Api8Manager.getInstance().prepareDevice(device);
            }
            // The outcome is read from device.uCode, with 0 meaning success in the branch below.
            router.connectDev(device, 0, true);
            if (device.uCode == 0) { //connect success!
                deviceRouter = router;
                //only the connected device keeps its network
                for (Device dev : deviceList) {
                    dev.network = null;
                }
                device.network = phoneService.netMgr.netConnMgr.getActiveNetwork();
                // Session fields and the heartbeat are set up here, before the brand check; a
                // device rejected there only has its connected flag cleared.
                setCurConnectDev(device);

                router.getDevInfosWhenConnected(device);

                // A false result rejects the device for the current app mode.
                boolean isRightDevice = SocUtils.isBrandRestricted(device);//check for app restriction
                if (!isRightDevice) {
                    Logger.warn(TAG, "not allow to use this app:" + DalterexSDK.appMode.name());
                    device.status.isConnected = false;
                    return;
                }
                // The static type is recorded only after the brand check passes.
                devType = device.devType;
                if (arCameraBinder != null) {
                    arCameraBinder.onDeviceConnected(device);
                }
                device.isOtherLogin = false;//init device status when connected
                EventBus.getDefault().post(new CameraEBusMsg<>(263425, device));

            } else {
                Logger.warn(TAG, "device.uCode：" + device.uCode);
                device.status.isConnected = false;//reset
            }
        } else {
            // Without a router only the network is cleared; the sender replaced above stays.
            device.network = null;
        }
    }

    /**
     * Synchronized on the service, together with swithchWorkMode, setDeviceStick and
     * updatePreviewCachedBitmap.
     */
    @Override
    public synchronized void deviceDisconnect(Device device) {
        // Null and already disconnected devices return with no event, so repeated calls post the
        // disconnect event once.
        if (device == null || !device.status.isConnected) {
            return;
        }

        // The socket closed belongs to the current router, whichever device is passed.
        if (deviceRouter != null && deviceRouter.udpSocketHandler != null) {
            deviceRouter.udpSocketHandler.close();
        }
        AlbumService albumService = (AlbumService) DalterexSDK.getModule("module_album");
        // Album downloads from the camera are paused before the heartbeat stops and the status is
        // cleared.
        albumService.remoteResService.downloadKeeper.pauseAndWait();

        heartbeatMgr.stop(device);
        if (arCameraBinder != null) {
            arCameraBinder.onDeviceDisconnected(device);
        }
        device.clearStatus();
        deviceRouter = null;

        EventBus.getDefault().post(new CameraEBusMsg<>(263426, device));

        Logger.info(TAG, "device is disconnected:" + device.ssid);
        // Session-wide state is reset: supported commands, live GPS points, the current device,
        // work mode back to movie, the settings table and the cached preview.
        supportCmdSet.clear();
        GpsUtils.liveCheckGpsPointList.clear();
        curConnectedDevice = null;
        curWorkMode = CAMERA_MOVIE_MODE;
        if(DalterexSDK.settingTable!=null){
            DalterexSDK.settingTable.reset();
        }
        // Recycled only when not already recycled, then released either way.
        if(cachePriviewBitmap!=null&&!cachePriviewBitmap.isRecycled())
            cachePriviewBitmap.recycle();
        cachePriviewBitmap = null;
    }

    @Override
    public boolean isDeviceNetworkConnected(String accessId) {
        if (StringUtils.isEmpty(accessId)) {
            return false;
        }
        // WifiManager reports the SSID in quotes, so they are trimmed first; "\"CAM_01\"" becomes
        // CAM_01 and matches an accessId of CAM_01 exactly. An empty accessId or missing
        // connection gives false.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connInfo = manager.getConnectionInfo();
        if (connInfo != null && !StringUtils.isEmpty(connInfo.getSSID())) {
            String wifiSsid = StringUtils.trimQuotes(connInfo.getSSID());
            return wifiSsid.equals(accessId);
        }
        return false;
    }
    public int switchCamera(Device device) {
        // Needs an active router; deviceRouter is null before a successful connect and after
        // disconnect.
        return deviceRouter.switchCamera(device);
    }

    /**
     * Source-retained marker with no members; it only tags curWorkMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkMode {
    }

    /**
     * Starts in movie mode and returns to it on disconnect; _swithchWorkMode and
     * updateAppLiveModeFromSwitchRst change it, the latter by writing 0 or 1 directly.
     */
    @WorkMode
    public int curWorkMode = CAMERA_MOVIE_MODE;

    /**
     * True only while swithchWorkMode waits and switches.
     */
    public boolean isSwitchingMode = false;

    /**
     * Read by the wait loop in swithchWorkMode, which forces it to false on timeout.
     */
    public boolean isPreviewRunning = false;

    @Override
    public Device getLastConnectedDev() {
        // The database is consulted only while the field is null; after a connect the in-memory
        // device is returned.
        if (lastUsedDevice == null) {
            lastUsedDevice = devDao.getLastAccessedDevice();
        }
        return lastUsedDevice;
    }
    public PlayCtrlUtils playCtrlUtils;
    /**
     * Set only on a successful connect and nulled on disconnect.
     */
    public AbsDeviceRouter deviceRouter = null;//current device communication  Router.
    public AbsDevApiSender cmdSender;//current device apiSender.


    /**
     * -1 means no live mode chosen yet; the indexes point into liveModeSnapshotOptions for photo
     * and liveModeRecOptions for movie.
     */
    public int curLiveMode = -1;
    public int curLiveModeIndex = 0;
    public int lastPhotoLiveModeIndex = 0;
    public int lastMovieLiveModeIndex = 0;
    public boolean isArValid = true;

    /**
     * 通知设备连接成功，做一些初始化工作
     */
    private void setCurConnectDev(Device dev) {
        // Makes dev the active device in lastUsedDevice, curConnectedDevice and
        // AppComponent.device, then resets the heartbeat parameters before starting it.
        Logger.info(TAG, "setCurConnectDev dev = " + (dev != null ? dev.deviceName : "null"));
        lastUsedDevice = dev;
        curConnectedDevice = dev;
        AppComponent.device = dev;
        heartbeatMgr.initParamWhenConnect();
        heartbeatMgr.start(dev);
    }

    public void backToPreviewUI() {
        // Expects a connected device: dev and cmdSender are dereferenced without checks.
        Device dev = curConnectedDevice;
        boolean isNoNeedSwitchMode = false;
        // For these special devices already in photo or movie mode no switch is sent; only the
        // record status below is restored.
        if (OemUtils.isSpecialSargoDevice(dev)) {
            isNoNeedSwitchMode = curWorkMode == CAMERA_PHOTO_MODE || curWorkMode == CAMERA_MOVIE_MODE;
        }
        Logger.info(TAG, "back to preview ui ,isNoNeedSwitchMode:" + isNoNeedSwitchMode + ",dev.devApiType:" + dev.devApiType);

        if (!isNoNeedSwitchMode) {
            //call method when back to preview ui.
            if (dev.devApiType == 7) {
                // The current capture or record mode is mapped through swapModeIndex, then a 300
                // ms pause follows.
                swithchWorkMode(dev, GoPlusUtilsKt.swapModeIndex(CamCommand.curCaptureOrRecordMode, false));
                ThreadUtils.sleep(300);
            } else if (OemUtils.isSpecialSargoDevice(dev)) {
                //去回看需要到0，再回到实时画面前再到之前的 liveMode
                switchLiveModeFromOtherPage(dev, curLiveMode);
            } else {
                swithchWorkMode(dev, CAMERA_MOVIE_MODE);

                // One specific brand and model pair gets an extra 2 s wait after switching.
                if (!StringUtils.isEmpty(dev.brand) && dev.brand.equals("WJC")
                        && !StringUtils.isEmpty(dev.model) && dev.model.equals("3970")) {
                    ThreadUtils.sleep(2000);
                }
            }
        }

        // Refreshes recordInfo from the device before it is compared with the wanted status.
        cmdSender.getMediaRecordStatus(dev);
        if (OemUtils.isNicedvrMode(dev)) {
            // In one OEM mode the wanted status is forced to 1.
            dev.recordInfo.uiHistoryStatus = 1;
        }
        //-1 means no ui history status
        if (dev.recordInfo.uiHistoryStatus != -1 && dev.recordInfo.uiHistoryStatus != (dev.recordInfo.isStarted ? 1 : 0) && OemUtils.canStartRecording(dev)) {
            Logger.warn(TAG, "player resume rec status 1");
            CommandResult rst = cmdSender.setMediaRecordStatus(dev, dev.recordInfo.uiHistoryStatus == 1);
            if (!rst.isSuccess()) {
                ThreadUtils.sleep(300);
                rst = cmdSender.setMediaRecordStatus(dev, dev.recordInfo.uiHistoryStatus == 1);
            }
            if (rst.isSuccess()) {
                EventBus.getDefault().post(new CameraEBusMsg<>(264449, dev.recordInfo.isStarted));
            }
        }
        //reset again in case of the rec status not update from event or not check update for cur.
        dev.recordInfo.uiHistoryStatus = -1;
        Logger.warn(TAG, "player resume rec status 2");
    }


    /**
     * Returns true without any command when mode already equals curWorkMode.
     */
    public synchronized boolean swithchWorkMode(Device dev, int mode) {
        if (mode == curWorkMode) {
            Logger.info(TAG, "the same mode:" + curWorkMode);
            return true;
        }
        if (dev.devApiType == 1) {
            // API type 1 refuses any switch while storage can't work.
            if (!dev.status.isStorageCanWork()) {
                Logger.info(TAG, "sd card can't work.");
                return false;
            }
            if (mode == 0) {
                //make work mode preview , need stop record first
                cmdSender.setMediaRecordStatus(dev, false);
            }
        }

        isSwitchingMode = true;
        //wait player finish, at most 10s
        int times = 0;
        // Polls every 300 ms while preview is running and the player pool is busy; times reaches
        // 9900 after 33 sleeps and 10200 after 34, which ends the loop and counts as a timeout.
        while (times < 10000 && isPreviewRunning && SocUtils.isPlayerTaskPoolUsed(dev)) {
            ThreadUtils.sleep(300);
            times += 300;
            Logger.info(TAG, "wait player task pool: " + times);
        }
        if (times >= 10000) {
            isPreviewRunning = false;
            Logger.error(TAG, "wait player task pool timeout !");
        }
        // Switching to movie mode stops both album download paths first.
        if (mode == CAMERA_MOVIE_MODE) {
            AlbumService albumService = (AlbumService) DalterexSDK.getModule("module_album");
            albumService.remoteResService.downloadKeeper.pauseAndWait();
            albumService.cameraDownloadMgr.stopDownloadAndWait();
        }
        Logger.info(TAG, "[start] to switch mode to " + mode + ",current mode is:" + curWorkMode);
        boolean isSuccess = _swithchWorkMode(dev, mode);

        Logger.info(TAG, "[end] to switch mode to " + mode + ", is success:" + isSuccess);
        // Cleared whether the switch succeeded or not.
        isSwitchingMode = false;
        return isSuccess;
    }


    private boolean _swithchWorkMode(Device device, int mode) {
        // For these special devices photo and movie are switched as live modes. curWorkMode is set
        // first because switchLiveMode reads it to pick the option array, and it is restored if
        // the switch fails.
        if (OemUtils.isSpecialSargoDevice(device) && (mode == CAMERA_PHOTO_MODE || mode == CAMERA_MOVIE_MODE)) {
            if (curWorkMode == CAMERA_PHOTO_MODE || curWorkMode == CAMERA_MOVIE_MODE) {
                int lastWorkMode = curWorkMode;
                curWorkMode = mode;
                int liveModeIndex = (curWorkMode == CAMERA_PHOTO_MODE) ? lastPhotoLiveModeIndex : lastMovieLiveModeIndex;
                boolean isOk = switchLiveMode(device, liveModeIndex);
                if (!isOk) {
                    curWorkMode = lastWorkMode;
                } else {
                    EventBus.getDefault().post(new CameraEBusMsg<>(265489, curWorkMode));
                }
                return isOk;
            }
        }

        CommandResult rst = deviceRouter.setMediaWorkMode(device, mode);
        // Only code 0 updates curWorkMode and posts the change; any other code leaves it as it
        // was.
        if (rst.code == 0) { //success
            curWorkMode = mode;
            EventBus.getDefault().post(new CameraEBusMsg<>(265489, curWorkMode));
            return true;
        } else {
            return false;
        }
    }

    public CommandResult takePhoto(Device device) {
        CommandResult rst = deviceRouter.takePhoto(device, curWorkMode);
        // Waits 1500 ms after the shot, or 500 ms for type 4 and one OEM model.
        if (device.devType != 4 && !OemUtils.isPapagoB100(device)) {
            ThreadUtils.sleep(1500);
        } else {
            ThreadUtils.sleep(500);
        }
        return rst;
    }

    public boolean switchLiveModeFromOtherPage(Device device, int liveMode) {
        // The live mode value is sent through the work-mode command; on success, after 500 ms, the
        // app state is forced to follow it.
        CommandResult rst = deviceRouter.setMediaWorkMode(device, liveMode);
        if (rst.code != 0) {
            return false;
        }
        ThreadUtils.sleep(500);
        boolean updateRst = updateAppLiveModeFromSwitchRst(device, liveMode, true);
        return updateRst;
    }

    public boolean updateAppLiveModeFromSwitchRst(Device device, int liveMode, boolean confirmUpdate) {
        Logger.info(TAG, "updateAppLiveModeFromSwitchRst,liveMode:" + liveMode + ",curLiveMode:" + curLiveMode);
        // Skipped only when unchanged and not confirmed; the reload of settings below is
        // asynchronous.
        if (liveMode == curLiveMode && !confirmUpdate) {
            return true;
        }
        deviceRouter.settingRouter.asynLoadingSetting(device);
        // Snapshot options are checked first: a hit sets photo mode (0) and the photo index,
        // otherwise a hit in record options sets movie mode (1). A value in neither list changes
        // nothing, and true is returned in every case.
        int liveModeIdx = DeviceParamInfo.indexOf(device.params.liveModeSnapshotOptions, liveMode);
        if (liveModeIdx >= 0) {
            curWorkMode = 0;
            curLiveMode = liveMode;
            curLiveModeIndex = liveModeIdx;
            lastPhotoLiveModeIndex = liveModeIdx;
        } else {
            liveModeIdx = DeviceParamInfo.indexOf(device.params.liveModeRecOptions, liveMode);
            if (liveModeIdx >= 0) {
                curWorkMode = 1;
                curLiveMode = liveMode;
                curLiveModeIndex = liveModeIdx;
                lastMovieLiveModeIndex = liveModeIdx;
            }
        }
        return true;
    }

    public boolean switchLiveMode(Device device, int liveModeIdx) {
        int liveMode;
        // The index must be in range for the array picked by curWorkMode, or an
        // ArrayIndexOutOfBoundsException follows. Example: photo mode, snapshot options
        // {"16","17"}, index 1 gives 17; if curLiveMode is already 17 nothing is sent and true is
        // returned.
        if (curWorkMode == CAMERA_PHOTO_MODE) {
            liveMode = Integer.parseInt(device.params.liveModeSnapshotOptions[liveModeIdx]);
        } else if (curWorkMode == CAMERA_MOVIE_MODE) {
            liveMode = Integer.parseInt(device.params.liveModeRecOptions[liveModeIdx]);
        } else {
            return false;
        }
        if (liveMode != curLiveMode) {
            CommandResult rst = deviceRouter.setMediaWorkMode(device, liveMode);
            // The 500 ms wait and the settings reload run even when the command fails; state is
            // updated only on code 0.
            ThreadUtils.sleep(500);
            deviceRouter.settingRouter.asynLoadingSetting(device);
            if (rst.code != 0) {
                return false;
            }
            curLiveMode = liveMode;
            curLiveModeIndex = liveModeIdx;
            if (curWorkMode == CAMERA_PHOTO_MODE) {
                lastPhotoLiveModeIndex = liveModeIdx;
            } else if (curWorkMode == CAMERA_MOVIE_MODE) {
                lastMovieLiveModeIndex = liveModeIdx;
            }
        }
        return true;
    }

    public CommandResult syncTimeFormat(int screenFormat) {
        // Goes to the current device through the current sender.
        return cmdSender.setDevTimeFormat(curConnectedDevice, screenFormat);
    }

    public Device getStickDevice() {
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }

        Device stickedDevice = deviceList.get(0);
        // The highest weight wins; a strict comparison keeps the earliest on ties, so with all
        // weights 0 index 0 is returned.
        for (Device dev : deviceList) {
            if (dev.weight > stickedDevice.weight) {
                stickedDevice = dev;
            }
        }
        return stickedDevice;
    }

    /**
     * 设置一个设备在列表中为置顶视图
     */
    public synchronized void setDeviceStick(Device device) {
        // An already pinned device saves and posts nothing. Otherwise every weight is zeroed and
        // the whole list saved, so the device is persisted only if it is in deviceList.
        if (device.weight == 1) {
            return;
        } else {
            for (Device dev : deviceList) {//update old
                dev.weight = 0;
            }
            device.weight = 1;
            devDao.save(deviceList);
            EventBus.getDefault().post(new CameraEBusMsg<>(264705, device));
        }

    }

    @Override
    public void init() {
        // Must run before initDelay and before any discovery or connection, which use these
        // objects.
        devDao = new DeviceDaoPlus();
        devCloudDao = new DeviceCloudDaoPlus();
        socCameraDetector = new HttpConfigClient();
        heartbeatMgr = new HeartbeatMgr(this);
    }

    @Override
    public void initDelay() {
        phoneService = DalterexSDK.getModule(PhoneService.class);

        // Each loaded device gets devApiType reset to its devType.
        deviceList = devDao.getDevicesOrderByAccessDate();
        for (Device device : deviceList) {
            device.devApiType = device.devType;
        }
    }

    /**
     * EventBus BACKGROUND mode delivers on a background thread, so the disconnects below never run
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceMsgReceive(CameraEBusMsg msg) {
        switch (msg.msgId) {
            case 262145:
            case 262150:
            case 262658:
                // These three ids disconnect the device carried in the param.
                Device dev = (Device) msg.param;
                deviceDisconnect(dev);
                break;
            case 589831:
                // The part type is set to 1 once for a connected device whose GPS status is not
                // -99, and saved only when it changes.
                if (isCurDevConnected() && curConnectedDevice.partType != 1 && curConnectedDevice.status.gpsStatus != -99) {
                    curConnectedDevice.partType = 1;
                    devDao.save(curConnectedDevice);
                }
                break;
            case 264193:
                dev = (Device) msg.param;
                if (dev != null) {
                    // Flagged before disconnecting; deviceConnect resets the flag on the next
                    // successful connect.
                    dev.isOtherLogin = true;
                    deviceDisconnect(dev);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the heartbeat and releases the cached preview; the RTSP demuxer is not touched
        // here.
        heartbeatMgr.destroy();
        if(cachePriviewBitmap!=null){
            if(!cachePriviewBitmap.isRecycled())
                cachePriviewBitmap.recycle();
            cachePriviewBitmap = null;
        }
    }

    public CameraService(Context context) {
        super(context);
    }
    public ArCameraBinder arCameraBinder;

    public void initRtspDemuxer(Context context) {
        // Creates an idle, non-realtime demuxer; must run before openRtspDemuxer.
        rtspDemuxer = new RtspDemuxerImpl(null, context);
        rtspDemuxer.playerState = VideoPlayer.PlayerState.PLAYER_IDLE;
        rtspDemuxer.setRealtime(false);
    }

    public boolean closeRtspDemuxer() {
        // Play control and the AR binder are released only when playCtrlUtils exists; the demuxer
        // object stays, and true is returned either way.
        if (playCtrlUtils != null) {
            playCtrlUtils.release();
            playCtrlUtils = null;
            if (arCameraBinder != null) {
                arCameraBinder.release();
            }
        }
        return true;
    }
    public boolean openRtspDemuxer() {
        // An already open demuxer returns at once; otherwise the AR binder is attached and a new
        // PlayCtrlUtils starts for curConnectedDevice.
        if (rtspDemuxer.isOpened()) {
            return true;
        }
        rtspDemuxer.attachBinder(arCameraBinder);
        playCtrlUtils = new PlayCtrlUtils(rtspDemuxer,this);
        playCtrlUtils.start(curConnectedDevice);
        return true;
    }
    public Bitmap cachePriviewBitmap;
    public synchronized void updatePreviewCachedBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the old one kept; otherwise the previous bitmap is recycled
        // and the service holds the new one until the next update, disconnect or destroy.
        if(bitmap ==null)   return;
        if(cachePriviewBitmap !=null){
            if(!cachePriviewBitmap.isRecycled())
                cachePriviewBitmap.recycle();
            cachePriviewBitmap = null;
        }
        cachePriviewBitmap = bitmap;
    }

    @Override
    public void setHearbeatEnable(Device device, boolean isEnable) {
        Logger.info(TAG, "set heartbeat 2 enable:" + isEnable);
        // Starts only when enabled and the device is connected; every other case stops it.
        if (isEnable && device.isConnected()) {
            heartbeatMgr.start(device);
        } else {
            heartbeatMgr.stop(device);
        }
    }

    @Override
    public void setHearbeatEnable(boolean isEnable) {
        // A no-op without a current device; unlike the overload, the connected flag is not
        // checked.
        if (curConnectedDevice == null) {
            return;
        }
        Logger.info(TAG, "set heartbeat 1 enable:" + isEnable);
        if (isEnable) {
            heartbeatMgr.start(curConnectedDevice);
        } else {
            heartbeatMgr.stop(curConnectedDevice);
        }
    }

    public String getCamerasInfo() {
        List<Device> devList = getDeviceList();
        StringBuilder builder = new StringBuilder();
        // Each device's toString is followed by a blank line, including after the last one.
        for (Device it : devList) {
            builder.append(it.toString());
            builder.append("\n\n");
        }
        return builder.toString();
    }

    //找到当前手机的wifi连接的SSID对应的设备信息。
    public Device getDeviceOfCurWiFi() {
        // Matches the phone's SSID, quotes trimmed, exactly against stored ssids and returns the
        // first match; no list, no connection or an empty SSID gives null.
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null || StringUtils.isEmpty(wifiInfo.getSSID())) {
            return null;
        }
        String wifiSsid = StringUtils.trimQuotes(wifiInfo.getSSID());
        if (StringUtils.isEmpty(wifiSsid)) {
            return null;
        }

        for (Device device : deviceList) {
            if (wifiSsid.equals(device.ssid)) {
                Logger.info(TAG, "find cur device:" + device.deviceName + ", for phone connected wifi:" + wifiSsid);
                return device;
            }
        }
        return null;
    }


}
