/*
 * Checks for new app and device firmware versions and routes the result to AppUpdateHandler or
 * DevUpdateHandler, which own the dialogs. The automatic path runs on the caller's thread and
 * stays silent when nothing is found. The manual path shows a progress dialog in the activity's
 * loadingDialog slot and runs UpdateService.checkVersion in a background task, then reads the
 * results when it finishes. In both paths an app update takes priority, and device versions pass
 * through filterUpdatableVersions before being shown.
 */
package app.update;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.base.ui.activity.BaseActivity;


import app.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.Logger;

import task.BackgroundTask;

import util.StringUtils;
import tools.TimeFormatter;

import dialogs.ProgressDialog;

public class UpdateHandler {
    ///连接设备wifi更新的标示符
    public static boolean isForUpdateConnentDevWifi;

    ///标记取消了升级
    public static boolean isCancelByManual;

    private BaseActivity activity;

    private DevUpdateHandler devUpdateHandler;

    private AppUpdateHandler appUpdateHandler;

    private UpdateService updateService;

    public UpdateHandler(BaseActivity activity) {
        this.activity = activity;
        // The update service comes from the module registry and is shared with DevUpdateHandler.
        this.updateService = DalterexSDK.getModule(UpdateService.class);
        this.appUpdateHandler = new AppUpdateHandler(activity);
        this.devUpdateHandler = new DevUpdateHandler(activity, updateService);
    }

    /**
     * 检查更新
     *
     * @param isChecking 是否手动检测
     */
    public void checkUpdate(boolean isChecking) {
        // A null device lets the automatic path pick the connected device or fall back to the
        // stored devices.
        checkUpdateInternal(isChecking, null);
    }

    public void checkUpdateInternal(boolean isChecking, Device curDev) {
        // 检测设备更新
        if (!isChecking) {
            //获取最新的设备和APP版本信息
            List<Device> deviceList = null;
            // Devices are taken in this order: the given device, else the connected device, else
            // all stored devices ordered by access date.
            if (curDev != null) {
                deviceList = new ArrayList<Device>();
                deviceList.add(curDev);
            } else {
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (cameraService.isCurDevConnected()) {
                    deviceList = new ArrayList<Device>();
                    deviceList.add(cameraService.curConnectedDevice);
                } else {
                    deviceList = DalterexSDK.getModule(CameraService.class).devDao.getDevicesOrderByAccessDate();
                }
            }
            List<Version> devVersionList = updateService.getNewDevVersion(deviceList);
            Version appVersion = updateService.getNewAppVersion();

            // When a specific device is given, the app prompt appears only if that device also has
            // versions. For example, curDev set with an empty device list skips the app prompt,
            // and the empty list then shows nothing.
            if (appVersion != null && (curDev == null || !devVersionList.isEmpty())) {
                // app需要更新
                appUpdateHandler.showUpdateTip(appVersion);
            } else if (devVersionList != null && !devVersionList.isEmpty()) {
                List<Version> tmpUpdateAbleDevList = filterUpdatableVersions(devVersionList);
                // Versions exist, but none passed filterUpdatableVersions, so the user is asked to
                // connect to the network first.
                if (!tmpUpdateAbleDevList.isEmpty()) {
                    // 显示设备更新信息
                    devUpdateHandler.showDevUpdateTip(tmpUpdateAbleDevList);
                } else {
                    // 无网，检测不到，请连接wifi
                    ToastUtils.showShortRes(R.string.network_conn_first);
                }
            }
            // The automatic path ends here and shows no message when nothing was found.
            return;
        }

        // 手动检测更新
        activity.loadingDialog = ProgressDialog.create(activity, activity.getString(R.string.update_msg_check_new_version), true);
        ((ProgressDialog) activity.loadingDialog).startLoading();
        activity.loadingDialog.show(activity, 10);

        new BackgroundTask() {
            @Override
            public Object doInBackground(Object param) {
                // The 1100 ms sleep lengthens the task, so the progress dialog stays up for at
                // least about that long.
                updateService.checkVersion(false);
                TimeFormatter.sleep(1100L);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // Nothing is shown if the activity has gone or its loadingDialog slot was cleared
                // meanwhile.
                if (activity == null || activity.isDestroyed() || activity.loadingDialog == null) {
                    return;
                }
                activity.loadingDialog.dismiss();
                Version appVersion = updateService.getNewAppVersion();
                if (appVersion != null) {
                    // 优先提示app更新
                    appUpdateHandler.showUpdateTip(appVersion);
                } else {
                    // Unlike the automatic path, the manual path always checks all stored devices,
                    // not just the connected one.
                    List<Device> deviceList = DalterexSDK.getModule(CameraService.class).devDao.getDevicesOrderByAccessDate();
                    List<Version> devVersionList = updateService.getNewDevVersion(deviceList);
                    if (devVersionList != null && !devVersionList.isEmpty()) {
                        List<Version> tmpDevVersionList = filterUpdatableVersions(devVersionList);
                        if (!tmpDevVersionList.isEmpty()) {
                            Logger.warn("UpdateHandler", "2 devVersionList is not empty,show dialog.");
                            // 显示设备更新信息，提示下载
                            devUpdateHandler.showDevUpdateTip(tmpDevVersionList);
                        } else {
                            //无网，检测不到，请连接wifi
                            ToastUtils.showShortRes(R.string.network_conn_first);
                        }
                        return;
                    }
                    // Reached only when there is neither an app version nor any device version,
                    // and tells the user the version is current.
                    ToastUtils.showShortRes(R.string.update_msg_current_new_version);
                }
            }
        }.execute();
    }

    /**
     * 区分设备
     * 查看设备是否有更新
     *
     * @param device
     * @return
     */
    public boolean hasDevUpdate(Device device) {
        // Wraps the single device so the shared lookup and filter apply; true means at least one
        // version survives the filter.
        List<Device> deviceList = new ArrayList<>();
        deviceList.add(device);
        List<Version> resultList = updateService.getNewDevVersion(deviceList);
        if (resultList != null && !resultList.isEmpty()) {
            List<Version> devVersionList = filterUpdatableVersions(resultList);
            //含有更新选项
            return !devVersionList.isEmpty();
        }
        return false;
    }


    /**
     * 过滤联网可直接安装的设备选项
     */
    private List<Version> filterUpdatableVersions(List<Version> devVersionList) {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);

        // Without a connected device, the list is returned unfiltered, so versions for every
        // stored device remain.
        if (cameraService.isCurDevConnected()) {
            // 有设备连接
            List<Version> filterDevVersions = new ArrayList<Version>();
            Device device = cameraService.curConnectedDevice;
            String updateDeviceModel = UpdateService.makeUpdateDeviceUmodel(device);

            String updateEdogModel = UpdateService.makeUpdateEdogUmodel(device);
            String updateRadarModel = UpdateService.makeUpdateRadarUmodel(device);
            List<String> multipleModel = UpdateService.makeUpdateMultipleModel(device);

            for (Version version : devVersionList) {
                //下载有可能已经完成，所以这里判断localpath是否为空
                if (((!StringUtils.isEmpty(version.localPath) && version.getModel().equals(updateDeviceModel))
                        || version.getModel().equals(updateEdogModel)
                        || version.getModel().equals(updateRadarModel)
                        || (multipleModel != null && multipleModel.contains(version.getModel())))
                        && !StringUtils.isEmpty(version.localPath) && new File(version.localPath).exists()) {
                    filterDevVersions.add(version);
                }
            }

            return filterDevVersions;
        } else {
            // 无设备连接
            return devVersionList;
        }
    }
}
