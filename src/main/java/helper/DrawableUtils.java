package helper;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Drawable helpers for text views. */
public class DrawableUtils {

    /** Puts the drawable at the start of the text, at its own size. */
    public static void setCompoundDrawable(Context context, TextView view, int drawableRes) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, drawableRes), null, null, null);
    }
}
