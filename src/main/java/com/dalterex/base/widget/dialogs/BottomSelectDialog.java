/*
 * A bottom-sheet list of strings built on BottomFragmentDialog with dialog_bottom_select_layout.
 * initView fills the optional title, makes cancel dismiss the dialog, and sets up a RecyclerView
 * whose rows show items. The row at selectedIndex is highlighted, and a click passes the clicked
 * position to listener. Choosing a row does not dismiss the dialog; the listener decides that, as
 * BottomConnectHelpDialog does by calling dismiss itself.
 */
package com.dalterex.base.widget.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bottom list to pick one item; the row at selectedIndex is highlighted. */
public class BottomSelectDialog extends BottomFragmentDialog {

    public interface OnSelectListener {
        /**
         * list is the dialog's own items copy; position is the adapter position at click time.
         */
        void onItemSelected(BottomSelectDialog dialog, List list, int position);
    }

    /**
     * The constructors copy the given elements in, so later changes to the caller's array or list
     * are not seen.
     */
    public final List<String> items = new ArrayList<>();
    public OnSelectListener listener;
    /**
     * Compared against row positions; -1, as BottomConnectHelpDialog passes, matches no row and
     * highlights nothing.
     */
    public int selectedIndex;
    public String title;

    public BottomSelectDialog() {
    }

    public BottomSelectDialog(BaseActivity activity, OnSelectListener listener, int selectedIndex, String[] items) {
        this(activity, listener, selectedIndex, Arrays.asList(items));
    }

    public BottomSelectDialog(BaseActivity activity, OnSelectListener listener, int selectedIndex, List<String> items) {
        super(activity, R.layout.dialog_bottom_select_layout);
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        this.items.addAll(items);
    }

    public void setTitle(String title) {
        // Must be set before the view is created, because initView reads it only once.
        this.title = title;
    }

    @Override
    public void initView() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // null hides the title, while an empty string leaves a visible but empty title.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Uses activity as the context, so it must have come from the constructor.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bottom_select_item, parent, false);
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView name = holder.itemView.findViewById(R.id.tv_name);
                name.setText(items.get(position));
                // The colour is chosen at bind time, so changing selectedIndex later only affects
                // rows bound afterwards.
                name.setTextColor(activity.getColor(position == selectedIndex ? R.color.color_front_highlight : R.color.color_font_normal));
                // The position is read when the row is clicked, not captured at bind time, because
                // rows are rebound; during a pending layout it can be RecyclerView.NO_POSITION,
                // which is -1.
                holder.itemView.setOnClickListener(v -> listener.onItemSelected(BottomSelectDialog.this, items, holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }
}
