package policy;

import android.app.Activity;
import android.view.View;

import com.dalterex.base.R;

import dialog.ConfirmDialog;

/** Asks to agree to the service terms and privacy policy; disagreeing closes the activity. */
public class PolicyDialog extends ConfirmDialog {

    public PolicyDialog(Activity activity) {
        super(activity, "policy_dialog");
        setButtonStyle(ButtonStyle.TWO_BUTTON_VIEW);
        setCancelable(false);
        setTitle(activity.getString(R.string.policy_dialog_title));
        setMessage(activity.getString(R.string.policy_dialog_message));
        setCancelText(activity.getString(R.string.policy_dialog_disagree));
        setConfirmText(activity.getString(R.string.policy_dialog_agree));
        setOnCancelClickListener(v -> {
            dismiss();
            activity.finish();
        });
    }

    public void setOnAgreeListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}
