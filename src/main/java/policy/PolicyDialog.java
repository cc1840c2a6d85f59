/*
 * Shows a two-button consent dialog whose message ends with two tappable titles, service terms and
 * privacy policy, each opening AppPolicyActivity. Disagree dismisses the dialog and finishes the
 * host activity. Agree runs whatever listener setOnAgreeListener hands on as the confirm listener.
 */
package policy;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.dalterex.app.ui.activity.AppPolicyActivity;

import com.dalterex.base.R;

import dialog.ConfirmDialog;
import linkspan.LinkColorSpan;

/** Asks to agree to the service terms and privacy policy; disagreeing closes the activity. */
public class PolicyDialog extends ConfirmDialog {

    public PolicyDialog(Activity activity) {
        super(activity, "policy_dialog");
        setButtonStyle(ButtonStyle.TWO_BUTTON_VIEW);
        setCancelable(false);
        setTitle(activity.getString(R.string.policy_dialog_title));
        setMessage(activity.getString(R.string.policy_dialog_message));
        // The spaces keep the message and both link titles apart.
        messageView.append(" ");
        messageView.append(link(activity, R.string.app_service_text, 0));
        messageView.append(" ");
        messageView.append(link(activity, R.string.app_treaty_text, 1));
        // LinkMovementMethod sends taps on the message text to the spans' onClick; without it, the
        // titles do not react.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        setCancelText(activity.getString(R.string.policy_dialog_disagree));
        setConfirmText(activity.getString(R.string.policy_dialog_agree));
        setOnCancelClickListener(v -> {
            dismiss();
            activity.finish();
        });
    }

    /** A tappable title that opens AppPolicyActivity with from_where 0 (service terms) or 1 (privacy policy). */
    private static SpannableString link(Activity activity, int textRes, int fromWhere) {
        LinkColorSpan span = new LinkColorSpan() {
            @Override
            public void onClick(View widget) {
                // state is read at tap time and is set below to fromWhere, so the extra is 0 for
                // service terms and 1 for privacy policy.
                activity.startActivity(new Intent(activity, AppPolicyActivity.class).putExtra("from_where", state));
            }
        };
        span.setLinkColor(activity.getColor(R.color.color_font_link));
        span.state = fromWhere;
        SpannableString text = new SpannableString(activity.getString(textRes));
        // The span covers the whole title, and EXCLUSIVE_EXCLUSIVE keeps text added on either side
        // out of the link.
        text.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public void setOnAgreeListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}
