package com.dalterex.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.base.ui.activity.BaseActivity;

import util.Callback;

/**
 * Shows the service terms ("from_where" 0) or the privacy policy (1, the default). When a callBack
 * is set (from the launch screen), an agree button stores the agreement and calls it. It opens before the
 * app's init (from the launch screen's policy dialog), so it is a plain BaseActivity.
 */
public class AppPolicyActivity extends BaseActivity {
    public static Callback callBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setStatusBarStyle(Color.TRANSPARENT, true);
        if (actionBar != null) {
            actionBar.hide();
        }
        ((TextView) findViewById(R.id.tv_common_title)).setText(getTitleText());
        initViews();
    }

    public boolean isServiceText() {
        return getIntent().getIntExtra("from_where", 1) == 0;
    }

    public int getLayoutResId() {
        return R.layout.activity_app_policy;
    }

    public String getTitleText() {
        return getString(isServiceText() ? R.string.app_service_text : R.string.app_treaty_text);
    }

    public void initViews() {
        TextView content = findViewById(R.id.tv_policy_content);
        content.setText(isServiceText() ? R.string.app_service_content : R.string.app_privacy_content);
        View agreeButton = findViewById(R.id.btn_policy_agree);
        agreeButton.setVisibility(callBack != null ? View.VISIBLE : View.GONE);
        agreeButton.setOnClickListener(v -> onAgree());
    }

    public void onAgree() {
        PreferenceStore.put("APP_POLICY_AGREE_tagboolean", true);
        PreferenceStore.put("app_policy_hasnew_tagboolean", false);
        Callback callback = callBack;
        callBack = null;
        finish();
        callback.call(null);
    }
}
