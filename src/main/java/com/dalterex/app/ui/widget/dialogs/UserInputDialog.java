package com.dalterex.app.ui.widget.dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import dialog.ConfirmDialog;

/** Edits one text (nickname, signature...); on confirm the callback gets the dialog's tag and the text. */
public class UserInputDialog extends ConfirmDialog {

    /** Receives the confirmed text; getInput() returns the last one. */
    public abstract static class InputCallback {
        private String input;

        public abstract void onInputChanged(int tag, String input);

        public String getInput() {
            return input;
        }
    }

    public UserInputDialog(Context context, int tag, String title, String text, String hint, int maxLength, InputCallback callback) {
        super(context, "user_input_dialog");
        setButtonStyle(ButtonStyle.TWO_BUTTON_VIEW);
        setTitle(title);
        inputView = new EditText(context);
        inputView.setText(text);
        inputView.setHint(hint);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentLayout.addView(inputView, 1);
        setOnConfirmListener(v -> {
            dismiss();
            callback.input = getInputText();
            callback.onInputChanged(tag, callback.input);
        });
    }

    public void showDialog() {
        show();
    }
}
