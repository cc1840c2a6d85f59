/*
 * Lets a single-line label scroll as a marquee without having focus, by reporting itself focused
 * while scrolling is enabled.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line TextView that scrolls its text as a marquee while scrolling is enabled. */
public class MarqueeTextView extends TextView {
    private boolean scrollEnable;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // A limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
        setEllipsize(enable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    @Override
    public boolean isFocused() {
        // TextView only runs a marquee on a focused view, so claiming focus here starts the scroll
        // while enabled. Disabled, the text falls back to END ellipsizing.
        return scrollEnable || super.isFocused();
    }
}
