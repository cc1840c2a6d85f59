package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.MyApplication;

import app.update.LoginGuard;

/** Opens system screens, other apps and links; login checks before account-only actions. */
public class AppLauncher {

    public static boolean isLoggedIn() {
        return DalterexSDK.getModule(AccountService.class).isLogon();
    }

    /** True when logged in; otherwise opens the login screen when gotoLogin is set. */
    public static boolean checkLoginOrGoto(Activity activity, boolean gotoLogin, boolean newTask) {
        if (!gotoLogin) return isLoggedIn();
        return LoginGuard.requireLogin(activity, null);
    }

    /** Sends the user to the system Wi-Fi settings to join the camera's Wi-Fi. */
    public static void launchCameraFlow(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /** True when GPS is on; otherwise opens the location settings when gotoSettings is set. */
    public static boolean checkGps(boolean gotoSettings) {
        Context context = MyApplication.getAppContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) return true;
        if (gotoSettings) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return false;
    }

    /** Opens uri (in packageName's app when given); false when no app handles it. */
    public static boolean openApp(Activity activity, String packageName, String uri, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openPdf(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "application/pdf");
        activity.startActivity(intent);
    }

    public static void sendEmail(Activity activity, String email) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }
}
