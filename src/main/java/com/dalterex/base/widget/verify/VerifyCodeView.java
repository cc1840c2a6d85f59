/*
 * A vertical layout built in code: a TextView for where the code went, a numeric EditText capped
 * at CODE_LENGTH characters, and a resend TextView. Reaching the full length reports
 * onInputComplete. setPhone clears the entry and starts a countdown on a main-thread Handler that
 * lowers remaining each second and rewrites the resend text. Tapping resend calls onSubmit only
 * once remaining is zero or less. Events are dropped until setAdapter supplies a listener, and
 * release stops pending ticks.
 */
package com.dalterex.base.widget.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry of the verification code sent to a phone/e-mail: reports a complete code, and after a countdown
 * lets the user ask for a new code (onSubmit).
 */
public class VerifyCodeView extends LinearLayout {
    /**
     * Used by both the length filter and the completion check, so the entry cannot grow past the
     * length that counts as complete.
     */
    private static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        void onInputComplete(VerifyCodeView verifyCodeView, String code);

        void onSubmit(VerifyCodeView verifyCodeView);
    }

    private final TextView phoneView;
    private final EditText codeEdit;
    private final TextView resendView;
    /**
     * Bound to the main looper, so tick runs on the UI thread and may update resendView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnInputListener listener;
    /**
     * Seconds left before resend is allowed; 0 or below enables it.
     */
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrement first, then show. With setPhone(p, 3) the text reads "3s", then "2s" after
            // one second, "1s" after two, and "Resend" after three, when rescheduling stops.
            remaining--;
            showCountdown();
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phoneView = new TextView(context);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        resendView = new TextView(context);
        addView(phoneView);
        addView(codeEdit);
        addView(resendView);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever a change leaves exactly CODE_LENGTH characters, such as typing
                // the sixth digit, or replacing a digit while the length stays at six.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onInputComplete(VerifyCodeView.this, s.toString());
                }
            }
        });
        resendView.setOnClickListener(v -> {
            // While the countdown is running, taps are ignored.
            if (remaining <= 0 && listener != null) {
                listener.onSubmit(this);
            }
        });
    }

    public void setAdapter(OnInputListener listener) {
        this.listener = listener;
    }

    /** Shows where the code went and starts the resend countdown of the given seconds. */
    public void setPhone(String phone, int seconds) {
        phoneView.setText(phone);
        // Clearing fires afterTextChanged with length 0, which reports nothing.
        clearInput(true);
        // Drops any pending tick so that repeated setPhone calls do not run two countdowns that
        // each decrement remaining.
        handler.removeCallbacks(tick);
        remaining = seconds;
        showCountdown();
        // The first decrement happens one second after the initial seconds value is shown.
        handler.postDelayed(tick, 1000);
    }

    /** Empties the entry; with showKeyboard the entry takes the focus and the soft keyboard. */
    public void clearInput(boolean showKeyboard) {
        codeEdit.setText("");
        if (showKeyboard) {
            codeEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(codeEdit, 0);
        }
    }

    public void release() {
        // The posted Runnable holds this view, so calling release when the host goes away stops
        // both the countdown and that reference.
        handler.removeCallbacks(tick);
    }

    private void showCountdown() {
        // For example, remaining 5 shows "5s", and remaining 0 shows "Resend".
        resendView.setText(remaining > 0 ? remaining + "s" : "Resend");
    }
}
