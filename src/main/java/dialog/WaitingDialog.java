/*
 * A ProgressDialog subclass whose create factory builds it with a message and applies the given
 * cancelable flag before returning it.
 */
package dialog;

import android.content.Context;

import dialogs.ProgressDialog;

/** Busy dialog of the camera settings screen. */
public class WaitingDialog extends ProgressDialog {
    public WaitingDialog(Context context, String message) {
        super(context, message);
    }

    public static WaitingDialog create(Context context, String message, Boolean cancelable) {
        WaitingDialog dialog = new WaitingDialog(context, message);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
