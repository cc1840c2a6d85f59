/*
 * Builds one equally wide label per speed in SPEEDS, with 1X selected at the start; a click
 * selects only the clicked label and reports its speed to the listener.
 */
package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Row of playback speed choices of the video editor; the chosen one is shown selected. */
public class PlaySpeedView extends LinearLayout {
    private static final float[] SPEEDS = {0.5f, 1f, 2f};

    public interface OnSpeedChangedListener {
        void onSpeedChanged(float speed);
    }

    private OnSpeedChangedListener listener;

    public PlaySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (float speed : SPEEDS) {
            TextView item = new TextView(context);
            // Whole speeds lose the decimal, so 2.0 gives 2X while 0.5 gives 0.5X.
            item.setText((speed == (int) speed ? String.valueOf((int) speed) : String.valueOf(speed)) + "X");
            item.setGravity(Gravity.CENTER);
            item.setSelected(speed == 1f);
            item.setOnClickListener(v -> {
                for (int i = 0; i < getChildCount(); i++) {
                    // Deselects every other child, so only the clicked label stays selected.
                    getChildAt(i).setSelected(getChildAt(i) == v);
                }
                // With no listener yet the selection still changes, but nothing is reported.
                if (listener != null) {
                    listener.onSpeedChanged(speed);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the labels.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }
}
