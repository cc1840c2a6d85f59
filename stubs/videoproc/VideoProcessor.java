// Stand-in for the native (ffmpeg) video processor used by the video editor: no native library, so every operation fails with ERR_NO_NATIVE.
package videoproc;

import android.graphics.Bitmap;

public class VideoProcessor {
    public static final int ERR_NO_NATIVE = -1;
    private static final VideoProcessor INSTANCE = new VideoProcessor();

    public String source;
    public Bitmap preview;

    public static VideoProcessor getInstance() {
        return INSTANCE;
    }

    public void setSource(String path) {
        source = path;
    }

    public void setPreview(Bitmap bitmap) {
        preview = bitmap;
    }

    public void extractThumbnails(float stepSecs, int count, String src, String outDir, ProgressListener listener) {
        listener.onError(src);
    }

    public int tsToMp4(String src, String dst) {
        return ERR_NO_NATIVE;
    }

    public int toMp4(String src, String dst, boolean reencode) {
        return ERR_NO_NATIVE;
    }

    public int crop(long startMs, long endMs, long durationMs, String src, String dst, boolean accurate) {
        return ERR_NO_NATIVE;
    }

    public boolean changeSpeed(String src, String dst, float speed) {
        return false;
    }

    /** Draws the preview frames (set through setPreview during onProgress) over the video. */
    public void overlay(String src, String dst, Object option, boolean withAudio, ProgressListener listener) {
        listener.onError(src);
    }
}
