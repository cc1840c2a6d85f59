/*
 * Base for a player overlay. onTouchEvent feeds every touch to the scale detector (when scaling is
 * enabled) and to the gesture detector, so both must exist before the first touch; scaleDetector
 * comes from initViews. Pinches scale getScaleView() between 1x and MAX_SCALE, and one-finger
 * scrolls pan it within its zoomed bounds. Single taps go to onTapToggle, and each change is
 * reported through OnScaleListener. The scale field is shared by scaling and panning.
 */
package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Player overlay that turns taps into onTapToggle and pinch/drag into zooming and panning getScaleView().
 */
public abstract class PlayerControllerGestureLayout extends FrameLayout
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    public interface OnScaleListener {
        /** state: 1 while scaling, 2 when the gesture ends; isSlippery: a drag reached the edge of the zoomed view. */
        void onScaleChanged(ScaleGestureDetector detector, int state, float scale, boolean isSlippery);
    }

    public static final float MAX_SCALE = 4f;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public OnScaleListener onScaleListener;
    public boolean scaleEnabled = true;
    /**
     * Current zoom, kept within 1..MAX_SCALE; 1 means not zoomed and turns panning off.
     */
    public float scale = 1f;

    public PlayerControllerGestureLayout(Context context) {
        super(context);
    }

    public PlayerControllerGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerGestureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViews(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public abstract View getScaleView();

    public abstract boolean isOsdShowing();

    public abstract boolean onTapToggle(MotionEvent e);

    public abstract void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

    public void setOnScaleListener(OnScaleListener listener) {
        onScaleListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false keeps the detector from going on to onScale, so onScale is not reached
        // with a null scale view or while scaling is disabled.
        return scaleEnabled && getScaleView() != null;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        View view = getScaleView();
        // Multiplies the running scale by the pinch factor and clamps it, so 3.5 × 1.5 = 5.25
        // becomes 4.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Back at 1x the view is recentred, because panning is off at that scale and an old offset
        // would otherwise stay.
        if (scale == 1f) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
        if (onScaleListener != null) {
            onScaleListener.onScaleChanged(detector, 1, scale, false);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (onScaleListener != null) {
            onScaleListener.onScaleChanged(detector, 2, scale, false);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = getScaleView();
        // At 1x, returning false leaves the scroll unhandled.
        if (view == null || scale == 1f) {
            return false;
        }
        // Pans within the zoomed bounds; hitting the left/right edge lets the pager take the drag.
        float maxX = view.getWidth() * (scale - 1) / 2, maxY = view.getHeight() * (scale - 1) / 2;
        // distanceX is the previous position minus the current one, so it is subtracted to follow
        // the finger.
        float x = view.getTranslationX() - distanceX;
        view.setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        view.setTranslationY(Math.max(-maxY, Math.min(maxY, view.getTranslationY() - distanceY)));
        if (onScaleListener != null) {
            // isSlippery compares the unclamped x. At scale 2 and width 1000, maxX is 500; a
            // translation of 480 dragged 40 to the right gives x 520, which is reported as true
            // while the view stops at 500.
            onScaleListener.onScaleChanged(null, 2, scale, Math.abs(x) > maxX);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return onTapToggle(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not handled; panning only follows the finger.
        return false;
    }
}
