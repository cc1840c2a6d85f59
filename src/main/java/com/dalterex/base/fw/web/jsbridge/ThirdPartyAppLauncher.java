/*
 * Starts an external app from a web request, and only appid 1 is handled, mapped to the fixed
 * package in packageName. If that package is not installed, a toast is shown. Otherwise an
 * ACTION_VIEW intent is started, and it carries a deep-link URI only when type is 3.
 */
package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.toast.ToastUtils;

import com.dalterex.base.R;

import java.io.File;

public class ThirdPartyAppLauncher {
    public final String packageName;

    public ThirdPartyAppLauncher() {
        packageName = "com.jingdong.app.mall";
    }

    /**
     * params must be non-null, or the NullPointerException reaches the caller. The result is null
     * in every path.
     */
    public String launch(Context context, JsData requestData) {
        int appID = requestData.params.optInt("appid");
        int type = requestData.params.optInt("type");
        String url = requestData.params.optString("url");
        Intent intent = null;
        if (appID == 1) { // 京东
            if (!isInstalled(context, packageName)) {
                ToastUtils.showLongRes(R.string.comm_msg_uninstalled);
                return null;
            }
            intent = new Intent("android.intent.action.VIEW");
            if (type == 3) {
                // url is inserted verbatim between single quotes inside the URI's params text.
                intent.setData(Uri.parse("openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"getCoupon\",\"url\":\'" + url + "\'}"));
            }
        }
        if (intent != null) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        return null;
    }

    public final boolean isInstalled(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
