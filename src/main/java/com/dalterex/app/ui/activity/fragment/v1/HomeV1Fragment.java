/*
 * Hosts the home screen: it embeds a CameraTabFragment in its content area and has album and more
 * buttons that open other pages through PageRouter by route name, each with a localized title.
 */
package com.dalterex.app.ui.activity.fragment.v1;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.base.ui.fragment.AbsFragment;

import router.PageRouter;

/**
 * 首页
 */


public class HomeV1Fragment extends AbsFragment {

    public ViewGroup albumButton, moreButton;

    @Override
    public void initData() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Added as a child fragment, so the camera tab lives inside this fragment's own fragment
        // manager.
        transaction.add(R.id.fl_home_contain,new CameraTabFragment().init(baseActivity));
        // commitAllowingStateLoss lets the add go ahead even after the host's state was saved,
        // though the transaction can then be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initView() {
        albumButton = findViewById(R.id.ll_album);
        moreButton = findViewById(R.id.ll_more);
        bindClicks();
    }

    public final void bindClicks() {
        albumButton.setOnClickListener(this::onAlbumClick);
        moreButton.setOnClickListener(this::onMoreClick);
    }

    private void onAlbumClick(View view) {
        PageRouter.open(baseActivity, "fragment.album", getString(R.string.main_tab_album));
    }

    private void onMoreClick(View view) {
        PageRouter.open(baseActivity, "fragment.me", getString(R.string.main_tab_more));
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_v1, container, false);
    }
}
