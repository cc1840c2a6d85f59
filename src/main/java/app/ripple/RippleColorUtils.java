/*
 * Derives ripple color lists and checks from a caller-supplied ripple ColorStateList.
 * createRippleColorStateList samples the input at fixed state sets through getRippleColorForState,
 * which doubles alpha with toRippleAlpha when USE_FRAMEWORK_RIPPLE is set. sanitizeRippleColor
 * turns null into a transparent list and, on API 27 or lower, logs when the default color would
 * end ripples as transparent. hasEnabledInteractiveState inspects a single state set. The STATE_
 * arrays are shared constants used both as lookup keys and as specs in the built lists.
 */
package app.ripple;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RippleColorUtils {
    /**
     * Makes createRippleColorStateList build its two-entry list and makes getRippleColorForState
     * return alpha-doubled colors.
     */
    public static final boolean USE_FRAMEWORK_RIPPLE = true;

    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_HOVERED_FOCUSED = {android.R.attr.state_hovered,
            android.R.attr.state_focused};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_HOVERED = {android.R.attr.state_hovered};

    public static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected,
            android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED_HOVERED_FOCUSED = {android.R.attr.state_selected,
            android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] STATE_SELECTED_FOCUSED = {android.R.attr.state_selected,
            android.R.attr.state_focused};
    public static final int[] STATE_SELECTED_HOVERED = {android.R.attr.state_selected,
            android.R.attr.state_hovered};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};

    public static final int[] STATE_ENABLED_PRESSED = {android.R.attr.state_enabled,
            android.R.attr.state_pressed};

    @VisibleForTesting
    public static final String tag = RippleColorUtils.class.getSimpleName();

    /**
     * Returns a ColorStateList of ripple colors derived from the one given.
     */
    @NonNull
    public static ColorStateList createRippleColorStateList(
            @Nullable ColorStateList rippleColor) {
        if (USE_FRAMEWORK_RIPPLE) {
            // ColorStateList uses the first spec that matches, so the selected entry must come
            // before StateSet.NOTHING, which matches every state. Selected views get the input's
            // selected+pressed color, and all other views get its pressed color, each with alpha
            // doubled.
            int[][] rippleStates = new int[2][];
            int[] rippleColors = new int[2];

            rippleStates[0] = STATE_SELECTED;
            rippleColors[0] = getRippleColorForState(rippleColor, STATE_SELECTED_PRESSED);

            rippleStates[1] = StateSet.NOTHING;
            rippleColors[1] = getRippleColorForState(rippleColor, STATE_PRESSED);

            return new ColorStateList(rippleStates, rippleColors);
        } else {
            // Ten specs run from most to least specific so that first-match lookup picks the
            // closest one. Selected-only and the final wildcard get color 0, which has zero alpha.
            int[][] colorStates = new int[10][];
            int[] colorList = new int[10];

            colorStates[0] = STATE_SELECTED_PRESSED;
            colorList[0] = getRippleColorForState(rippleColor, STATE_SELECTED_PRESSED);

            colorStates[1] = STATE_SELECTED_HOVERED_FOCUSED;
            colorList[1] = getRippleColorForState(rippleColor, STATE_SELECTED_HOVERED_FOCUSED);

            colorStates[2] = STATE_SELECTED_FOCUSED;
            colorList[2] = getRippleColorForState(rippleColor, STATE_SELECTED_FOCUSED);

            colorStates[3] = STATE_SELECTED_HOVERED;
            colorList[3] = getRippleColorForState(rippleColor, STATE_SELECTED_HOVERED);

            colorStates[4] = STATE_SELECTED;
            colorList[4] = 0;

            colorStates[5] = STATE_PRESSED;
            colorList[5] = getRippleColorForState(rippleColor, STATE_PRESSED);

            colorStates[6] = STATE_HOVERED_FOCUSED;
            colorList[6] = getRippleColorForState(rippleColor, STATE_HOVERED_FOCUSED);

            colorStates[7] = STATE_FOCUSED;
            colorList[7] = getRippleColorForState(rippleColor, STATE_FOCUSED);

            colorStates[8] = STATE_HOVERED;
            colorList[8] = getRippleColorForState(rippleColor, STATE_HOVERED);

            colorStates[9] = StateSet.NOTHING;
            colorList[9] = 0;

            return new ColorStateList(colorStates, colorList);
        }
    }

    /**
     * Returns the color with its alpha doubled, capped at fully opaque. This only ever increases
     * the alpha of the color.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @ColorInt
    public static int toRippleAlpha(@ColorInt int color) {
        // For example, 0x40FF0000 has alpha 64 and becomes 0x80FF0000 with alpha 128, while alpha
        // 200 is capped at 255.
        return ColorUtils.setAlphaComponent(
                color, Math.min(Color.alpha(color) * 2, 255));
    }

    @ColorInt
    public static int getRippleColorForState(@Nullable ColorStateList rippleColor, int[] stateSet) {
        // A null input gives 0, a color with zero alpha.
        int color = 0;
        if (rippleColor != null) {
            // States that the input does not list fall back to its default color before alpha is
            // doubled.
            int colorForState = rippleColor.getColorForState(stateSet, rippleColor.getDefaultColor());
            color = USE_FRAMEWORK_RIPPLE ? toRippleAlpha(colorForState) : colorForState;
        }
        return color;
    }

    /**
     * If the device's API level is 27 or lower, warns when the default ripple color is transparent
     * while the enabled pressed color is not.
     */
    @NonNull
    public static ColorStateList sanitizeRippleColor(@Nullable ColorStateList rippleColor) {
        if (rippleColor == null) {
            // A null input becomes a single-color list of 0, so callers always get a non-null
            // list.
            return ColorStateList.valueOf(0);
        }

        // This block only logs; the input is returned unchanged on every API level. The
        // enabled+pressed lookup falls back to 0, so a list without such a state reads as alpha 0
        // and produces no warning.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            int defaultColor = rippleColor.getDefaultColor();
            int focusedPressedColor = rippleColor.getColorForState(STATE_ENABLED_PRESSED, 0);
            if (Color.alpha(defaultColor) == 0
                    && Color.alpha(focusedPressedColor) != 0) {
                Log.w(
                        tag,
                        "Use a non-transparent color for the default color as it will be used to finish"
                                + " ripple animations.");
            }
        }
        return rippleColor;
    }

    /**
     * Returns true if the state set holds state_enabled and at least one of the focused, pressed
     * or hovered states.
     */
    public static boolean hasEnabledInteractiveState(@NonNull int[] stateSet) {
        // Both flags must end up true, and the order of entries does not matter. For example,
        // {state_enabled, state_pressed} gives true, {state_pressed} gives false, and an empty
        // array gives false.
        boolean hasEnabledField = false;
        boolean hasEnabledState = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledField = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasEnabledState = true;
            }
        }
        return hasEnabledField && hasEnabledState;
    }
}
