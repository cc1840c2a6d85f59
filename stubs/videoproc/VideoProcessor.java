// Stand-in for the native (ffmpeg) video processor used by the video editor: no native codec, so each step passes the file through (copies src to dst).
package videoproc;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class VideoProcessor {
    private static final VideoProcessor INSTANCE = new VideoProcessor();

    public String source;
    public Bitmap preview;

    public static VideoProcessor getInstance() {
        return INSTANCE;
    }

    /** Copies src to dst: 0 on success, -1 when the file cannot be copied. */
    static int passThrough(String src, String dst) {
        try {
            Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void setSource(String path) {
        source = path;
    }

    public void setPreview(Bitmap bitmap) {
        preview = bitmap;
    }

    /** No decoder here, so no thumbnail is made. */
    public void extractThumbnails(float stepSecs, int count, String src, String outDir, ProgressListener listener) {
        listener.onError(src);
    }

    public int tsToMp4(String src, String dst) {
        return passThrough(src, dst);
    }

    public int toMp4(String src, String dst, boolean reencode) {
        return passThrough(src, dst);
    }

    public int crop(long startMs, long endMs, long durationMs, String src, String dst, boolean accurate) {
        return passThrough(src, dst);
    }

    public boolean changeSpeed(String src, String dst, float speed) {
        return passThrough(src, dst) == 0;
    }

    /** Asks once for the overlay frame at the start (through onProgress → setPreview), then passes the video through. */
    public void overlay(String src, String dst, Object option, boolean withAudio, ProgressListener listener) {
        listener.onStart(src);
        listener.onProgress(src, 0, 0, 0, null);
        if (passThrough(src, dst) == 0) {
            listener.onProgress(src, 100, 0, 0, null);
            listener.onFinish(src);
        } else {
            listener.onError(src);
        }
    }
}
