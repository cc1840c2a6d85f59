package com.dalterex.app.ui.interceptor;

import android.app.Activity;
import android.content.Context;

import com.dalterex.app.core.modules.account.model.User;
import com.xiaojinzi.component.impl.RouterInterceptor;

import app.update.LoginGuard;

/** "user_login": the page opens once the user is logged in (after the login screen if needed). */
public class UserLoginInterceptor implements RouterInterceptor {

    @Override
    public void intercept(Context context, Runnable proceed) {
        LoginGuard.requireLogin((Activity) context, new LoginGuard.LoginCallback() {
            @Override
            public void onLoggedIn(User user, boolean isNewLogin) {
                proceed.run();
            }
        });
    }
}
