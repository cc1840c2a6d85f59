/*
 * Crops an image from the gallery or the camera with the uCrop library and hands the cropped
 * file's URI to a callback. cropFromGallery and cropFromCamera choose a temp destination file and
 * ask PermissionRequester for a source URI. startCrop then sets up the crop screen for the
 * CropTarget and launches it through ActivityLauncher, and handleCropResult reads the returned
 * intent.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.activity.result.ActivityResultCaller;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import launcher.ActivityLauncher;

import util.Logger;

import func.Callback;

import storage.FileNameUtils;

public class ImageCropManager {

    /**
     * AVATAR crops 1:1 under a circular dim layer; BG crops at 375:270, about 1.39 width per unit
     * of height, with a rectangular layer.
     */
    public enum CropTarget {AVATAR, BG}

    public final Context context;
    public final CropTarget target;
    public final PermissionRequester permissions;
    public final ActivityLauncher activityLauncher;

    public ImageCropManager(Context context, ActivityResultCaller caller, CropTarget target) {
        this.context = context;
        this.target = target;
        this.permissions = new PermissionRequester(context, caller);
        this.activityLauncher = new ActivityLauncher(caller);
    }

    public final void startCrop(Uri source, Uri destination, Callback<Uri> callback) {
        // The permission flows pass null when a pick is cancelled or denied, so the crop screen is
        // skipped and the callback is never invoked.
        if (source == null || destination == null) return;
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setStatusBarColor(0xFF000000);
        options.setToolbarColor(0xFF000000);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setToolbarWidgetColor(0xFFFFFFFF);

        // Starts at 1:1, and only BG replaces it.
        Pair<Float, Float> aspect = Pair.create(1.0f, 1.0f);
        if (target == CropTarget.AVATAR) {
            options.setCircleDimmedLayer(true);
        } else if (target == CropTarget.BG) {
            options.setCircleDimmedLayer(false);
            aspect = Pair.create(375.0f, 270.0f);
        }
        Intent intent = UCrop.of(source, destination)
                .withAspectRatio(aspect.first, aspect.second)
                .withOptions(options)
                .getIntent(context);
        activityLauncher.launch(intent, (resultCode, data) ->
                handleCropResult(callback, resultCode, data));
    }

    /**
     * Only RESULT_OK reaches the callback. UCrop.RESULT_ERROR is logged, and any other code or a
     * null intent does nothing.
     */
    public static void handleCropResult(Callback<Uri> callback, Integer resultCode, Intent data) {
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK) {
            callback.invoke(UCrop.getOutput(data));
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Logger.error("ImgCropLauncherMgr", UCrop.getError(data));
        }
    }

    public void cropFromGallery(Callback<Uri> callback) {
        // The destination is fixed before the pick, so the crop writes to this temp path whatever
        // image is chosen.
        Uri destination = Uri.fromFile(new File(FileNameUtils.getTempPath()));
        permissions.pickImage(uri -> onGalleryPicked(destination, callback, uri));
    }

    private void onGalleryPicked(Uri destination, Callback callback, Uri picked) {
        startCrop(picked, destination, callback);
    }

    public void cropFromCamera(Callback<Uri> callback) {
        Uri destination = Uri.fromFile(new File(FileNameUtils.getTempPath()));
        permissions.takePhoto(uri -> onCameraPicked(destination, callback, uri));
    }

    private void onCameraPicked(Uri destination, Callback callback, Uri picked) {
        startCrop(picked, destination, callback);
    }
}
