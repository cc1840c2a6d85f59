/*
 * Steps an integer value between a minimum and a maximum by a fixed step and shows it as a number
 * with a unit or as a name from an array. setup and setOptions set the range and redraw without
 * telling the listener. Only the minus and plus buttons call change, and the listener hears only
 * values that actually changed.
 */
package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A "- value +" stepper of a setting row; reports the chosen value to its listener. */
public class ConfigOptView extends LinearLayout {

    public interface OnOptListener {
        void onOpt(int value);
    }

    private final TextView valueView;
    /**
     * When non-null, the value is shown as names[(value - min) / step], so the array needs one
     * entry per step across the range.
     */
    private String[] names;
    private String unit = "";
    private int min;
    private int max;
    private int step = 1;
    private int value;
    private OnOptListener listener;

    public ConfigOptView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        Button minus = new Button(context);
        minus.setText("-");
        // The lambda reads step at tap time, so a later setup or setOptions changes how far each
        // tap moves.
        minus.setOnClickListener(v -> change(-step));
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        // A minimum width keeps the buttons from shifting as shorter or longer values are shown.
        valueView.setMinWidth(120);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> change(step));
        addView(minus);
        addView(valueView);
        addView(plus);
    }

    /** Numeric values from start to end by step, shown with a unit. */
    public void setup(int start, int end, int step, int current, String unit) {
        this.names = null;
        this.unit = unit;
        set(start, end, step, current);
    }

    /** Named values from min to max by step. */
    public void setOptions(String[] names, int min, int max, int step, int value) {
        this.names = names;
        this.unit = "";
        set(min, max, step, value);
    }

    public void setOnOptListener(OnOptListener listener) {
        this.listener = listener;
    }

    private void set(int min, int max, int step, int value) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.value = value;
        // The value is shown as given, without clamping to the range.
        show();
    }

    private void change(int delta) {
        // Clamps to the range. For example, with min 0, max 10, step 3 and value 9, plus gives 12,
        // which is clamped to 10; another plus gives 10 again, so nothing changes.
        int next = Math.max(min, Math.min(max, value + delta));
        if (next == value) {
            // An unchanged value, such as pressing minus at min, neither redraws nor calls the
            // listener.
            return;
        }
        value = next;
        show();
        if (listener != null) {
            listener.onOpt(value);
        }
    }

    private void show() {
        // Name example: with min 1, step 2 and value 5, the index is (5 - 1) / 2 = 2.
        valueView.setText(names != null ? names[(value - min) / step] : value + unit);
    }
}
