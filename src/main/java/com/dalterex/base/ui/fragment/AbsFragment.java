/*
 * Lets subclasses supply their view through onBindView and keeps it in rootView. Once the view
 * exists, initView runs and then initData. findViewById searches rootView, so it only works after
 * onCreateView has run. RemoveAnimListener hides a container and pops the back stack when a
 * closing animation finishes.
 */
package com.dalterex.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dalterex.base.ui.activity.BaseActivity;

/** Fragment that builds its view in onBindView, then runs initView and initData. */
public abstract class AbsFragment extends BaseFragment {
    /**
     * Null until onCreateView runs, so findViewById called before then throws a
     * NullPointerException.
     */
    public View rootView;

    /**
     * Sets baseActivity ahead of attachment and returns this so calls can be chained.
     * BaseFragment.onAttach later overwrites the field with the attached context cast to
     * BaseActivity.
     */
    public AbsFragment init(BaseActivity activity) {
        baseActivity = activity;
        return this;
    }

    public abstract View onBindView(LayoutInflater inflater, ViewGroup container);

    public void initView() {
    }

    public void initData() {
    }

    /** Refreshes the views from the current data. */
    public void updateViews() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Whatever onBindView returns becomes both the fragment's view and the root that
        // findViewById searches.
        rootView = onBindView(inflater, container);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can fill views that initView has already
        // looked up.
        initView();
        initData();
    }

    /**
     * The result is cast to whatever type the caller expects, so a wrong type fails with
     * ClassCastException at the call site.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public String getRString(int resId) {
        return getString(resId);
    }

    /** Hides the fragment container and pops its fragment when the closing animation ends. */
    public static class RemoveAnimListener implements Animation.AnimationListener {
        public final FragmentManager fragmentManager;
        public final View container;

        public RemoveAnimListener(FragmentManager fragmentManager, View container) {
            this.fragmentManager = fragmentManager;
            this.container = container;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The container is hidden as soon as the animation ends, and only then is the top
            // back-stack entry popped.
            container.setVisibility(View.GONE);
            fragmentManager.popBackStack();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
