/*
 * Template activity that refuses to start unless the app was launched through the splash path and
 * the component finished initializing. It then builds itself in a fixed order: check intent
 * extras, set the layout, set up the title bar, init views, init data. Subclasses override the
 * hooks, and failing the extras check finishes the activity instead.
 */
package com.dalterex.base.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.dalterex.base.R;
import com.dalterex.base.ui.MyApplication;

import lifecycle.ReinitException;

import component.AppComponent;

public abstract class AbsActionbarActivity extends BaseActivity {

    /**
     * Runs before super.onCreate, so a process recreated outside the splash path fails fast with
     * ReinitException rather than building a half-initialized screen.
     */
    public final void checkAppInit() {
        if (!MyApplication.getInstance().startedFromSplash || !AppComponent.getInstance().isInitFinished()) {
            throw new ReinitException("******** VApplication reinit out of SplashActivity. ******** " + MyApplication.getInstance().startedFromSplash);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        checkAppInit();
        super.onCreate(savedInstanceState);
        if (checkIntentExtras(getIntent().getExtras())) {
            int layoutResID = getLayoutResId();
            // The default of 0 sets no layout, leaving subclasses to set content themselves.
            if (layoutResID > 0) {
                setContentView(layoutResID);
            }
            initActionBar();
            initViews();
            initData();
        } else {
            finish();
        }

    }

    @LayoutRes
    public int getLayoutResId() {
        return 0;
    }

    public boolean checkIntentExtras(@Nullable Bundle savedInstanceState) {

        return true;
    }

    public void initViews() {
    }

    public void initActionBar() {
        setupTitleBar();
    }

    public void initData() {

    }

    /**
     * Hides the action bar, and fills tv_common_title only when the layout contains that view.
     */
    public void setupTitleBar() {
        setStatusBarStyle(Color.TRANSPARENT, true);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        TextView textTitle = findViewById(R.id.tv_common_title);
        if (textTitle != null) {
            String title = getTitleText();
            textTitle.setText(title);
        }
    }

    public String getTitleText() {
        return "";
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
