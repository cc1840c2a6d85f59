package listener;

import android.view.View;

/** Click on a row of a list; view may be null when the click is made from code. */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
