package com.dalterex.base.ui.activity;

import android.os.Bundle;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.NetworkMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;

/** Base of the screens that load their content from the internet; keeps the phone's network state at hand. */
public class InternetActivity extends BaseActivity {
    public NetworkMgr networkMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkMgr = DalterexSDK.getModule(PhoneService.class).netMgr;
    }
}
