/*
 * Sets the horizontal gaps around list items while RecyclerView lays them out. getItemOffsets is
 * asked for each child and fills only the left and right insets, leaving top and bottom at zero.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** For a horizontal list: start before the first item, end after the last, spacing between items. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int start;
    private final int end;
    private final int spacing;

    public SpacingItemDecoration(int start, int end, int spacing) {
        this.start = start;
        this.end = end;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A child being removed can report NO_POSITION (-1), which counts as neither first nor
        // last here.
        int position = parent.getChildAdapterPosition(view);
        // Example with start 16, end 24, spacing 8 and three items: item 0 gets left 16, items 1
        // and 2 left 8, and only item 2 gets right 24.
        outRect.left = position == 0 ? start : spacing;
        outRect.right = position == state.getItemCount() - 1 ? end : 0;
    }
}
