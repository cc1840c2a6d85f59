/*
 * Plays a camera recording through the shared ffmpegWrapper decoder, which renders into the
 * GLSurfaceView, while CamWrapper tells the camera when to restart, start and stop sending it. The
 * first open or setMediaPath installs the renderer, and later calls reuse it. playerState is
 * written by the control methods and by MessageHandler, which gets the decoder's events because
 * the constructor registers it; destroy unregisters it. Position, duration, speed and seeking
 * return fixed values.
 */
package player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.tortenia.ffmpegLib.ffmpegWrapper;
import com.dalterex.libs.player.EventHandler;

import tortenia.com.GPCamLib.CamWrapper;

import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

public class GoPlusMediaPlayer extends AbsTexturePlayer {
    public Handler messageHandler;
    private boolean rendererSet;

    public GoPlusMediaPlayer(GLSurfaceView view, Context context) {
        super(view, context);
        messageHandler = new MessageHandler();
        playerState = PlayerState.PLAYER_IDLE;
        // The GLES 2 context version must be set before setRenderer runs in setMediaPath.
        surfaceView.setEGLContextClientVersion(2);
        ffmpegWrapper.getInstance().SetViewHandler(messageHandler);
    }

    @Override
    public synchronized void stop() {
        Logger.info("GoPlusMediaPlayerLib","start to stop,cur status:" + playerState);
        ffmpegWrapper.getInstance().naSetBufferingTime(0);
        CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
        ffmpegWrapper.getInstance().naStop();
        playerState = PlayerState.PLAYER_STOP;
        ThreadUtils.sleep(2000);
    }

    public synchronized int setMediaPath(String path, int startPos, boolean is4G) {
        Logger.info("GoPlusMediaPlayerLib","setMediaPath:" + path);
        if (StringUtils.isEmpty(path)) {
            Logger.error("GoPlusMediaPlayerLib","setMediaPath is invalid:" + path);
            return -1;
        }
        // GLSurfaceView accepts setRenderer only once, so the flag keeps later calls from setting
        // it again.
        if (!rendererSet) {
            surfaceView.setRenderer(ffmpegWrapper.getInstance());
            rendererSet = true;
        }
        ffmpegWrapper.getInstance().naSetStreaming(true);
        ffmpegWrapper.getInstance().naSetBufferingTime(40);
        // Any running decode is stopped before the camera restarts streaming and starts playback
        // at startPos, and only then does the decoder open the path; a path that StringUtils
        // reports empty returns -1 before any of this.
        ffmpegWrapper.getInstance().naStop();
        CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();
        CamWrapper.getComWrapperInstance().GPCamSendStartPlayback(startPos);
        ffmpegWrapper.getInstance().naInitAndPlay(path,"timeout=-1;stimeout=-1");
        playerState = PlayerState.PLAYER_PLAYING;
        return 0;
    }

    @Override
    public void destroy() {
        playerState = PlayerState.PLAYER_END;
        ffmpegWrapper.getInstance().SetViewHandler(null);
        messageHandler.removeCallbacksAndMessages(null);
        videoWidth = 0;
        videoHeight = 0;
        Logger.info("GoPlusMediaPlayerLib","destroyed.");
    }

    @Override
    public synchronized void pause() {
        Logger.info("GoPlusMediaPlayerLib","pause");
        ffmpegWrapper.getInstance().naPause();
        playerState = PlayerState.PLAYER_PAUSE;
    }

    @Override
    public synchronized void play() {
        Logger.info("GoPlusMediaPlayerLib","play");
        ffmpegWrapper.getInstance().naResume();
        playerState = PlayerState.PLAYER_PLAYING;
    }

    @Override
    public synchronized int open(String path, int startTime) {
        return setMediaPath(path, startTime, true);
    }

    @Override
    public void seekTo(long seconds) {

    }

    @Override
    public boolean setSpeed(float rate) {
        return true;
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
    public float getSpeed() {
        return 1.0f;
    }

    @Override
    public boolean isPaused() {
        return playerState == PlayerState.PLAYER_PAUSE;
    }

    @Override
    public boolean isPlaying() {
        return playerState == PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void setMuted(boolean isVolumn) {
        super.setMuted(isVolumn);
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int messageId = msg.what;
            // Code 0 marks playback as running and posts progress 100, code 4 posts progress 10,
            // code 1 forwards event 265 to EventHandler, and other codes are ignored.
            switch (messageId) {
                case 0:
                    playerState = PlayerState.PLAYER_PLAYING;
                    postProgress(100);
                    break;
                case 4:
                    postProgress(10);
                    break;

                case 1:
                    EventHandler.getInstance().callback(265, null);
                    break;
            }
        }
    }
}
