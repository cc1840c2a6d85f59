package com.dalterex.app.ui.widget.dialogs;

import android.content.Context;

import com.dalterex.app.core.modules.update.model.Version;

import java.util.Collections;

import util.Callback;

/** Downloads the new app package; the callback gets the Version with its localPath to install. */
public class UpdateAppDialog extends UpdateDownloadDialog {

    public UpdateAppDialog(Context context, Version version, Callback callback) {
        super(context, Collections.singletonList(version), callback);
    }
}
