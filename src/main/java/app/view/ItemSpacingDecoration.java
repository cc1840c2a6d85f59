/*
 * Adds horizontal spacing only at the ends of a RecyclerView list: the first item gets spacing on
 * its left, the last on its right, and all others get none.
 */
package app.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Can be changed through setOffset; the new value is used the next time offsets are computed.
     */
    public int spacing;
    /**
     * Fixed at construction, so it must match the adapter's count for the last item to be
     * detected.
     */
    public final int itemCount;

    public ItemSpacingDecoration(int spacing, int itemCount) {
        this.spacing = spacing;
        this.itemCount = itemCount;
    }

    public void setOffset(int offset) {
        spacing = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        // With itemCount 1 the single item matches the first branch and gets only left spacing.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) { // 第一个
            outRect.left = spacing;
            outRect.right = 0;
        } else if (position == itemCount - 1) { // 最后一个
            outRect.left = 0;
            outRect.right = spacing;
        } else { // 中间
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
