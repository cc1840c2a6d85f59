/*
 * Wraps a share row in a confirm dialog placed at the bottom of the window, and closes the dialog
 * once a share target has been used.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.Context;
import android.view.Gravity;

import com.dalterex.app.ui.widget.ShareViewLayout;

import dialog.ConfirmDialog;

/** Bottom sheet with the share targets for the current file. */
public class BottomShareDialog extends ConfirmDialog {

    public BottomShareDialog(Context context, ShareViewLayout.ShareDataProvider provider) {
        super(context, "bottom_share_dialog");
        ShareViewLayout shareView = new ShareViewLayout(context, null, provider);
        // Any completed share tap closes the sheet.
        shareView.onShared = this::dismiss;
        // Index 0 puts the share targets above the dialog's other content.
        contentLayout.addView(shareView, 0);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void showDialog() {
        show();
    }
}
