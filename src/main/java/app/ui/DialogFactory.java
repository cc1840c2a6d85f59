package app.ui;

import android.content.Context;

import app.dialog.ConfirmDialog;

public class DialogFactory {
    /**
     * Always builds a two-button dialog; msg goes to the constructor and the title is set
     * afterward.
     */
    public static ConfirmDialog createDialog(Context context, String title, String msg){
        ConfirmDialog confirmDialog = new ConfirmDialog(context, msg);
        confirmDialog.setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON_VIEW);
        confirmDialog.setTitle(title);
        return confirmDialog;
    }
}
