/*
 * Gets media URIs for callers while dealing with runtime permissions. Each public method starts
 * one launcher flow and sends its outcomes in one of three ways. A result goes straight to the
 * caller's callback. A denial shows a confirm dialog whose buttons both call the permission's
 * onDenied, dismiss the dialog and invoke the callback with null. A cancel invokes the callback
 * with null directly, so callers must treat null as "no media".
 */
package app.picker;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCaller;

import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.Collections;
import java.util.List;

import launcher.CameraLauncher;
import launcher.CameraPermissionLauncher;
import launcher.GalleryLauncher;
import launcher.MediaLauncher;
import launcher.PermissionCallback;

import func.Callback;

import app.ui.DialogFactory;

import dialog.ConfirmDialog;

import permission.Permissions;

public class PermissionRequester {

    /**
     * Also hosts the denial dialogs, which cast it to BaseActivity, so it must be one.
     */
    public final Context context;
    public final GalleryLauncher galleryLauncher;
    public final MediaLauncher mediaLauncher;
    public final CameraLauncher cameraLauncher;
    public final CameraPermissionLauncher cameraPermissionLauncher;

    public PermissionRequester(Context context, ActivityResultCaller caller) {
        this.context = context;
        this.galleryLauncher = new GalleryLauncher(caller);
        this.mediaLauncher = new MediaLauncher(caller);
        this.cameraLauncher = new CameraLauncher(caller);
        this.cameraPermissionLauncher = new CameraPermissionLauncher(caller);
    }

    /**
     * The second lambda gets a PermissionCallback for the denied case, and the third runs on
     * cancel. Both end in callback(null), so the result lambda is the only path that delivers a
     * URI.
     */
    public void pickImage(Callback<Uri> callback){
        galleryLauncher.pickImage(callback::invoke,
                permission -> showGalleryDeniedDialog(callback, permission),
                () -> notifyGalleryCancelled(callback));
    }

