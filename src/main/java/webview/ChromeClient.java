/*
 * Answers web pages' requests for the device location by asking the user in a dialog owned by the
 * given activity.
 */
package webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/** Chrome client of the web screen: answers the pages' location requests while the screen is open. */
public class ChromeClient extends WebChromeClient {
    public final Activity activity;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // A finishing activity cannot show the dialog, so the request is refused at once rather
        // than left without an answer.
        if (activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // The last argument false means the choice is not remembered, so the same origin asks
        // again next time. Backing out of the dialog counts as a refusal.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                .show();
    }
}
