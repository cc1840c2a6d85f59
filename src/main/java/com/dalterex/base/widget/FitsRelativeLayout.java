package com.dalterex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that pads itself for the system bars. */
public class FitsRelativeLayout extends RelativeLayout {

    public FitsRelativeLayout(Context context) {
        this(context, null);
    }

    public FitsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }
}
