package widget;

import android.content.Context;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.update.model.Version;

import java.util.List;

import dialog.ConfirmDialog;

/** Lists new versions (model, version, notes) and offers to update; not closable for forced updates. */
public class UpdateListDialog extends ConfirmDialog {

    public UpdateListDialog(Context context, List<Version> versions) {
        super(context, "update_list_dialog");
        setButtonStyle(ButtonStyle.TWO_BUTTON_VIEW);
        setTitle(context.getString(R.string.update_msg_check_new_version));
        StringBuilder text = new StringBuilder();
        for (Version version : versions) {
            text.append(version.model).append(' ').append(version.version).append('\n');
            if (version.des != null) {
                text.append(version.des).append('\n');
            }
        }
        setMessage(text.toString().trim());
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }

    /** A not closable dialog has no cancel button and ignores back/outside touches. */
    public void setClosable(boolean closable) {
        setCancelable(closable);
        cancelView.setVisibility(closable ? View.VISIBLE : View.GONE);
    }
}
