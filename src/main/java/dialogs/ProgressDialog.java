package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import dialog.ConfirmDialog;

/** Busy dialog: a spinner, a message and an optional progress text; no buttons. */
public class ProgressDialog extends ConfirmDialog {
    /** The dialog shown last, for dismissLoading. */
    public static ProgressDialog current;

    public final TextView progressView;

    public ProgressDialog(Context context, String message) {
        super(context, "progress_dialog");
        contentLayout.addView(new ProgressBar(context), 0);
        progressView = new TextView(context);
        progressView.setVisibility(View.GONE);
        contentLayout.addView(progressView, 1);
        buttonLayout.setVisibility(View.GONE);
        setMessage(message);
    }

    public static ProgressDialog create(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context, message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static void dismissLoading() {
        if (current != null) {
            current.dismiss();
        }
    }

    @Override
    public void show() {
        current = this;
        super.show();
    }

    @Override
    public void dismiss() {
        if (current == this) {
            current = null;
        }
        super.dismiss();
    }

    /** Makes this the dialog that dismissLoading closes. */
    public void startLoading() {
        current = this;
    }

    public void setNotCancelable() {
        setCancelable(false);
    }

    /** Shows the progress text line (empty until setProgressText). */
    public void setup() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void setProgressText(String text) {
        progressView.setText(text);
    }
}
