/*
 * Inflates the layout from getLayoutId into rootView, then calls initView with the view and saved
 * state, followed by setListeners. attach shows the dialog through the activity's support fragment
 * manager, tagged with the class's simple name.
 */
package com.dalterex.base.widget.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/** Dialog fragment inflating getLayoutId(), then running initView and setListeners. */
public class AbsDialogFragment extends DialogFragment {
    public View rootView;

    /**
     * Subclasses supply the layout here; 0 names no layout resource, so inflate cannot succeed
     * with the default.
     */
    public int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        // Listeners are wired after initView, so the views they attach to have already been
        // prepared.
        setListeners();
    }

    public void initView(View view, Bundle savedInstanceState) {
    }

    public void setListeners() {
    }

    /** Shows this dialog in the activity. */
    public void attach(FragmentActivity activity) {
        // The tag is the simple class name, so two instances of one class share the same tag.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
