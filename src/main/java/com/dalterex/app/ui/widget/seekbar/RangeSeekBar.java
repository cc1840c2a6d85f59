/*
 * Keeps the two thumbs as fractions 0..1 of the span, and the selected values, screen positions
 * and touches all convert through these fractions. A press picks the nearer thumb. Moves update
 * that thumb through drag, which holds the thumbs at least minCutTime apart, and each phase is
 * passed to the listener. Screen positions leave thumbWidth at both ends and are mirrored when rtl
 * is set.
 */
package com.dalterex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb bar that selects a range [min, max] of a value span (ms of video). In RTL the span runs
 * from right to left. The listener hears action 0 on press, 2 while dragging (if notifyWhileDragging)
 * and 1 on release.
 */
public class RangeSeekBar extends View {

    public enum Thumb { MIN, MAX }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private final boolean rtl;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;
    /**
     * The selected range as fractions of absoluteMin..absoluteMax; drag keeps normalizedMin at or
     * below normalizedMax minus the gap.
     */
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax, boolean rtl) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.rtl = rtl;
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public long getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public long getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setSelectedMinValue(long value) {
        normalizedMin = toNormalized(value);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        normalizedMax = toNormalized(value);
        invalidate();
    }

    private long toValue(double normalized) {
        // A span of 0..10000 with fraction 0.25 gives 2500; the cast truncates toward zero.
        return (long) (absoluteMin + normalized * (absoluteMax - absoluteMin));
    }

    private double toNormalized(long value) {
        // An empty span maps every value to 0 and so avoids a division by zero; values outside the
        // span give fractions outside 0..1.
        return absoluteMax == absoluteMin ? 0 : (double) (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private float toScreen(double normalized) {
        // With width 200, thumbWidth 12 and fraction 0.25: 12 + 0.25 × 176 = 56, or 200 - 56 = 144
        // in RTL.
        float pos = (float) (thumbWidth + normalized * (getWidth() - 2 * thumbWidth));
        return rtl ? getWidth() - pos : pos;
    }

    private double toNormalized(float x) {
        // The inverse of toScreen, clamped to 0..1 so that a finger beyond either end pins the
        // thumb there.
        double n = (x - thumbWidth) / (getWidth() - 2 * thumbWidth);
        n = rtl ? 1 - n : n;
        return Math.min(1, Math.max(0, n));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float a = toScreen(normalizedMin);
        float b = toScreen(normalizedMax);
        // In RTL the min thumb lies to the right of the max thumb, so the drawn range uses the
        // smaller and the larger position.
        float left = Math.min(a, b);
        float right = Math.max(a, b);
        paint.setColor(0x55FFFFFF);
        canvas.drawRect(left, 0, right, getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The thumbs are drawn just outside the range, one thumbWidth wide on the left and on the
        // right.
        canvas.drawRect(left - thumbWidth, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, right + thumbWidth, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // The nearer thumb is the one pressed; on a tie, as when both sit at the same
                // point, MIN wins.
                pressedThumb = Math.abs(x - toScreen(normalizedMin)) <= Math.abs(x - toScreen(normalizedMax)) ? Thumb.MIN : Thumb.MAX;
                // Stops parents such as a scrolling list from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChange(0);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(event.getX());
                if (notifyWhileDragging) {
                    notifyChange(2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied before the release is reported, so the listener
                // gets the final values.
                drag(event.getX());
                notifyChange(1);
                // Cleared only after notifying, so action 1 still carries the thumb that was
                // released.
                pressedThumb = null;
                return true;
            default:
                return true;
        }
    }

    /** Moves the pressed thumb, keeping at least minCutTime between the thumbs. */
    private void drag(float x) {
        double n = toNormalized(x);
        // The minimum gap as a fraction: minCutTime 1000 in a 10000 span gives 0.1, so the MIN
        // thumb stops 0.1 below the MAX one.
        double gap = absoluteMax == absoluteMin ? 0 : (double) minCutTime / (absoluteMax - absoluteMin);
        if (pressedThumb == Thumb.MIN) {
            normalizedMin = Math.max(0, Math.min(n, normalizedMax - gap));
        } else {
            normalizedMax = Math.min(1, Math.max(n, normalizedMin + gap));
        }
        invalidate();
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }
}