    /**
     * The cancel button and the confirm button share onGalleryDialogCancel, so either choice
     * reports the denial and null exactly once per click.
     */
    private void showGalleryDeniedDialog(Callback callback, PermissionCallback permission) {
        String message = "你已拒绝存储权限，请到设置页面中手动打开？";
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(context, message,
                "PermissionDialog");
        dialog.setCancelText(context.getString(R.string.comm_btn_cancel));
        dialog.setConfirmText(context.getString(R.string.comm_btn_confirm));

        // Confirm opens the app's settings page, then ends the pick the same way as cancel.
        dialog.setOnCancelClickListener(v -> {
            onGalleryDialogCancel(permission, dialog, callback, v);
        });
        dialog.setOnConfirmListener(v -> {
            Permissions.startPermissionActivity(context,
                    Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE));
            onGalleryDialogCancel(permission, dialog, callback, v);
        });
        // The cast throws a ClassCastException if context is not a BaseActivity. That happens
        // after the listeners are set, so the callback would then never be invoked.
        dialog.show((BaseActivity) context);
    }

    public static void onGalleryDialogCancel(
            PermissionCallback permission,
            ConfirmDialog dialog,
            Callback callback,
            View v
    ) {
        // The launcher learns first that the denial stands, then the dialog closes, then the
        // caller gets null.
        permission.onDenied();
        dialog.dismiss();
        callback.invoke(null);
    }

    /**
     * A cancel carries no URI, so the caller gets the same null it would get after a denial.
     */
    public static void notifyGalleryCancelled(Callback callback) {
        callback.invoke(null);
    }

    /**
     * CAMERA is requested first. Only the granted lambda reaches the media pick, and denial or
     * cancel produce null like the storage flows.
     */
    public void takePhoto(Callback<Uri> callback) {
        cameraPermissionLauncher.request(Manifest.permission.CAMERA,
                () -> requestPhotoPermission(callback),
                (permission) -> showCameraDeniedDialog(callback, permission),
                () -> notifyCameraCancelled(callback));
    }

    /**
     * Runs after CAMERA is granted and forwards the MediaLauncher's URI unchanged.
     */
    private void requestPhotoPermission(Callback callback) {
        mediaLauncher.pick(callback::invoke);
    }

    /**
     * Same pattern as the storage dialogs, but confirm asks for the settings page of the CAMERA
     * permission instead of READ_EXTERNAL_STORAGE.
     */
    private void showCameraDeniedDialog(Callback callback, PermissionCallback permission) {
        String message = "你已拒绝相机权限，请到设置页面中手动打开？";
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(context, message,
                "PermissionDialog");
        dialog.setCancelText(context.getString(R.string.comm_btn_cancel));
        dialog.setConfirmText(context.getString(R.string.comm_btn_confirm));

        dialog.setOnCancelClickListener(v -> {
            onCameraDialogCancel(permission, dialog, callback, v);
        });
        dialog.setOnConfirmListener(v -> {
            Permissions.startPermissionActivity(context,
                    Collections.singletonList(Manifest.permission.CAMERA));
            onCameraDialogCancel(permission, dialog, callback, v);
        });
        // Same BaseActivity requirement as the other dialogs.
        dialog.show((BaseActivity) context);
    }

    public static void onCameraDialogCancel(
            PermissionCallback permission,
            ConfirmDialog dialog,
            Callback callback, View v
    ) {
        permission.onDenied();
        dialog.dismiss();
        callback.invoke(null);
    }

    public static void notifyCameraCancelled(Callback callback) {
        callback.invoke(null);
    }

    /**
     * Video picks reuse the storage denial message and the READ_EXTERNAL_STORAGE settings request
     * used for images.
     */
    public void pickVideo(Callback<Uri> callback) {
        galleryLauncher.pickVideo(callback::invoke,
                permission -> showStorageSettingsDialog(callback, permission),
                () -> notifyPermissionCancelled(callback));
    }

    /**
     * Both buttons go through onStorageSettingsCancel, so confirm differs from cancel only by
     * opening the settings request first.
     */
    private void showStorageSettingsDialog(Callback callback, PermissionCallback permission) {
        String message = "你已拒绝存储权限，请到设置页面中手动打开？";
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(context, message,
                "PermissionDialog");
        dialog.setCancelText(context.getString(R.string.comm_btn_cancel));
        dialog.setConfirmText(context.getString(R.string.comm_btn_confirm));

        dialog.setOnCancelClickListener(v -> {
            onStorageSettingsCancel(permission, dialog, callback, v);
        });
        dialog.setOnConfirmListener(v -> {
            Permissions.startPermissionActivity(context,
                    Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE));
            onStorageSettingsCancel(permission, dialog, callback, v);
        });
        dialog.show((BaseActivity) context);
    }

    public static void onStorageSettingsCancel(
            PermissionCallback permission,
            ConfirmDialog dialog,
            Callback callback,
            View v
    ) {
        permission.onDenied();
        dialog.dismiss();
        callback.invoke(null);
    }

    public static void notifyPermissionCancelled(Callback callback) {
        callback.invoke(null);
    }

    /**
     * Goes through cameraLauncher even though it picks images. On denial or cancel the callback
     * gets a null list, not an empty one, so callers must check for null before iterating.
     */
    public void pickMultipleImages(Callback<List<Uri>> callback) {
        cameraLauncher.pickMultiple(callback::invoke,
                permission -> showStorageDeniedDialog(callback, permission),
                () -> notifyStorageCancelled(callback));
    }

    /**
     * Apart from the callback type, this matches the image-pick denial dialog:
     * READ_EXTERNAL_STORAGE, and null after either button.
     */
    private void showStorageDeniedDialog(Callback callback, PermissionCallback permission) {
        String message = "你已拒绝存储权限，请到设置页面中手动打开？";
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(context, message,
                "PermissionDialog");
        dialog.setCancelText(context.getString(R.string.comm_btn_cancel));
        dialog.setConfirmText(context.getString(R.string.comm_btn_confirm));

        dialog.setOnCancelClickListener(view -> {
            onStorageDialogCancel(permission, dialog, callback, view);
        });
        dialog.setOnConfirmListener(view -> {
            Permissions.startPermissionActivity(context,
                    Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE));
            onStorageDialogCancel(permission, dialog, callback, view);
        });
        dialog.show((BaseActivity) context);
    }

    public static void onStorageDialogCancel(
            PermissionCallback permission,
            ConfirmDialog dialog, Callback callback,
            View view
    ) {
        // The order matches the other denial handlers: report onDenied, close the dialog, then
        // send null, here in place of a List.
        permission.onDenied();
        dialog.dismiss();
        callback.invoke(null);
    }

    public static void notifyStorageCancelled(Callback callback) {
        callback.invoke(null);
    }
}
