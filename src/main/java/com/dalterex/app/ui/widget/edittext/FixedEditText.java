/*
 * Keeps a prefix drawn at the left of the field: setFixedText widens the left padding by the
 * prefix's measured width, and onDraw paints the prefix in that space.
 */
package com.dalterex.app.ui.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that draws a fixed prefix before the text the user types. */
public class FixedEditText extends EditText {
    private String fixedText;
    /**
     * Padding from the layout, kept apart so each setFixedText adds the width to it, not to a
     * padding already widened.
     */
    private int basePaddingLeft;

    public FixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingLeft = getPaddingLeft();
    }

    public void setFixedText(String text) {
        fixedText = text;
        int width = text == null ? 0 : (int) getPaint().measureText(text);
        setPadding(basePaddingLeft + width, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fixedText != null) {
            canvas.drawText(fixedText, basePaddingLeft + getScrollX(), getBaseline(), getPaint());
        }
    }
}
