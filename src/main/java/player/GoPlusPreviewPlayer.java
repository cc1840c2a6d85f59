/*
 * Shows the camera's live stream through the shared ffmpegWrapper decoder drawing into a
 * GLSurfaceView. open asks CamWrapper to restart streaming and polls the decoder until it reports
 * playing. isPlaying and isPaused read the decoder's status directly rather than playerState.
 * Play, pause, seek and snapshot do nothing or return fixed values.
 */
package player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.tortenia.ffmpegLib.ffmpegWrapper;
import com.dalterex.libs.player.EventHandler;

import tortenia.com.GPCamLib.CamWrapper;

import app.camera.GoPlusUtilsKt;

import util.Logger;
import util.ThreadUtils;

import media.PlayerControl;
import player.VideoPlayer;

public class GoPlusPreviewPlayer extends VideoPlayer implements PlayerControl {
    public final GLSurfaceView surfaceView;

    public GoPlusPreviewPlayer(View view, Context context) {
        super(view, context);
        // The cast throws ClassCastException when the view is not a GLSurfaceView.
        surfaceView = (GLSurfaceView) view;
    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public synchronized void stop() {
        Logger.info("GoPlusPreviewPlayerLib","stop");
        surfaceView.onPause();
        ffmpegWrapper.getInstance().naStop();
        // The 300 ms wait runs while holding the monitor, delaying other synchronized calls such
        // as open.
        ThreadUtils.sleep(300);
        Logger.info("GoPlusPreviewPlayerLib","stop done");
    }

    @Override
    public void seekTo(long seconds) {

    }

    @Override
    public synchronized int open(String mediaPath, int channel) {
        Logger.info("GoPlusPreviewPlayerLib","setMediaPath:" + mediaPath);
        this.mediaPath = mediaPath;
        CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();
        // Makes up to seven attempts, counting 6 down to 0. Each attempt that finds the decoder
        // not yet playing pauses the surface, restarts decoding of mediaPath, resumes the surface
        // and waits 1 s, so a stream that never starts costs about 7 s.
        for (int playTryNum = 6; playTryNum >= 0; playTryNum--) {
            int status = ffmpegWrapper.getInstance().naStatus();
            if (status == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
                break;
            } else {
                surfaceView.onPause();
                ffmpegWrapper.getInstance().naSetStreaming(true);
                ffmpegWrapper.getInstance().naInitAndPlay(this.mediaPath, "");
                surfaceView.onResume();
                Logger.debug("GoPlusPreviewPlayerLib","start playTryNum = " + playTryNum);
                ThreadUtils.sleep(1000);
            }
        }

        int pRes[] = ffmpegWrapper.getInstance().naGetVideoRes();
        // The size is kept only when the decoder gives at least two positive values; otherwise the
        // earlier videoWidth and videoHeight stay.
        if ((pRes.length >= 2) && (pRes[0] > 0) && (pRes[1] > 0)) {
            videoWidth = pRes[0];
            videoHeight = pRes[1];
        }
        final boolean isPlaying = isPlaying();
        Logger.info("GoPlusPreviewPlayerLib","start live playing ?" + isPlaying);
        if (isPlaying) {
            playerState = PlayerState.PLAYER_PLAYING;
            Logger.info("GoPlusPreviewPlayerLib","the tcp first frame is come.");
            EventHandler.getInstance().callback(274, null);
        }
        // Returns 0 and fires event 274 only if the decoder is playing after the loop; otherwise
        // it returns -1.
        return isPlaying ? 0 : -1;
    }

    @Override
    public void updateScaleMode(int w, int h, int scaleMode) {
        // The width, height and scale mode passed in are ignored, and the decoder gets its mode
        // from GoPlusUtilsKt.getDeviceMode.
        ffmpegWrapper.getInstance().naSetScaleMode(GoPlusUtilsKt.getDeviceMode());
    }

    @Override
    public boolean snapshot(String path) {
        return false;
    }

    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPaused() {
        // Any status other than playing counts as paused, including a stopped decoder.
        return ffmpegWrapper.getInstance().naStatus() != ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal();
    }

    @Override
    public boolean isPlaying() {
        return ffmpegWrapper.getInstance().naStatus() == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal();
    }

    @Override
    public void onPlayStateChanged(int state) {

    }
}
