package share;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.ui.activity.VideoShareActivity;

import v8.ShareManager;

/** Shares an exported video: straight to the chooser, or through the share screen when its duration is known. */
public class ShareHelper {

    public static void shareVideo(Activity activity, String path) {
        ShareManager.getInstance().share(activity, path, ShareManager.SHARE_TYPE_VIDEO);
    }

    public static void shareVideoWithDuration(Activity activity, String path, long duration) {
        Intent intent = new Intent(activity, VideoShareActivity.class);
        intent.putExtra(VideoShareActivity.KEY_SHARE_VIDEO_PATH, path);
        intent.putExtra(VideoShareActivity.KEY_VIDEO_DURATION, duration);
        activity.startActivity(intent);
    }
}
