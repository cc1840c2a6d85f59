package com.dalterex.app.ui.widget.dialogs;

import android.content.Context;

import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;

import java.util.List;

import util.Callback;

/** Downloads new device firmware files and stores their local paths; the callback gets each Version. */
public class UpdateDevDownloadDialog extends UpdateDownloadDialog {
    private final UpdateService updateService;

    public UpdateDevDownloadDialog(Context context, UpdateService updateService, List<Version> versions, Callback callback) {
        super(context, versions, callback);
        this.updateService = updateService;
    }

    @Override
    protected void onDownloaded(Version version) {
        updateService.versionDao.save(version);
    }
}
