package com.dalterex.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import util.Callback;

/**
 * Shows the service terms ("from_where" 0) or the privacy policy (1, the default). When a callBack
 * is set (from the launch screen), an agree button stores the agreement and calls it.
 */
public class AppPolicyActivity extends AbsActionbarActivity {
    public static Callback callBack;

    public boolean isServiceText() {
        return getIntent().getIntExtra("from_where", 1) == 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_policy;
    }

    @Override
    public String getTitleText() {
        return getString(isServiceText() ? R.string.app_service_text : R.string.app_treaty_text);
    }

    @Override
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
