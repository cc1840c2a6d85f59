package com.dalterex.app.ui.widget.photoviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

/**
 * Image view that zooms with a pinch (1x to 4x) and pans the zoomed picture with one finger.
 */
public class PhotoView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    public static final float MAX_SCALE = 4f;

    /** Path of the picture shown, so it is not decoded twice. */
    public String loadedPath;
    public Bitmap photo;
    public PlayerControllerGestureLayout.OnScaleListener onScaleListener;
    public boolean zoomable = true;
    public float scale = 1f;
    public final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        setImageBitmap(bitmap);
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /** At most 1 shows a picture smaller than the view at its own size instead of stretching it. */
    public void setMaxInitialScale(float maxScale) {
        setScaleType(maxScale <= 1f ? ScaleType.CENTER_INSIDE : ScaleType.FIT_CENTER);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setOnScaleListener(PlayerControllerGestureLayout.OnScaleListener listener) {
        onScaleListener = listener;
    }

    public void reset() {
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0);
        setTranslationY(0);
    }

    public void release() {
        setImageDrawable(null);
        photo = null;
        loadedPath = null;
    }

    /** True when the picture's left edge is on screen, so a drag to the right may turn the page. */
    public boolean isLeftEdge(float x, float y) {
        return getTranslationX() >= getWidth() * (scale - 1) / 2 - 1;
    }

    public boolean isRightEdge(float x, float y) {
        return getTranslationX() <= -getWidth() * (scale - 1) / 2 + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Raw coordinates: the view's own ones move with its scale and translation.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            float maxX = getWidth() * (scale - 1) / 2, maxY = getHeight() * (scale - 1) / 2;
            setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + event.getRawX() - lastX)));
            setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + event.getRawY() - lastY)));
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        if (scale == 1f) {
            reset();
        }
        setScaleX(scale);
        setScaleY(scale);
        float maxX = getWidth() * (scale - 1) / 2, maxY = getHeight() * (scale - 1) / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
        if (onScaleListener != null) {
            onScaleListener.onScaleChanged(detector, 1, scale, false);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (onScaleListener != null) {
            onScaleListener.onScaleChanged(detector, 2, scale, false);
        }
    }
}
