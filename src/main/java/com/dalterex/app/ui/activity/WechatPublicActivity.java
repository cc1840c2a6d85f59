/*
 * Shows the account string centered in a single TextView that fills the screen.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;

/** Shows the app's WeChat public account. */
public class WechatPublicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView account = new TextView(this);
        account.setGravity(Gravity.CENTER);
        // Selectable text lets the user long-press and copy the account string.
        account.setTextIsSelectable(true);
        account.setText(getString(R.string.app_wechat));
        setContentView(account);
    }
}
