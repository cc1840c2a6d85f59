package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;

/** The VIP service page; membership billing is not part of this app, so it shows that the user is not a member. */
public class VipServiceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setText(getString(R.string.vip_service_not_member));
        setContentView(status);
    }
}
