/*
 * Sends a URL to whichever app handles ACTION_VIEW, and puts plain text on the system clipboard.
 */
package helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Hand-offs to the system: browser and clipboard. */
public class SystemHelper {

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The null label gives the clip no description text.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
