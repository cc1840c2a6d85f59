package listener;

import android.view.View;

/** Tap on a share target; index is its position in the share list. */
public interface ShareItemListener {
    void onItemClick(View view, int index);
}
