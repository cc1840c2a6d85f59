/*
 * A FrameLayout that inflates the subclass's layout into itself during construction, but only when
 * getLayoutId returns a nonzero id.
 */
package com.dalterex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A FrameLayout that inflates getLayoutId() (when set) as its first child. */
public class BaseCustomView extends FrameLayout {

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The override is called from this constructor, before the subclass's own fields are
        // initialised, so it should return a constant.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
    }

    public int getLayoutId() {
        return 0;
    }
}
