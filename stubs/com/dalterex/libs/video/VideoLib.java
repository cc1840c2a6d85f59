// Stand-in for the VideoLib native video library (codec probe, audio replace/mute): no native code, so nothing is probed or muxed.
package com.dalterex.libs.video;

public class VideoLib {
    public static final int AV_CODEC_ID_UNKNOW = 0;
    public static final int AV_CODEC_ID_MJPEG = 7;
    /** Returned by the muxing calls: the native library is not present. */
    public static final int ERR_NO_NATIVE = -1;

    private static final VideoLib INSTANCE = new VideoLib();

    public static VideoLib getInstance() {
        return INSTANCE;
    }

    public int getVideoCodecId(String path) {
        return AV_CODEC_ID_UNKNOW;
    }

    public boolean isSupportConvertCodeCWhenDown(String path) {
        return false;
    }

    public int replaceAudio(String videoPath, String audioPath, String outPath, float lengthSecs) {
        return ERR_NO_NATIVE;
    }

    public int muteVideo(String videoPath, String outPath) {
        return ERR_NO_NATIVE;
    }
}
