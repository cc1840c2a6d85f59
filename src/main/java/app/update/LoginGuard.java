/*
 * Checks the account module's login state. An existing session is reported to the callback at
 * once; otherwise the login screen is started with the callback passed along.
 */
package app.update;

import android.app.Activity;

import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.UserLoginActivity;

/**
 * 用户是否登录状态
 */
public class LoginGuard {
    /**
     * 验证登录状态
     */
    public static boolean requireLogin(Activity activity, LoginCallback callback) {
        AccountService accountService = DalterexSDK.getModule(AccountService.class);
        // When logged in, onLoggedIn receives isNewLogin false and the method returns true; a null
        // callback is simply skipped.
        if (accountService.isLogon()){
            if (callback != null) {
                callback.onLoggedIn(accountService.user, false);
            }
            return true;
        }
        // Otherwise false returns immediately, and any later result reaches the caller only
        // through the callback given to the login screen.
        UserLoginActivity.start(activity,callback);
        return false;
    }

    public static abstract class LoginCallback {

        public abstract void onLoggedIn(User user, boolean isNewLogin);

        /**
         * Empty by default, so subclasses override it only when cancellation matters.
         */
        public void onCancelled() {
        }
    }
}
