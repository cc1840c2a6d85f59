/*
 * A set of optional styling values for highlighted spans of text, built through a nested Builder.
 * Every field is a boxed type or a reference, so null means "do not apply this attribute", and
 * SpanUtils checks each one for null before using it. The Builder has chaining setters for the
 * click listener, text color, underline and typeface. Background color, text size and highlight
 * color can only be set through its public fields. build() copies all seven values into a new
 * SpanStyle.
 */
package app.text;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.ColorInt;

public class SpanStyle {

    public View.OnClickListener clickListener;
    @ColorInt
    public Integer textColor;
    @ColorInt
    public Integer backgroundColor;
    /**
     * Passed as-is to AbsoluteSizeSpan in SpanUtils, so it is read as pixels.
     */
    public Integer textSize;
    public Integer highlightColor;
    public Typeface typeface;
    /**
     * When null, the span leaves the paint's underline setting unchanged instead of turning it
     * off.
     */
    public Boolean underline; // 是否有下划线


    /**
     * The values are copied once, so changing the Builder after build() does not affect this
     * instance.
     */
    public SpanStyle(Builder builder) {
        this.textColor = Builder.getTextColor(builder);
        this.backgroundColor = Builder.getBackgroundColor(builder);
        this.textSize = Builder.getTextSize(builder);
        this.highlightColor = Builder.getHighlightColor(builder);
        this.typeface = Builder.getTypeface(builder);
        this.clickListener = Builder.getClickListener(builder);
        this.underline = Builder.getUnderline(builder);
    }


    /**
     * The fields are public and have no setters for background color, text size or highlight
     * color, so those three are set by direct assignment.
     */
    public static class Builder {
        public View.OnClickListener clickListener;
        @ColorInt
        public Integer textColor, backgroundColor;
        public Integer textSize, highlightColor;
        public Typeface typeface;
        public Boolean underline; // 是否有下划线

        public Builder() {
            // Fields that are never set stay null, which makes the matching span get skipped.
            textColor = null;
            backgroundColor = null;
            textSize = null;
        }

        public static Integer getTextColor(Builder builder) {
            return builder.textColor;
        }

        public static Integer getBackgroundColor(Builder builder) {
            return builder.backgroundColor;
        }

        public static Integer getTextSize(Builder builder) {
            return builder.textSize;
        }

        public static Integer getHighlightColor(Builder builder) {
            return builder.highlightColor;
        }

        public static Typeface getTypeface(Builder builder) {
            return builder.typeface;
        }

        public static View.OnClickListener getClickListener(Builder builder) {
            return builder.clickListener;
        }

        public static Boolean getUnderline(Builder builder) {
            return builder.underline;
        }

        public SpanStyle build() {
            return new SpanStyle(this);
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setTextColor(@ColorInt Integer textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setUnderline(Boolean underline) {
            this.underline = underline;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }
    }


}
