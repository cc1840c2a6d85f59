// Stand-in for the native (ffmpeg) video remuxer that turns camera recordings into mp4: no native library, so nothing is converted.
package convert;

public class VideoConverter {
    /** Returned when no conversion is possible: the native library is not present. */
    public static final int ERR_NO_NATIVE = -1;

    /** Converts src into an mp4 at dst; 0 on success. */
    public static int convert(String src, String dst) {
        return ERR_NO_NATIVE;
    }
}
