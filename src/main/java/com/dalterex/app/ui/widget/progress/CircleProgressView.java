/*
 * Draws an arc from the top (-90°) that sweeps clockwise by progress/maxProgress of a full turn.
 * setProgressNotInUiThread stores the value and uses postInvalidate, so it may be called off the
 * main thread.
 */
package com.dalterex.app.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Ring that fills clockwise with the progress. */
public class CircleProgressView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int maxProgress = 100;
    public int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /** Sets the progress from any thread. */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset on each side, so the ring is not cut at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        // The sweep is 360 × progress / maxProgress, so 25 of 100 gives 90°.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90,
                360f * progress / maxProgress, false, paint);
    }
}
