package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The live sport data panel beside the preview; its circular speed gauge can be hidden. */
public class VerticalPanelView extends LinearLayout {
    private final TextView cycleSpeedView;

    public VerticalPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cycleSpeedView = new TextView(context);
        addView(cycleSpeedView);
    }

    public void setCycleSpeedVisible(int visibility) {
        cycleSpeedView.setVisibility(visibility);
    }
}
