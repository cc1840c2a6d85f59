/*
 * A white layer with a centred progress spinner, shown while content loads.
 */
package loadcallback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Loading status view: a spinner over a white page. */
public class LoadingCallback extends FrameLayout {

    public LoadingCallback(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // WRAP_CONTENT with CENTER gravity keeps the spinner at its own size in the middle of the
        // layer.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
