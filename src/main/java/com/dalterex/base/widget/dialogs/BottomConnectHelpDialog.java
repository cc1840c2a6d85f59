package com.dalterex.base.widget.dialogs;

import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import util.Callback;

/**
 * Help after a failed connect. The callback gets the choice: 0 open the phone's Wi-Fi settings,
 * 1 connect again, 2 show the camera guide.
 */
public class BottomConnectHelpDialog extends BottomSelectDialog {

    public BottomConnectHelpDialog() {
    }

    public BottomConnectHelpDialog(BaseActivity activity, Callback callback) {
        super(activity, (dialog, list, position) -> {
            dialog.dismiss();
            callback.call(position);
        }, -1, activity.getResources().getStringArray(R.array.connect_help_choices));
        setTitle(activity.getString(R.string.connect_help_title));
    }
}
