/*
 * Shows a full-screen dialog that lists permission items, each with an icon, a title and an
 * optional status mark, above reject and agree buttons. Items arrive through setItems, either
 * before or after the views exist, and are kept in one list that the adapter reads. Reject closes
 * the dialog and exits the app. Agree hands the list to callback and leaves closing the dialog to
 * that callback. The back key is consumed, so only the two buttons can close the dialog. show()
 * adds the fragment with commitAllowingStateLoss.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.AbsDialogFragment;

import java.util.ArrayList;
import java.util.List;

import util.Callback;

public class PermissionRequestDialog extends AbsDialogFragment {
    public Window window;
    public View rootView;

    public BaseActivity activity;

    /**
     * Receives the items list when the user agrees; it is null for an instance built with the
     * no-argument constructor.
     */
    public Callback callback;

    /**
     * Owned by the dialog and never replaced, so the adapter always reads this same instance.
     */
    public List<PermissionItem> items = new ArrayList<>();

    public TextView rejectButton;
    public TextView agreeButton;

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    public PermissionRequestDialog() {
    }

    public PermissionRequestDialog(BaseActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PermissionAdapter();
        recyclerView.setAdapter(adapter);

        rejectButton.setOnClickListener(this.clickListener);
        agreeButton.setOnClickListener(this.clickListener);


        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Every back key event is swallowed, whether down or up, so the dialog cannot
                    // be dismissed with back.
                    return true;
                }
                return false;
            }
        });
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == rejectButton.getId()) {
                // The dialog is removed with state loss allowed before the app is told to exit.
                dismissAllowingStateLoss();
                MyApplication.getInstance().exitApp();
            } else if (v.getId() == agreeButton.getId()) {
                // The dialog stays open here; the callback must close it. A dialog rebuilt by the
                // framework has no callback, so it closes itself instead.
                if (null != callback) callback.call(items);
                else dismissAllowingStateLoss();
            }
        }
    };

    /**
     * Clears the list and then copies into it. Before onCreateView the adapter is still null, so
     * the items simply wait until initData builds an adapter over them.
     */
    public void setItems(List<PermissionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        if (null != adapter) adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(AbsDialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);//设置全屏StandardDialog
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_permission_request_layout, null);
        rejectButton = rootView.findViewById(R.id.tv_btn_reject);
        agreeButton = rootView.findViewById(R.id.tv_btn_agree);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        // Only the width is forced to the screen width; the height keeps the window's existing
        // value.
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(attributes);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public class PermissionAdapter extends RecyclerView.Adapter<PermissionViewHolder> {

        @NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_permission_item, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * No click listener is set, so the rows only display information.
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public PermissionItem item;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(PermissionItem item, int pos) {
            this.item = item;
            position = pos;
            ImageView icon = itemView.findViewById(R.id.iv_icon);
            TextView name = itemView.findViewById(R.id.tv_name);
            ImageView status = itemView.findViewById(R.id.iv_status);
            icon.setBackgroundResource(item.iconRes);
            name.setText(item.titleRes);
            // INVISIBLE keeps the status icon's space, so titles line up whether or not the mark
            // is shown.
            status.setVisibility(item.showStatus ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class PermissionItem {
        public int titleRes;

        public int iconRes;

        public String[] descriptions;

        /**
         * Not set by the constructor, so it is false unless the caller sets it before binding.
         */
        public boolean showStatus;

        public PermissionItem(int titleRes, int iconRes, String... descriptions) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.descriptions = descriptions;
        }
    }

}
