// Stand-in for XPopup's CenterPopupView: a popup whose content (getImplLayoutId) shows over the Activity.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class CenterPopupView extends FrameLayout {
    /** True once the content is inflated and onCreate() has run. */
    protected boolean isCreated;
    private View popupImplView;

    public CenterPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    public View getPopupImplView() {
        return popupImplView;
    }

    /** Inflates the content into the Activity's window, then runs onCreate() and onShow(). */
    public void show() {
        inflateImpl();
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        isCreated = true;
        onCreate();
        onShow();
    }

    void inflateImpl() {
        popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        addView(popupImplView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Called once the content is inflated. */
    protected void onCreate() {
    }

    /** Called after the popup is shown. */
    protected void onShow() {
    }

    /** Dismisses the popup. */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Dismisses the popup after delay ms. */
    public void delayDismiss(long delay) {
        postDelayed(this::dismiss, delay);
    }
}
