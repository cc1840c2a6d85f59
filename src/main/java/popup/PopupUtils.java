package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Small hint popups. */
public class PopupUtils {

    /** A popup of layoutRes (whose root is a TextView) showing textRes; a tap outside closes it. */
    public static PopupWindow create(Context context, int layoutRes, int textRes) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(layoutRes, null);
        view.setText(textRes);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        return popup;
    }
}
