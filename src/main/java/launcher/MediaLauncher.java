/*
 * Starts the camera app to save a photo into a new cache file exposed through a FileProvider uri,
 * then reports that uri, or null, to a stored callback. The static helpers start the video editor
 * and the local image pager with their intent extras. pick stores the callback and the target uri
 * in fields that the result lambda registered in the constructor reads later, so only the latest
 * pick's callback receives a result.
 */
package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.dalterex.app.ui.activity.LocalImagePagerActivity;
import com.dalterex.app.ui.activity.VideoEditActivity;
import com.dalterex.base.ui.MyApplication;

import java.io.File;
import java.util.function.Consumer;

/** Takes a photo with the camera app; also opens local media in the app's viewer and editor. */
public class MediaLauncher {
    private final ActivityResultLauncher<Uri> launcher;
    private Uri photoUri;
    private Consumer<Uri> callback;

    /**
     * Registration happens here, so the object must be built before the caller starts; TakePicture
     * reports only whether the image was saved, hence the stored photoUri.
     */
    public MediaLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.TakePicture(),
                saved -> callback.accept(saved ? photoUri : null));
    }

    /** Hands back the photo's uri, or null when cancelled. */
    public void pick(Consumer<Uri> callback) {
        Context context = MyApplication.getAppContext();
        // The current time in the name gives each photo its own file under the cache directory.
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        this.callback = callback;
        // The camera app writes through this content uri, because the cache directory itself is
        // private to the app.
        photoUri = FileProvider.getUriForFile(context, "com.dalterex.papago.provider", file);
        launcher.launch(photoUri);
    }

    /**
     * Passes the source path, its length and the allowed trim range in milliseconds straight
     * through as VideoEditActivity extras.
     */
    public static void openVideo(Activity activity, int launchType, String path, long durationMs, int minDurationMs, int maxDurationMs) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra(VideoEditActivity.LAUNCH_TYPE, launchType);
        intent.putExtra(VideoEditActivity.KEY_SRC_VIDEO_PATH, path);
        intent.putExtra(VideoEditActivity.KEY_VIDEO_DURATION, durationMs);
        intent.putExtra(VideoEditActivity.KEY_MIN_DURATION, minDurationMs);
        intent.putExtra(VideoEditActivity.KEY_MAX_DURATION, maxDurationMs);
        activity.startActivity(intent);
    }

    /** Shows the one image in the local image pager; createTime is not needed by the pager. */
    public static void openImage(Context context, String path, long createTime) {
        Intent intent = new Intent(context, LocalImagePagerActivity.class);
        // The pager takes an array of paths and a start index, so a one-element array at index 0
        // shows just this image.
        intent.putExtra("imgs_extr", new String[]{path});
        intent.putExtra("img_pos", 0);
        context.startActivity(intent);
    }
}
