/*
 * Checks and requests Android runtime permissions through the Permissions helper, asking the user
 * with a ConfirmDialog first. The check methods run the success action at once when permissions
 * are held. Otherwise the confirm button dismisses the prompt and calls requestPermissions, whose
 * callback runs the caller's actions. A permanent denial can show a second dialog that opens the
 * permission settings screen. Every dialog is shown with the context cast to BaseActivity, so
 * callers must pass an activity of that type.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import permission.PermissionCallback;
import permission.Permissions;

import java.util.Arrays;
import java.util.List;

import func.Action;
import dialog.ConfirmDialog;
import com.dalterex.libs.comnutils.utils.LogUtils;

public class PermissionUtils {

    /**
     * hasStoragePermission checks only the subset for the running API level, and
     * checkStoragePermission relies on it.
     */
    public static PermissionGroup Storage = new PermissionGroup(
            R.string.menu_sd_list,
            Arrays.asList(
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            )
    );

    /**
     * A stringResId of 0 gives an empty group description in the denied dialog.
     */
    public static PermissionGroup Location = new PermissionGroup(
            0,
            Arrays.asList(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
            )
    );

    public static boolean hasStoragePermission(Context context) {
        // API 33 split storage access into per-media read permissions. Newer systems therefore
        // check image and video access, and older ones check the write permission.
        if (Build.VERSION.SDK_INT >= 33) {
            return hasPermissions(context,
                    "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"
            );
        } else {
            return hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * onSuccess is invoked without a null check when permission is already held, so it must be
     * non-null there. onCancel may be null.
     */
    public static void checkStoragePermission(final Context context, final Action onSuccess, final Action onCancel) {
        if (hasStoragePermission(context)) {
            onSuccess.invoke();
            return;
        }
        // The hint string becomes the title, and the second string lands in createDialog's msg
        // slot.
        ConfirmDialog confirmDialog = DialogFactory.createDialog(context, context.getString(R.string.permission_storage_hit), "Local_Service_Dlg");
        confirmDialog.setCancelText(context.getString(R.string.comm_btn_cancel));
        confirmDialog.setConfirmText(context.getString(R.string.comm_btn_confirm));
        confirmDialog.setConfirmListener(v -> onStorageDialogConfirm(confirmDialog, context, onSuccess, onCancel, v));
        confirmDialog.setOnCancelClickListener(v -> onStorageDialogCancel(confirmDialog, onCancel, v));
        confirmDialog.show((BaseActivity) context);
    }

    /**
     * Dismisses first so the prompt is gone before onCancel runs.
     */
    public static void onStorageDialogCancel(ConfirmDialog confirmDialog, Action onCancel, View v) {
        confirmDialog.dismiss();
        if (onCancel != null) {
            onCancel.invoke();
        }
    }

    public static void onStorageDialogConfirm(ConfirmDialog confirmDialog, Context context, Action onSuccess, Action onCancel, View v) {
        // Dismisses the prompt before the request starts. Because isShowPermissionDialog is true,
        // a permanent denial then also shows the settings dialog.
        confirmDialog.dismiss();
        // onCancel goes in the onAccomplish slot and onRefuse is null, so a result reported to onGranted
        // without all runs nothing.
        requestPermissions(context, Storage, true, () -> {
            onStorageGranted(context, onSuccess);
        }, null, onCancel);
    }

    /**
     * The global path is reinitialized before onSuccess, so the callback works with paths built
     * after the grant.
     */
    public static void onStorageGranted(Context context, Action onSuccess) {
        LogUtils.w("PermissionUtils", "gain storage permission, update global path");
        StorageMgr.reInitGlobalPath(context);
        if (onSuccess != null) onSuccess.invoke();
    }

    public static void checkLocationPermission(final Context context, final Action onSuccess) {
        // Both coarse and fine location must be granted to skip the prompt.
        if (hasPermissions(context, Location.permissions.toArray(new String[0]))) {
            onSuccess.invoke();
            return;
        }
        // Unlike the storage flow, no cancel action is registered, so the caller hears back only
        // on success.
        ConfirmDialog confirmDialog = DialogFactory.createDialog(context, context.getString(R.string.permission_fine_location_hit), "Local_Service_Dlg");
        confirmDialog.setCancelText(context.getString(R.string.comm_btn_cancel));
        confirmDialog.setConfirmText(context.getString(R.string.comm_btn_confirm));
        confirmDialog.setConfirmListener(v -> {
            onLocationDialogConfirm(confirmDialog, context, onSuccess, v);
        });
        confirmDialog.show((BaseActivity) context);
    }

    public static void onLocationDialogConfirm(ConfirmDialog confirmDialog, Context context, Action onSuccess, View v) {
        confirmDialog.dismiss();
        // With onRefuse and onAccomplish null, a partial grant or a denial runs no caller action.
        // The settings dialog can still appear.
        requestPermissions(context, Location, true, onSuccess, null, null);
    }

    public static boolean hasPermissions(final Context context, String... permissions) {
        return Permissions.isGranted(context, permissions);
    }

    /**
     * onSuccess runs only when onGranted reports all as true, otherwise onRefuse runs. onAccomplish runs
     * on every call to onDenied, before the optional denied dialog. Any of these actions may be null.
     */
    public static void requestPermissions(final Context context, final PermissionGroup permissionGroup,
                                          final boolean isShowPermissionDialog,
                                          final Action onSuccess, final Action onRefuse, final Action onAccomplish) {
        // Resolved once before the request so the callback can reuse it. Ids of zero or less, such
        // as Location's 0, give an empty string instead of a resource lookup.
        final String groupDesc;
        if (permissionGroup.stringResId <= 0) {
            groupDesc = "";
        } else {
            groupDesc = context.getString(permissionGroup.stringResId);
        }
        Permissions.with(context)
                .permission(permissionGroup.permissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // When all is false only part of the group was granted, and that case runs
                        // onRefuse instead of onSuccess.
                        if (all) {
                            if (onSuccess != null) {
                                onSuccess.invoke();
                            }
                        } else {
                            if (onRefuse != null) {
                                onRefuse.invoke();
                            }
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        if (onAccomplish != null) {
                            onAccomplish.invoke();
                        }
                        // The settings dialog appears only when the callback's never flag is true
                        // and the caller enabled it. The denied list is passed along for the
                        // settings screen.
                        if (never && isShowPermissionDialog) {
                            showDeniedDialog(context, groupDesc, permissions);
                        }
                    }
                });
    }

    /**
     * stringResId holds resolved text, not an id. String.format places it into the localized hint.
     */
    public static void showDeniedDialog(final Context context, String stringResId, final List<String> permissions) {
        final ConfirmDialog confirmDialog = DialogFactory.createDialog(context, String.format(context.getString(R.string.tips_denied_permission_go_to_setting), stringResId), "request_permission_dlg");
        confirmDialog.setCancelText(context.getString(R.string.comm_btn_cancel));
        confirmDialog.setConfirmText(context.getString(R.string.comm_btn_goto_setting));
        confirmDialog.setConfirmTextColor(R.color.color_front_warn);
        confirmDialog.setConfirmListener(v -> {
            onDeniedDialogConfirm(confirmDialog, context, permissions, v);
        });
        confirmDialog.show((BaseActivity) context);
    }

    public static void onDeniedDialogConfirm(ConfirmDialog confirmDialog, Context context, List permissions, View v) {
        confirmDialog.dismiss();
        Permissions.startPermissionActivity(context, permissions);
    }

    /**
     * Pairs a description string resource with the permissions requested together. The list is
     * stored by reference, and both fields are public and mutable.
     */
    public static class PermissionGroup {
        public int stringResId;
        public List<String> permissions;

        public PermissionGroup(int stringResId, List<String> permissions) {
            this.stringResId = stringResId;
            this.permissions = permissions;
        }
    }
}
