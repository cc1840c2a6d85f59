/*
 * Presents an app update prompt for a single new version. On confirm, it either opens the
 * version's download address in a viewer, hands an already downloaded package to the system
 * installer, or opens an update dialog whose callback installs the version it returns.
 * showUpdateTip is the entry point, and the other two methods are reached from its confirm
 * listener or from that dialog callback. The prompt lives in the activity's shared loadingDialog
 * slot, so any dialog already there is dismissed and replaced.
 */
package app.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.ui.widget.dialogs.UpdateAppDialog;
import com.dalterex.base.ui.activity.BaseActivity;

import widget.UpdateListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.Callback;
import util.FileMd5;
import util.Logger;

import util.StringUtils;

public class AppUpdateHandler {
    private BaseActivity activity;

    public AppUpdateHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示更新APP软件弹框
     */
    private void showUpdateDialog(Version appVersion) {
        // The dialog callback casts its argument to Version and installs it at once, so the dialog
        // must pass back a Version whose localPath names the package file.
        new UpdateAppDialog(activity, appVersion, new Callback() {
            @Override
            public Object call(Object obj) {
                installApk((Version) obj);
                return null;
            }
        }).showDialog();
    }

    // 安装app
    private void installApk(Version version) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        File file = new File(version.localPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(activity, "com.dalterex.papago.provider", file);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 提示版本更新
     *
     * @param newVersion
     */
    public void showUpdateTip(final Version newVersion) {
        final List<Version> updateAppList = new ArrayList<Version>();
        updateAppList.add(newVersion);
        // The old dialog in the shared slot is dismissed before the slot is overwritten, so it is
        // not left showing.
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        activity.loadingDialog = new UpdateListDialog(activity, updateAppList); //只显示最新的版本号
        View.OnClickListener downloadApkClickLister = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.loadingDialog.dismiss();
                // A resp of 1 opens downloadPath in an external viewer, and nothing happens if
                // that path is empty; any other value goes through the local package check.
                if (newVersion.resp == 1) {   //打开下载地址
                    if (!StringUtils.isEmpty(newVersion.downloadPath)) { //并且downloadPath有值，才会跳转
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(newVersion.downloadPath);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                } else {    //应用更新
                    if (StringUtils.isEmpty(newVersion.localPath)) {
                        showUpdateDialog(newVersion);
                    } else {
                        File appFile = new File(newVersion.localPath);
                        boolean isExist = appFile.exists();
                        String checkMd5 = FileMd5.compute(appFile);
                        Logger.print("UpdateAppHandler", newVersion.localPath + " isExist:" + isExist + " [" + newVersion.md5 + "], [" + checkMd5 + "]");
                        // Install runs only when the file exists and its MD5 matches the expected
                        // value, ignoring case; a missing file, a null MD5 from compute or a
                        // mismatch falls back to the update dialog.
                        if (isExist && checkMd5 != null && checkMd5.equalsIgnoreCase(newVersion.md5)) {
                            installApk(newVersion);
                        } else {
                            showUpdateDialog(newVersion);
                        }
                    }
                }
            }
        };
        ((UpdateListDialog) activity.loadingDialog).setOnConfirmClickListener(downloadApkClickLister);
        ((UpdateListDialog) activity.loadingDialog).setClosable(newVersion.suggest != 10);
        // The listener and closability are set before showing, and setClosable receives false only
        // when suggest is 10.
        activity.loadingDialog.show(activity);
    }
}
