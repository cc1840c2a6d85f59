/*
 * Ring progress whose setProgress passes the value to setProgressNotInUiThread, which stores it
 * and posts a redraw.
 */
package com.dalterex.app.ui.widget.progress;

import android.content.Context;
import android.util.AttributeSet;

/** Round download progress (0-100) over a list item. */
public class RoundProgressBar extends CircleProgressView {

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setProgressNotInUiThread(progress);
    }
}
