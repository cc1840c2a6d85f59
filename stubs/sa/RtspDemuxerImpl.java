// Stand-in for the native RTSP demuxer that feeds live frames to the AR detector: no native library, so no stream is opened.
package sa;

import android.content.Context;
import android.view.View;

import player.VideoPlayer;

public class RtspDemuxerImpl extends VideoPlayer {

    public RtspDemuxerImpl(View view, Context context) {
        super(view, context);
    }

    /** Without the native demuxer the stream cannot be opened: state PLAYER_ERR, -1. */
    @Override
    public int open(String path, int startTime) {
        mediaPath = path;
        playerState = PlayerState.PLAYER_ERR;
        return -1;
    }

    @Override
    public void play() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
        playerState = PlayerState.PLAYER_STOP;
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
