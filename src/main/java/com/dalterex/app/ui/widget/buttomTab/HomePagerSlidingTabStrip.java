package com.dalterex.app.ui.widget.buttomTab;

import android.content.Context;
import android.util.AttributeSet;

/** Tab strip of the main screen: a tap can be intercepted, and the icons follow the style. */
public class HomePagerSlidingTabStrip extends PagerSlidingTabStrip {

    /** Returns true to block the tap on the tab at position. */
    public interface OnPageClickIntercept {
        boolean intercept(int position);
    }

    public OnPageClickIntercept pageClickIntercept;

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageClickIntercept(OnPageClickIntercept intercept) {
        pageClickIntercept = intercept;
    }

    @Override
    public void onTabClick(int position) {
        if (pageClickIntercept == null || !pageClickIntercept.intercept(position)) {
            super.onTabClick(position);
        }
    }

    /** Reloads the icons after the adapter's dark mode changed. */
    public void updateStyle(boolean dark) {
        updateTabs();
    }
}
