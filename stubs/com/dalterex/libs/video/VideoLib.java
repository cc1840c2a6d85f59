// Stand-in for the VideoLib native video library (codec probe, audio replace/mute): no native code, so no codec is probed and the video passes through.
package com.dalterex.libs.video;

public class VideoLib {
    public static final int AV_CODEC_ID_UNKNOW = 0;
    public static final int AV_CODEC_ID_MJPEG = 7;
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

    /** No muxer here: the video is passed through unchanged. */
    public int replaceAudio(String videoPath, String audioPath, String outPath, float lengthSecs) {
        return videoproc.VideoProcessor.getInstance().toMp4(videoPath, outPath, false);
    }

    public int muteVideo(String videoPath, String outPath) {
        return videoproc.VideoProcessor.getInstance().toMp4(videoPath, outPath, false);
    }
}
