/*
 * Inflates the binding class named by its first type argument, using the package helpers in the
 * sibling BaseFragment, then calls setUpView. In onStart the window is set to full width, content
 * height and bottom gravity.
 */
package com.dalterex.idev.sdk.base.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

/** Dialog at the bottom of the screen whose view is the ViewBinding named by its first type argument. */
public abstract class BaseBottomSheetDialogFragment<VB extends ViewBinding, VM extends ViewModel> extends DialogFragment {
    public final String TAG = getClass().getSimpleName();
    public VB mViewBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // typeArgument climbs to the nearest parameterized superclass and takes index 0; inflate
        // calls the binding's static three-argument inflate with attach set to false.
        mViewBinding = BaseFragment.inflate(BaseFragment.typeArgument(getClass(), 0), inflater, container);
        return mViewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart, when the dialog and its window exist, so these settings
        // replace the window's defaults.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setUpView() {
    }
}
