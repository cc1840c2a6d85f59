package common;

/** Video frame size checks. */
public class VideoSizeUtils {

    /** True for a 720-wide frame tall enough to hold the 720x405 (16:9) band that starts 60 px down. */
    public static boolean needsCrop(int width, int height) {
        return width == 720 && height >= 465;
    }
}
