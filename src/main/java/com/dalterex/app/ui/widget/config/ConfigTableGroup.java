package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A vertical group of setting rows (a head text and its ConfigTableViews). */
public class ConfigTableGroup extends LinearLayout {

    public ConfigTableGroup(Context context) {
        this(context, null);
    }

    public ConfigTableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
