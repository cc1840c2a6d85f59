package com.dalterex.app.ui.widget.photoviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be switched off (while a page is zoomed); a screen that is an
 * EdgeTouchListener keeps drags for the page until the zoomed picture reaches an edge.
 */
public class PhotoViewPager extends ViewPager {

    public enum EdgeHit {
        NONE, LEFT, RIGHT, BOTH
    }

    public interface EdgeTouchListener {
        EdgeHit hitEdge(float x, float y);
    }

    public boolean scrollEnable = true;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnable || (getContext() instanceof EdgeTouchListener
                && ((EdgeTouchListener) getContext()).hitEdge(ev.getX(), ev.getY()) == EdgeHit.NONE)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
