package dialogs;

import android.app.Activity;
import android.content.Context;

import dialog.ConfirmDialog;

/** Message dialog with a countdown: each tick reports the seconds left, and it closes itself at zero. */
public class CountdownDialog extends ConfirmDialog {

    public interface OnTickListener {
        void onTick(int remaining);
    }

    public CountdownDialog(Context context, String message) {
        super(context, "countdown_dialog");
        setMessage(message);
    }

    public static CountdownDialog create(Context context, String message, boolean cancelable) {
        CountdownDialog dialog = new CountdownDialog(context, message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void showDialog() {
        show();
    }

    public void updateMessage(String message) {
        setMessage(message);
    }

    /** Counts count ticks of intervalMs down on the activity's main thread while the dialog shows. */
    public void startCountdown(Activity activity, int count, long intervalMs, OnTickListener listener) {
        Runnable tick = new Runnable() {
            int remaining = count;

            @Override
            public void run() {
                if (!isShowing() || activity.isFinishing()) {
                    return;
                }
                remaining--;
                listener.onTick(remaining);
                if (remaining <= 0) {
                    dismiss();
                } else {
                    activity.getWindow().getDecorView().postDelayed(this, intervalMs);
                }
            }
        };
        activity.getWindow().getDecorView().postDelayed(tick, intervalMs);
    }
}
