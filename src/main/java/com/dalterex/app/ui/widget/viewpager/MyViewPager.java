/*
 * A ViewPager whose swiping can be turned off through scrollEnabled; while it is false, both touch
 * callbacks return false, so the pager neither takes nor consumes gestures.
 */
package com.dalterex.app.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import util.Logger;

public class MyViewPager extends ViewPager {
	public boolean scrollEnabled = true;
    public MyViewPager(Context context) {
        super(context);
    }
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setScrollEnable(boolean enabled) {
        scrollEnabled = enabled;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the event to child views instead of starting a page drag.
        if (!scrollEnabled) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.info("MyViewPager", e.toString());
            return false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !scrollEnabled ? false : super.onTouchEvent(event);
    }

}
