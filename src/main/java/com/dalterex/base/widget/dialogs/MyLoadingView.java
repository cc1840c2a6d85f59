/*
 * A vertical, horizontally centred LinearLayout built in code: a default, indeterminate
 * ProgressBar above a TextView showing comm_wait_simple. setTextVisibility shows or hides only the
 * text.
 */
package com.dalterex.base.widget.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalterex.base.R;

/** Loading indicator: a spinner over a "please wait" text. */
public class MyLoadingView extends LinearLayout {
    public final TextView textView;

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setText(R.string.comm_wait_simple);
        addView(textView);
    }

    /**
     * With View.GONE the text's space is freed; with View.INVISIBLE the space is kept.
     */
    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}
