/*
 * Builds preconfigured ConfirmDialog instances. createInputDialog builds on createDialog, while
 * the other factories set up a fresh dialog directly.
 */
package app.ui;

import android.content.Context;
import android.widget.EditText;

import dialog.ConfirmDialog;

public class DialogFactory {
    /**
     * msg goes into the constructor slot that the other factories fill with tag. The title is set
     * separately, and the style shows two buttons.
     */
    public static ConfirmDialog createDialog(Context context, String title, String msg){
        ConfirmDialog confirmDialog = new ConfirmDialog(context, msg);
        confirmDialog.setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON_VIEW);
        confirmDialog.setTitle(title);
        return confirmDialog;
    }

    /** Two-button dialog showing msg. */
    public static ConfirmDialog createConfirmDialog(Context context, String msg, String tag) {
        // Unlike createDialog, this sets msg as the message and sets no title.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, tag);
        confirmDialog.setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON_VIEW);
        confirmDialog.setMessage(msg);
        return confirmDialog;
    }

    /** One-button dialog showing msg. */
    public static ConfirmDialog createNoticeDialog(Context context, String msg, String tag) {
        // No button style is set here, so the dialog keeps ConfirmDialog's default style.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, tag);
        confirmDialog.setMessage(msg);
        return confirmDialog;
    }

    /** Two-button dialog titled title with a text input. */
    public static ConfirmDialog createInputDialog(Context context, String title, String tag) {
        ConfirmDialog confirmDialog = createDialog(context, title, tag);
        // inputView is assigned so callers can read the typed text from the dialog. Inserting at
        // index 2 requires contentLayout to already hold at least two children.
        confirmDialog.inputView = new EditText(context);
        confirmDialog.contentLayout.addView(confirmDialog.inputView, 2);
        return confirmDialog;
    }

    /** Bottom share sheet; type is the ShareManager type of what the provider hands out. */
    public static com.dalterex.app.ui.widget.dialogs.BottomShareDialog createShareDialog(Context context, int type,
            com.dalterex.app.ui.widget.ShareViewLayout.ShareDataProvider provider) {
        return new com.dalterex.app.ui.widget.dialogs.BottomShareDialog(context, provider);
    }
}
