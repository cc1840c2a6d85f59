package com.dalterex.app.ui.activity;

import android.view.View;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import navigation.ExitHelper;

/** Introduction shown to new users after the splash ad; its start button opens the home screen. */
@RouterAnno(host = "app", path = "new_user")
public class NewUserIntroActivity extends AbsActionbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_new_user_intro;
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_start).setOnClickListener(this::onActionStart);
    }

    public void onActionStart(View view) {
        ExitHelper.jumpToMain(this);
    }
}
