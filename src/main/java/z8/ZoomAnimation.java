/*
 * Animates only a view's layout width, setting it on each frame to a linear blend of the start and
 * end widths, while height and other params stay as they are.
 */
package z8;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Widens a view's layout width from fromWidth to toWidth. */
public class ZoomAnimation extends Animation {

    private final int toWidth;
    private final int fromWidth;
    private View target;

    /**
     * Arguments come as end width first, then start width.
     */
    public ZoomAnimation(View target, int toWidth, int fromWidth) {
        this.target = target;
        this.toWidth = toWidth;
        this.fromWidth = fromWidth;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Example: fromWidth 100 and toWidth 300 at interpolatedTime 0.5 give 100 + 200 × 0.5 =
        // 200; the int cast drops any fraction.
        params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        target.setLayoutParams(params);
    }
}
