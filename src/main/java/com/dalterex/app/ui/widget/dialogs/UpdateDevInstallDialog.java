/*
 * Shows a non-cancelable progress dialog while a worker thread runs the camera firmware update
 * through UpdateService. Listener callbacks may arrive off the UI thread, so every UI change is
 * posted to the dialog's window. Upload progress becomes a percentage text. An upload error or the
 * final result closes the dialog and passes a success flag to the callback.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;

import dialogs.ProgressDialog;
import listener.UpdateListener;
import util.Callback;
import util.NamedThread;

/** Uploads a downloaded firmware to the camera and installs it, showing the progress; the callback gets the result. */
public class UpdateDevInstallDialog extends ProgressDialog {
    private final UpdateService updateService;
    private final Device device;
    private final Version version;
    private final Callback callback;

    public UpdateDevInstallDialog(Context context, UpdateService updateService, Device device, Version version, Callback callback) {
        // The title names the camera model and the firmware version being installed.
        super(context, device.model + " " + version.version);
        this.updateService = updateService;
        this.device = device;
        this.version = version;
        this.callback = callback;
        // Not cancelable, so the user cannot close the dialog partway through an install.
        setCancelable(false);
        setup();
    }

    public void showDialog() {
        show();
        // The update runs on its own thread so the UI thread stays free while the dialog shows
        // progress.
        new NamedThread("update_install") {
            @Override
            public void vrun() {
                updateService.updateDev(device, version, new UpdateListener() {
                    // Set by onStart. Until then it is 0, which the progress text treats as
                    // unknown.
                    private long total;

                    @Override
                    public void onStart(long uploadSize) {
                        total = uploadSize;
                    }

                    @Override
                    public void onUploadSize(long curSize) {
                        // For example, 500 of 2000 bytes shows "25%". A total of 0 shows an empty
                        // text instead of dividing by zero.
                        post(() -> setProgressText(total > 0 ? curSize * 100 / total + "%" : ""));
                    }

                    @Override
                    public void onFinish(String url, String responseResult) {
                    }

                    @Override
                    public void onUpError(Exception e) {
                        // An upload failure ends the dialog with false; onDone's success flag is
                        // passed the same way.
                        finish(false);
                    }

                    @Override
                    public void onDone(boolean success, boolean reboot) {
                        finish(success);
                    }
                });
            }
        }.start();
    }

    private void post(Runnable action) {
        // Posting to the decor view runs the action on the UI thread.
        getWindow().getDecorView().post(action);
    }

    private void finish(boolean success) {
        post(() -> {
            dismiss();
            // The callback runs after the dismiss call and receives a Boolean success flag.
            callback.call(success);
        });
    }
}
