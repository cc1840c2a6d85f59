/*
 * Builds a setting row from plain views in code: a top row with the name and an optional hint, a
 * value text, a flag icon, a switch, a stepper and a next arrow, and below it a seek-bar row.
 * setType decides which of the switch, seek row, stepper and arrow are shown; the value text and
 * flag icon stay in the row for every type. Clicks belong to the row itself: the switch takes no
 * touches, and performClick toggles it for switch rows. Disabling greys the row and intercepts
 * touches so that children such as the seek bar and stepper are blocked too.
 */
package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/**
 * One setting row: name and hint, then by type a value text with a next arrow (0, 5, 6, 8), a switch (1),
 * a seek bar with end icons or texts (4) or a stepper (7). A layout names the row with android:text.
 */
public class ConfigTableView extends LinearLayout {
    /**
     * Written only through setType, which also updates what is shown; changing this field directly
     * would leave the views out of step.
     */
    public int type;
    public final SeekBar seekBar;
    public final ConfigOptView optView;
    private final TextView nameView;
    private final TextView hintView;
    private final TextView textView;
    private final ImageView flagView;
    private final ImageView nextView;
    private final Switch switchView;
    private final LinearLayout seekRow;
    private final ImageView seekLeftIcon;
    private final ImageView seekRightIcon;
    private final TextView seekLeftText;
    private final TextView seekRightText;

    public ConfigTableView(Context context) {
        this(context, null);
    }

    public ConfigTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Sizes are given in dp and converted to pixels: 16dp side padding, half that above and
        // below, and a minimum height of 48dp.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setMinimumHeight(pad * 3);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(VERTICAL);
        nameView = new TextView(context);
        hintView = new TextView(context);
        hintView.setVisibility(GONE);
        names.addView(nameView);
        names.addView(hintView);
        row.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        textView = new TextView(context);
        flagView = new ImageView(context);
        nextView = new ImageView(context);
        switchView = new Switch(context);
        // With the switch neither clickable nor focusable, a tap anywhere on the row reaches the
        // row's click handling, which does the toggling.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        optView = new ConfigOptView(context);
        row.addView(textView);
        row.addView(flagView);
        row.addView(switchView);
        row.addView(optView);
        row.addView(nextView);
        addView(row);

        seekRow = new LinearLayout(context);
        seekRow.setGravity(Gravity.CENTER_VERTICAL);
        seekLeftIcon = new ImageView(context);
        seekLeftText = new TextView(context);
        seekBar = new SeekBar(context);
        seekRightText = new TextView(context);
        seekRightIcon = new ImageView(context);
        seekRow.addView(seekLeftIcon);
        seekRow.addView(seekLeftText);
        seekRow.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seekRow.addView(seekRightText);
        seekRow.addView(seekRightIcon);
        addView(seekRow);
        // Applying type 0 here gives a fresh row a consistent starting layout: the arrow is shown
        // and the switch, seek row and stepper are hidden.
        setType(0);
        // Reads android:text from the layout XML as the row's name. An absent attribute gives
        // null, which leaves the name empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        nameView.setText(a.getText(0));
        a.recycle();
    }

    public void setType(int type) {
        this.type = type;
        switchView.setVisibility(type == 1 ? VISIBLE : GONE);
        seekRow.setVisibility(type == 4 ? VISIBLE : GONE);
        optView.setVisibility(type == 7 ? VISIBLE : GONE);
        // This recomputes the arrow without regard to show-only mode, so call setTableViewOnlyShow
        // after setType.
        nextView.setVisibility(hasNextArrow() ? VISIBLE : GONE);
    }

    /** The row types that open something show the next arrow. */
    private boolean hasNextArrow() {
        return type == 0 || type == 5 || type == 6 || type == 8;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
        // An empty or null hint hides the hint line, so the name is centered alone.
        hintView.setVisibility(hint == null || hint.isEmpty() ? GONE : VISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setNextIcon(Drawable icon) {
        nextView.setImageDrawable(icon);
    }

    public void setFlagIcon(Drawable icon) {
        flagView.setImageDrawable(icon);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setSeekBarLeftIcon(int resId) {
        seekLeftIcon.setImageResource(resId);
    }

    public void setSeekBarRightIcon(int resId) {
        seekRightIcon.setImageResource(resId);
    }

    public void setSeekBarLeftString(String text) {
        seekLeftText.setText(text);
    }

    public void setSeekBarRightString(String text) {
        seekRightText.setText(text);
    }

    /** A disabled row is greyed and ignores touches. */
    public void setTableViewDisable(boolean disable) {
        setEnabled(!disable);
        // The seek bar is disabled separately because disabling the row does not disable its
        // children.
        seekBar.setEnabled(!disable);
        setAlpha(disable ? 0.5f : 1f);
    }

    /** A show-only row displays its value without the next arrow and cannot be clicked. */
    public void setTableViewOnlyShow(boolean onlyShow) {
        setClickable(!onlyShow);
        // Leaving show-only mode brings the arrow back only for types that have one.
        nextView.setVisibility(!onlyShow && hasNextArrow() ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while disabled routes every touch to the row, so the seek bar, stepper
        // buttons and other children never get it.
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }

    /** A switch row flips its switch before its click listener reads isChecked(). */
    @Override
    public boolean performClick() {
        // Disabled rows do not toggle. The toggle runs before super.performClick, so the click
        // listener already sees the new state.
        if (type == 1 && isEnabled()) {
            switchView.toggle();
        }
        return super.performClick();
    }
}
