/*
 * Holds a video URI, its cover URI, trim times that start at -1, and a duration in milliseconds
 * read from the file when the item is built.
 */
package video2;

import android.net.Uri;

public class VideoItem {

    /**
     * Both start at -1. Only startTimeMs has a setter here, and endTimeMs can change only through
     * the public field.
     */
    public long startTimeMs = -1;
    public long endTimeMs = -1;
    public Uri videoUri;
    public Uri coverUri;
    public int durationMs;

    public VideoItem(Uri videoUri, Uri coverUri) {
        this.videoUri = videoUri;
        this.coverUri = coverUri;
        // Reads the file's metadata on the constructing thread. It is 0 when the duration tag is
        // missing, and exceptions from the retriever reach the caller.
        this.durationMs = VideoMetadataUtils.getDuration(videoUri);
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public long getEndTime() {
        return endTimeMs;
    }

    public long getStartTime() {
        return startTimeMs;
    }

    public int getDuration() {
        return durationMs;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setStartTime(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }
}
