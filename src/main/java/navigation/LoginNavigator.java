/*
 * Starts the login screen, or the verify screen in registration or password-reset mode.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.ui.activity.UserLoginActivity;
import com.dalterex.app.ui.activity.UserVerifyActivity;

/** Opens the account screens. */
public class LoginNavigator {

    public static void startLogin(Activity activity) {
        UserLoginActivity.start(activity, null);
    }

    /** mode 0 opens registration, 1 the password reset. */
    public static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, UserVerifyActivity.class);
        // Any mode other than 0 maps to extra value 2; e.g. mode 1 sends 2, and so would mode 5.
        intent.putExtra("EXTRA_MODE", mode == 0 ? 0 : 2);
        activity.startActivity(intent);
    }
}
