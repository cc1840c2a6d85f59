/*
 * Three hooks, empty here, for subclasses to override; each receives the activity whose show,
 * pause or destroy it follows.
 */
package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalterex.base.ui.activity.BaseActivity;

/** A sport-data panel; subclasses follow their screen's show, pause and destroy. */
public class AbsPanelView extends FrameLayout {

    public AbsPanelView(Context context) {
        super(context);
    }

    public AbsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty by default, so a subclass overrides only the hooks it needs.
     */
    public void onPanelShow(BaseActivity activity) {
    }

    public void onPanelPause(BaseActivity activity) {
    }

    public void onPanelDestroy(BaseActivity activity) {
    }
}
