// Stands in for LoadSir's LoadService: shows a status view over the target, or the target itself on success.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class LoadService {

    private final View target;
    private final View.OnClickListener reload;
    private View statusView;

    LoadService(View target, View.OnClickListener reload) {
        this.target = target;
        this.reload = reload;
    }

    /** Covers the target, from its nearest FrameLayout ancestor, with a new view of the given class. */
    public void showCallback(Class<? extends View> status) {
        showSuccess();
        ViewParent parent = target.getParent();
        while (!(parent instanceof FrameLayout)) {
            parent = parent.getParent();
        }
        try {
            statusView = status.getConstructor(Context.class).newInstance(target.getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        statusView.setOnClickListener(reload);
        ((FrameLayout) parent).addView(statusView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the target again. */
    public void showSuccess() {
        if (statusView != null) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
            statusView = null;
        }
    }
}
