/*
 * Shows a bottom sheet listing arbitrary objects by their toString() and highlights the entry at
 * selectedIndex. SelectAdapter builds a SelectViewHolder for each row, and each holder records its
 * item and position when bound. A row tap passes the dialog, the whole list and that position to
 * listener. The dialog does not close itself on a tap, so the listener must dismiss it if it
 * should close. The cancel view only dismisses.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部设置选择对话框
 */
public class BottomSettingSelectDialog extends BottomFragmentDialog {


    /**
     * 列表数据源
     */
    public List items = new ArrayList();
    /**
     * Compared with each row's position; a value outside 0..size-1, such as -1, highlights no row.
     */
    public int selectedIndex;

    /**
     * Called on each row tap; the two-argument constructors are the only places it is set.
     */
    public OnItemSelectListener listener;

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    public BottomSettingSelectDialog() {
    }

    public BottomSettingSelectDialog(BaseActivity activity, OnItemSelectListener listener, int selectedIndex, Object[] items) {
        // Arrays.asList only wraps the array, but the delegated constructor copies the elements
        // into its own list, so later changes to the array do not show up.
        this(activity, listener, selectedIndex, Arrays.asList(items));
    }

    public BottomSettingSelectDialog(BaseActivity activity, OnItemSelectListener listener, int selectedIndex, List items) {
        super(activity, R.layout.dialog_bottom_select_layout);

        this.listener = listener;
        this.selectedIndex = selectedIndex;

        // The list is copied rather than kept, so the caller's list is not shared with the
        // adapter.
        this.items.addAll(items);
    }

    @Override
    public void initData() {
        // recyclerView is assigned in initView, so this requires initView to have run first.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SelectAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public class SelectAdapter extends RecyclerView.Adapter<SelectViewHolder> {

        @NonNull
        @Override
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bottom_select_item, parent, false);
            return new SelectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
            // Items may be of any type; bind accepts any Object
            // and shows its toString().
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Captured at bind time so that onClick reports the row this holder currently shows.
         */
        public int position;
        public Object value;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(Object item, int pos) {
            value = item;
            position = pos;
            TextView display = itemView.findViewById(R.id.tv_name);
            display.setText(item.toString());
            // For example, with selectedIndex 2, only the third row gets the highlight colour and
            // every other row is reset to the normal colour. The reset is needed because recycled
            // holders keep their old colour.
            if (pos == selectedIndex) {
                display.setTextColor(activity.getResources().getColor(R.color.color_front_highlight));
            } else {
                display.setTextColor(activity.getResources().getColor(R.color.color_font_normal));
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the list and the position instead of value, so the listener looks up the
            // item itself.
            listener.onItemSelected(BottomSettingSelectDialog.this, items, position);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(BottomSettingSelectDialog dlg, List items, int position);
    }

    public interface SelectCancelListener {
    }
}
