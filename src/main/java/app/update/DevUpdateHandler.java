/*
 * Drives the device firmware update flow: a list prompt of available versions, then a download
 * dialog, then an install dialog for the connected device. showDevUpdateTip puts the list prompt
 * in the activity's shared loadingDialog slot. Its confirm button opens the download dialog. The
 * download dialog's callback chains to the install dialog only when the downloaded version's model
 * matches one derived from the currently connected device.
 */
package app.update;

import android.view.View;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.widget.dialogs.UpdateDevDownloadDialog;
import com.dalterex.app.ui.widget.dialogs.UpdateDevInstallDialog;
import com.dalterex.base.ui.activity.BaseActivity;

import widget.UpdateListDialog;

import java.util.List;

import util.Callback;

public class DevUpdateHandler {
    private BaseActivity activity;
    private UpdateService updateService;

    public DevUpdateHandler(BaseActivity activity, UpdateService updateService) {
        this.activity = activity;
        this.updateService = updateService;
    }


    /**
     * 显示更新设备软件弹框
     * 下载完成后，版本与当前连接设备匹配则弹出安装提示框
     *
     * @param devVersion
     */
    private void showDevDownloadDialog(List<Version> devVersion) {
        new UpdateDevDownloadDialog(activity, updateService, devVersion, new Callback() {
            @Override
            public Object call(Object obj) {
                // The connected device is read when the download callback fires, not when the
                // dialog opens. If the device disconnected meanwhile, this is null and no install
                // prompt appears.
                Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
                if (obj != null && device != null) {
                    Version resultVersion = (Version) obj;

                    final String updateDeviceModel = UpdateService.makeUpdateDeviceUmodel(device);

                    String updateEdogModel = UpdateService.makeUpdateEdogUmodel(device);
                    String updateRadarModel = UpdateService.makeUpdateRadarUmodel(device);
                    List<String> multipleModel = UpdateService.makeUpdateMultipleModel(device);

                    // The model may match the main device, edog or radar model, or any entry of
                    // the multiple-model list, which may be null. If none match, for example a
                    // firmware downloaded for another camera, the callback returns without
                    // prompting.
                    if (resultVersion.getModel().equals(updateDeviceModel) ||
                            resultVersion.getModel().equals(updateEdogModel) ||
                            resultVersion.getModel().equals(updateRadarModel) ||
                            (multipleModel != null && multipleModel.contains(resultVersion.getModel()))) {
                        // 显示设备安装框
                        showDevInstallDialog(device, resultVersion);
                    }
                }
                return null;
            }
        }).showDialog();
    }


    /**
     * 提示开始安装
     */
    private void showDevInstallDialog(Device device, Version version) {
        // The install dialog's callback ignores its argument and returns null, so nothing follows
        // the install dialog here.
        new UpdateDevInstallDialog(activity, updateService, device, version, new Callback() {
            @Override
            public Object call(Object obj) {
                return null;
            }
        }).showDialog();
    }


    public void showDevUpdateTip(final List<Version> devVersion) {
        // The old dialog in the shared slot is dismissed before the slot is reassigned, so it is
        // not left showing.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.loadingDialog = new UpdateListDialog(activity, devVersion);
        View.OnClickListener downloadDevClickLister = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button closes the list prompt and opens the download dialog with the
                // same full version list that was shown.
                activity.loadingDialog.dismiss();
                showDevDownloadDialog(devVersion);
            }
        };
        ((UpdateListDialog) activity.loadingDialog).setOnConfirmClickListener(downloadDevClickLister);
        activity.loadingDialog.show(activity);
    }

}
