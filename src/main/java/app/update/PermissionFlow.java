/*
 * Asks for storage and fine-location permissions through a dialog, and can trigger an automatic
 * update check once none are pending. refreshPendingRequests rebuilds the list from permissions
 * whose last denial is more than two days old. checkPermissions drops those already granted and
 * shows or refreshes the dialog. The dialog's confirm callback asks the system for every
 * permission still listed, under request code 1024. The host activity must forward
 * onRequestPermissionsResult, which prunes granted items, stamps denial times for the rest and
 * closes the dialog.
 */
package app.update;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.widget.dialogs.PermissionRequestDialog;
import com.dalterex.base.ui.activity.BaseActivity;

import app.ui.PermissionUtils;

import util.Callback;
import util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 检查权限
 */
public class PermissionFlow {
    private final static String TAG = "b";
    private PermissionRequestDialog dialog;
    /**
     * Set by startRequest so repeated calls don't restart the flow; nothing in this class clears
     * it.
     */
    private boolean checking = false; // 是否已开始检查
    private final BaseActivity activity;
    private final UpdateHandler updateHandler;
    /**
     * Shared by the refresh, the confirm callback and the result handler; its contents at confirm
     * time decide what gets requested.
     */
    private final List<PermissionRequestDialog.PermissionItem> pendingRequests = new ArrayList<>(); // items需要申请权限的列表


    public PermissionFlow(BaseActivity activity) {
        this.activity = activity;
        this.updateHandler = new UpdateHandler(activity);
        refreshPendingRequests();
    }

    /**
     * 检查权限
     *
     * @param isAutoCheckUpdate 无需申请权限时是否检查更新
     */
    public void checkPermissions(boolean isAutoCheckUpdate) {
        // 刷新列表，存储，定位权限
        refreshPendingRequests();
        // 已授权的项目从列表删除
        for (Iterator<PermissionRequestDialog.PermissionItem> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
            PermissionRequestDialog.PermissionItem item = iterator.next();
            // 已经有该权限则删除该请求
            if (PermissionUtils.hasPermissions(activity, item.descriptions)) {
                iterator.remove(); // 将权限项删除
            }
        }

        // 显示权限请求框
        if (pendingRequests.size() > 0) {
            // The dialog is created and attached only when none is held; otherwise the existing
            // one only gets new items.
            if (dialog == null) {
                dialog = new PermissionRequestDialog(activity, resultCallback);
                dialog.attach(activity);
            }
            dialog.setItems(pendingRequests);
        } else {
            // With nothing to request, isAutoCheckUpdate starts the non-manual update check.
            if (isAutoCheckUpdate) {
                updateHandler.checkUpdate(false);
            }
        }
    }

    public void startRequest() {
        if (checking) {
            return;
        }
        checking = true;
        // 判断弹框
        checkPermissions(true);
    }


    private final Callback resultCallback = new Callback() {
        @Override
        public Object call(Object o) {
            // Flattens every item's permission strings. For example, on API 33 the storage item
            // gives two and location gives one, so three are requested.
            List<String> permissions = new ArrayList<>();
            for (PermissionRequestDialog.PermissionItem item : pendingRequests) {
                permissions.addAll(Arrays.asList(item.descriptions));
            }
            activity.requestPermissions(permissions.toArray(new String[0]), 1024);
            return null;
        }
    };


    /**
     * 权限申请结果回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or empty results, are ignored, leaving the list and the
        // dialog untouched.
        if (requestCode != 1024 || permissions == null || permissions.length == 0) {
            return;
        }

        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];

            // 获取到权限，从权限请求列表删除数据
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 权限请求列表是否请求了该权限
                for (Iterator<PermissionRequestDialog.PermissionItem> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
                    PermissionRequestDialog.PermissionItem item = iterator.next();
                    // An item is removed once hasPermissions reports all its permissions held, and
                    // the scan stops after the first removal for this result.
                    if (PermissionUtils.hasPermissions(activity, item.descriptions)) {
                        iterator.remove(); // 将权限项删除
                        // 获得存储权限后重新初始化全局路径
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            Logger.warn(TAG, "gain storage permission, update global path");
                            StorageMgr.reInitGlobalPath(activity);
                        }
                        break;
                    }
                }
            }
        }

        // 处理拒绝项目
        for (PermissionRequestDialog.PermissionItem item : pendingRequests) {
            // 处理权限申请失败，刷新拒绝弹框操作时间
            List<String> descriptions = Arrays.asList(item.descriptions);
            // Whatever is left counts as denied. The stamp keeps that item out of
            // refreshPendingRequests for two days, and the READ_MEDIA_IMAGES check covers the API
            // 33 storage item.
            if (descriptions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || descriptions.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                PreferenceStore.putLong("permission_deny_storage_taglong", System.currentTimeMillis());
            } else if (descriptions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                PreferenceStore.putLong("permission_deny_location_taglong", System.currentTimeMillis());
            }
        }

        // Cleared so that a later check builds and attaches a fresh dialog.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }


    /**
     * 更新待申请权限列表
     */
    private void refreshPendingRequests() {
        pendingRequests.clear();
        // 仅处理存储卡和定位权限
        // 存储卡权限
        long lastDenyStorageTime = PreferenceStore.getLong("permission_deny_storage_taglong", 0L);
        // 172800000 ms is 48 hours. With the 0 default, a permission never denied always passes
        // this check.
        if (System.currentTimeMillis() - lastDenyStorageTime > 172800000L) { // 两天
            String[] permissions;
            // From API 33, storage access is split into media permissions, so this item carries
            // two strings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 33
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            } else {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            pendingRequests.add(new PermissionRequestDialog.PermissionItem(R.string.permission_lable_storage, R.drawable.permission_icon_album, permissions));
        }
        // 定位权限
        long lastDenyLocationTime = PreferenceStore.getLong("permission_deny_location_taglong", 0L);
        if (System.currentTimeMillis() - lastDenyLocationTime > 172800000L) { // 两天
            pendingRequests.add(new PermissionRequestDialog.PermissionItem(R.string.permission_lable_location, R.drawable.permission_icon_location, Manifest.permission.ACCESS_FINE_LOCATION));
        }
    }
}
