/*
 * Builds one tab per ViewPager page and keeps the selected tab in step with the pager in both
 * directions. setViewPager registers this strip as a page-change listener and creates the tabs, so
 * it must be called after the pager has its adapter and before any tap or updateTabs call, since
 * both use the pager. Tapping a tab sets the pager's current item, and the resulting
 * onPageSelected refreshes the tabs. Every page event is also forwarded to the optional
 * pageChangeListener.
 */
package com.dalterex.app.ui.widget.buttomTab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Row of tabs (icon over title) for the pages of a ViewPager; a tap selects the page. */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /** Adapter that gives each page an icon for the normal and the selected state. */
    public interface IconTabProvider {
        Drawable getIcon(int position);

        Drawable getSelectedIcon(int position);
    }

    /**
     * Null until setViewPager is called; onTabClick and updateTabs dereference it.
     */
    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageChangeListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Repeat calls add this listener to the pager again each time.
        pager.addOnPageChangeListener(this);
        // Tabs are rebuilt from scratch, so calling this again after the adapter's page count
        // changes replaces the old tabs.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            // The index is copied into a final local so each lambda keeps its own page.
            tab.setOnClickListener(v -> onTabClick(position));
            // Zero width with weight 1 splits the strip evenly among all pages.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void onTabClick(int position) {
        pager.setCurrentItem(position);
    }

    /** Marks the current tab selected and sets every tab's icon. */
    public void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // The selected flag drives any state-dependent background or text color the tab has.
            boolean selected = i == pager.getCurrentItem();
            tab.setSelected(selected);
            // Adapters that do not implement IconTabProvider get title-only tabs.
            if (pager.getAdapter() instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) pager.getAdapter();
                Drawable icon = selected ? provider.getSelectedIcon(i) : provider.getIcon(i);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are refreshed before the outside listener runs, so it sees the new selection
        // already applied.
        updateTabs();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
