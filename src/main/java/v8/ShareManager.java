/*
 * Shares local files with other apps through FileProvider content URIs. The single instance keeps
 * the application context set by init, and share(ShareItem, ...) and getShareItems need it. The
 * two methods that take a Context use the caller's context instead. Every share goes through
 * buildIntent, which wraps the path in a content URI, picks a MIME type from the share type and
 * grants the receiver read access.
 */
package v8;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shares local files with other apps through the app's FileProvider. */
public class ShareManager {
    public static final int SHARE_TYPE_IMG = 1;
    public static final int SHARE_TYPE_VIDEO = 2;
    public static final int SHARE_TYPE_AUDIO = 3;
    public static final String AUTHORITY = "com.dalterex.papago.provider";
    private static final ShareManager INSTANCE = new ShareManager();

    /**
     * Null until init runs; the instance methods without a Context parameter use it.
     */
    private Context context;

    /** One app that takes a shared video. */
    public static class ShareItem {
        public String title;
        public int iconResId;
        public Drawable icon;
        public String packageName;
        public String activityName;
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Storing the application context keeps the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    /** Opens the system chooser for the file. */
    public void share(Context context, String path, int type) {
        shareFile(context, AUTHORITY, path, type);
    }

    public void shareFile(Context context, String authority, String path, int type) {
        // A null chooser title lets the system show its default title.
        context.startActivity(Intent.createChooser(buildIntent(context, authority, path, type), null));
    }

    /** Sends the file with text straight to the item's app. */
    public void share(ShareItem item, int type, String path, String text) {
        Intent intent = buildIntent(context, AUTHORITY, path, type);
        intent.setClassName(item.packageName, item.activityName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The stored context is the application context, not an Activity, so starting an activity
        // from it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public List<ShareItem> getShareItems() {
        PackageManager pm = context.getPackageManager();
        List<ShareItem> items = new ArrayList<>();
        // Lists the activities that accept ACTION_SEND for a video type, whatever type is later
        // shared; iconResId is left at 0.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("video/*"), 0)) {
            ShareItem item = new ShareItem();
            item.title = info.loadLabel(pm).toString();
            item.icon = info.loadIcon(pm);
            item.packageName = info.activityInfo.packageName;
            item.activityName = info.activityInfo.name;
            items.add(item);
        }
        return items;
    }

    private static Intent buildIntent(Context context, String authority, String path, int type) {
        Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
        String mime = type == SHARE_TYPE_IMG ? "image/*" : type == SHARE_TYPE_AUDIO ? "audio/*" : "video/*";
        // The read grant lets the receiving app open this content URI without any storage
        // permission of its own.
        return new Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
