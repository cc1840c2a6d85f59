// Stands in for LoadSir's LoadService: shows a status view over the target, or the target itself on success.
package F3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class b_2 {

    private final View target;
    private final View.OnClickListener reload;
    private View statusView;

    b_2(View target, View.OnClickListener reload) {
        this.target = target;
        this.reload = reload;
    }

    /** Covers the target, from its nearest FrameLayout ancestor, with a new view of the given class. */
    public void c(Class<? extends View> status) {
        d();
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
    public void d() {
        if (statusView != null) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
            statusView = null;
        }
    }
}
