/*
 * Downloads each Version's downloadPath one at a time on a worker thread into the temporary cache
 * folder, with the progress text naming the item being loaded. A successful download records the
 * file's absolute path in localPath, runs onDownloaded on the worker thread, and posts the Version
 * to the callback on the UI thread. A failed download is skipped with no callback. The dialog is
 * dismissed after the loop.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.Context;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.update.model.Version;

import java.io.File;
import java.util.List;

import app.download.HttpDownloader;
import dialogs.ProgressDialog;
import util.Callback;
import util.FileUtils2;
import util.NamedThread;

/** Downloads versions into the cache folder, showing which one is loading; each finished one goes to the callback. */
class UpdateDownloadDialog extends ProgressDialog {
    private final List<Version> versions;
    private final Callback callback;

    UpdateDownloadDialog(Context context, List<Version> versions, Callback callback) {
        super(context, "");
        this.versions = versions;
        this.callback = callback;
        setCancelable(false);
        // The dialog cannot be canceled by the user; it closes only when every version has been
        // tried.
        setup();
    }

    /** Shows the dialog and starts the downloads. */
    public void showDialog() {
        show();
        new NamedThread("update_download") {
            @Override
            public void vrun() {
                for (Version version : versions) {
                    getWindow().getDecorView().post(() -> setProgressText(version.model + " " + version.version));
                    // The cache file is named after the last part of the download path, so two
                    // versions with the same file name share one local file.
                    File file = new File(StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils2.getFileName(version.downloadPath));
                    if (!new HttpDownloader().download(version.downloadPath, file)) {
                        // A failed download moves on to the next version, and the callback never
                        // hears about the one that failed.
                        continue;
                    }
                    // localPath is set before onDownloaded and the callback, so both see where the
                    // file is.
                    version.localPath = file.getAbsolutePath();
                    onDownloaded(version);
                    getWindow().getDecorView().post(() -> callback.call(version));
                }
                // Posted after every callback post, so on the UI thread all callbacks run before
                // the dialog closes.
                getWindow().getDecorView().post(() -> dismiss());
            }
        }.start();
    }

    /** Called on the download thread after each version is saved. */
    protected void onDownloaded(Version version) {
    }
}
