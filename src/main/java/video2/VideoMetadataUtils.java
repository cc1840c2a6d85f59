/*
 * Reads video properties from a file path in two ways. Width, height, bitrate and duration come
 * from MediaMetadataRetriever tags, with a default of 0. The frame rate comes from the first video
 * track's MediaFormat via MediaExtractor, with a default of -1.
 */
package video2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

@SuppressLint("NewApi")
public class VideoMetadataUtils {

    public static final String MIME_TYPE_AVC = "video/avc";
    public static final String KEY_ROTATION = "rotation-degrees";

    public static int getWidth(Uri videoUri) {
        return extractMetadataInt(videoUri, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0);
    }

    public static int getBitrate(Uri videoUri) {
        return extractMetadataInt(videoUri, MediaMetadataRetriever.METADATA_KEY_BITRATE, 0);
    }

    public static int getHeight(Uri videoUri) {
        return extractMetadataInt(videoUri, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0);
    }

    public static int getDuration(Uri videoUri) {
        return extractMetadataInt(videoUri, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
    }

    @TargetApi(16)
    public static int getFrameRate(Uri uri) {
        return getTrackIntOrDefault(uri, MediaFormat.KEY_FRAME_RATE, -1);
    }

    /**
     * Returns defaultValue when the file cannot be opened, when it has no video track, or when
     * that track lacks the key. For example, a track whose format holds frame-rate 30 gives 30,
     * and a missing key gives -1.
     */
    @TargetApi(16)
    public static int getTrackIntOrDefault(Uri uri, String key, int defaultValue) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            // uri.getPath() is passed as a file path, so the URI must carry a filesystem path,
            // such as a file URI.
            mediaExtractor.setDataSource(uri.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            mediaExtractor.release();
            return defaultValue;
        }
        MediaFormat trackMediaFormat = findVideoTrackFormat(mediaExtractor);
        // The extractor is released before the format is read; only the returned MediaFormat is
        // used after this.
        mediaExtractor.release();
        if (trackMediaFormat == null
                || !trackMediaFormat.containsKey(key)) {
            return defaultValue;
        } else {
            return trackMediaFormat.getInteger(key);
        }
    }

    /**
     * A missing tag gives defaultValue. A non-numeric value throws NumberFormatException, and a
     * bad path throws from setDataSource. In every case the finally block releases the retriever
     * first. For example, a duration tag of "12345" yields 12345.
     */
    public static int extractMetadataInt(Uri videoUri, int key, int defaultValue) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoUri.getPath());
            String metadataString = mediaMetadataRetriever.extractMetadata(key);
            if (metadataString == null) {
                return defaultValue;
            }
            return Integer.parseInt(metadataString);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(16)
    public static MediaFormat findVideoTrackFormat(MediaExtractor mediaExtractor) {
        MediaFormat mediaFormat;
        String mime;
        for (int index = 0; index < mediaExtractor.getTrackCount(); index++) {
            mediaFormat = mediaExtractor.getTrackFormat(index);
            mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return mediaFormat;
            }
        }
        return null;
    }
}
