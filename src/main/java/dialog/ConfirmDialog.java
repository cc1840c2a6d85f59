/*
 * Builds the dialog's views in code: a vertical layout with title and message texts, then an
 * end-aligned row with cancel and confirm buttons. Title and message stay hidden until setTitle or
 * setMessage gives them text, and confirm shows only in the two-button style. Both buttons go
 * through onButtonClick, so a listener that should close the dialog must dismiss it itself. The
 * show overloads skip showing when the activity is finishing or destroyed.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.base.R;

/**
 * The app's message dialog: title, message and a cancel button, plus a confirm button in the
 * two-button style. A button without a listener dismisses the dialog.
 */
public class ConfirmDialog extends Dialog {
    public enum ButtonStyle { ONE_BUTTON_VIEW, TWO_BUTTON_VIEW }

    public final String tag;
    public final LinearLayout contentLayout, buttonLayout;
    public final TextView titleView, messageView, cancelView, confirmView;
    /**
     * No view is created for this field here; setInputFilters and getInputText use it, so it has
     * to be assigned before either is called.
     */
    public EditText inputView;
    public View.OnClickListener confirmListener, cancelListener;

    public ConfirmDialog(Context context, String tag) {
        super(context);
        this.tag = tag;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels; at density 2.0 this is 32 px for the layout padding, and each
        // text gets half of it, 16 px, on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(pad, pad, pad, pad);
        titleView = addText(contentLayout, 18, pad);
        messageView = addText(contentLayout, 15, pad);
        buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.END);
        contentLayout.addView(buttonLayout);
        // Cancel is added first, so confirm sits after it at the end of the row.
        cancelView = addText(buttonLayout, 16, pad);
        confirmView = addText(buttonLayout, 16, pad);
        cancelView.setText(R.string.comm_btn_cancel);
        confirmView.setText(R.string.comm_btn_confirm);
        // The lambdas read the listener fields at click time, so listeners set after construction
        // still take effect.
        cancelView.setOnClickListener(v -> onButtonClick(cancelListener, v));
        confirmView.setOnClickListener(v -> onButtonClick(confirmListener, v));
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        // The dialog starts in the one-button style, with only cancel visible.
        setButtonStyle(ButtonStyle.ONE_BUTTON_VIEW);
        setContentView(contentLayout);
    }

    private TextView addText(LinearLayout parent, int sizeSp, int pad) {
        TextView view = new TextView(getContext());
        view.setTextSize(sizeSp);
        view.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        parent.addView(view);
        return view;
    }

    private void onButtonClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    public void setButtonStyle(ButtonStyle style) {
        // Only confirm's visibility changes; cancel stays visible in both styles.
        confirmView.setVisibility(style == ButtonStyle.TWO_BUTTON_VIEW ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmTextColor(int colorResId) {
        // Takes a colour resource id and resolves it, not a colour value.
        confirmView.setTextColor(getContext().getColor(colorResId));
    }

    public void setConfirmColor(int colorResId) {
        setConfirmTextColor(colorResId);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setInputFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    public void show(Activity activity) {
        // Showing a dialog whose activity is finishing or destroyed can fail with a bad window
        // token, so the call is dropped then.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }

    /** Shows the dialog and dismisses it after timeoutSeconds. */
    public void show(Activity activity, int timeoutSeconds) {
        show(activity);
        // The delayed dismiss is posted even when show(activity) did not show the dialog; the
        // multiply is done in long, so 5 seconds gives 5000 ms.
        getWindow().getDecorView().postDelayed(this::dismiss, timeoutSeconds * 1000L);
    }
}
