package t8;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.ui.activity.VideoEditActivity;

/**
 * Starts a violation report from a video: the editor cuts the clip to report (launchType
 * VideoEditActivity.LAUNCH_TYPE_REPORT); the editor does not use reportType and tags yet.
 */
public class ReportLauncher {
    public static void launch(Activity activity, int launchType, String videoPath, long durationMs, int reportType, String tags) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra(VideoEditActivity.LAUNCH_TYPE, launchType);
        intent.putExtra(VideoEditActivity.KEY_SRC_VIDEO_PATH, videoPath);
        intent.putExtra(VideoEditActivity.KEY_VIDEO_DURATION, durationMs);
        activity.startActivity(intent);
    }
}
