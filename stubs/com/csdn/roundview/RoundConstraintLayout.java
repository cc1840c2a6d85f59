// Stand-in for RoundView's RoundConstraintLayout: a ConstraintLayout (no rounded-corner drawing).
package com.csdn.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RoundConstraintLayout extends ConstraintLayout {
    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
