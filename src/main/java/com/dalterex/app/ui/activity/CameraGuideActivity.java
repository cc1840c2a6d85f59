package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import helper.AppLauncher;

/**
 * Guide for adding a camera: join the camera's Wi-Fi, then come back. Finishes with RESULT_OK so
 * the camera tab starts discovery.
 */
public class CameraGuideActivity extends AbsActionbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera_guide;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.add_dev_type_title);
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_guide_wifi).setOnClickListener(v -> AppLauncher.launchCameraFlow(this));
        findViewById(R.id.btn_guide_done).setOnClickListener(this::onActionDone);
    }

    public void onActionDone(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
