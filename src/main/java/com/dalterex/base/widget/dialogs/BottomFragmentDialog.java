/*
 * Inflates layoutResId in onCreateView and calls initView and initData there, before
 * onViewCreated. In onStart it applies canceledOnTouchOutside and places the window at the bottom,
 * full width, with its height wrapping the content. activity and layoutResId are filled only by
 * the two-argument constructor.
 */
package com.dalterex.base.widget.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalterex.base.ui.activity.BaseActivity;

/** Dialog fragment at the bottom of the screen showing layoutResId, then initView and initData. */
public class BottomFragmentDialog extends DialogFragment {
    public BaseActivity activity;
    public int layoutResId;
    public View rootView;
    public boolean canceledOnTouchOutside = true;

    /**
     * Leaves activity null and layoutResId 0, yet showDialog needs activity and onCreateView needs
     * a real layout id.
     */
    public BottomFragmentDialog() {
    }

    public BottomFragmentDialog(BaseActivity activity, int layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        // rootView is already set but not yet inside the dialog, which is fine because
        // findViewById searches rootView directly.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start, so setCanceledOnTouchOutside takes effect at the next onStart
        // rather than immediately.
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width fills the screen and height wraps the content; together with BOTTOM gravity this
        // gives the sheet shape.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void initView() {
    }

    public void initData() {
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void showDialog() {
        // Needs activity from the two-argument constructor; the tag is the simple class name.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
