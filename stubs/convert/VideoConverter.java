// Stand-in for the native (ffmpeg) video remuxer that turns camera recordings into mp4: no native library, so the file passes through (copied to dst).
package convert;

public class VideoConverter {
    /** Converts src into an mp4 at dst; 0 on success. */
    public static int convert(String src, String dst) {
        return videoproc.VideoProcessor.getInstance().toMp4(src, dst, false);
    }
}
