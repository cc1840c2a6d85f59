/*
 * Abstract base for the video players. It holds the render view, the video size, a volatile play
 * state and option fields that callers set, and gives default versions of most player calls. The
 * base state calls only rewrite playerState; subclasses do the playback in open, seekTo,
 * getCurrentPosition and getDuration, and may poll the state from their own threads. Several calls
 * route through others, so overriding one changes them too: resume goes through play, destroy
 * through stop, and getPlayTime and getBufferedPosition through getCurrentPosition.
 */
package player;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.dalterex.libs.player.EventHandler;

import a7.ArCameraBinder;
import app.listener.DataListener;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;

/**
 * Base of the video players: draws into renderView, keeps the play state and the options callers set.
 */
public abstract class VideoPlayer implements VerticalMapView.TrackDataListener {

    /**
     * isOpened treats PLAYER_PLAYING and PLAYER_PAUSE as open; every other state counts as closed.
     */
    public enum PlayerState {
        PLAYER_IDLE, PLAYER_PLAYING, PLAYER_PAUSE, PLAYER_STOP, PLAYER_END, PLAYER_PLAYBACK_END, PLAYER_ERR
    }

    public final Context context;
    public View renderView;
    public String mediaPath;
    public int videoWidth;
    public int videoHeight;
    /**
     * Volatile so that a state set on one thread, such as by pause or stop, is seen by a playback
     * thread that polls it.
     */
    public volatile PlayerState playerState = PlayerState.PLAYER_IDLE;

    public int playMode;
    public boolean useTcp;
    public boolean lowDelay;
    public boolean autoReconnect;
    public boolean scaleToFit;
    public boolean compatMode;
    public boolean dropLateFrames;
    public boolean frameCallbackEnabled;
    public boolean hardwareDecode;
    public boolean realtime = true;
    public boolean speedOutOfRange;
    public boolean mirrored;
    public boolean muted;
    /**
     * The playback rate, 1 for normal speed. setSpeed stores any value without a range check.
     */
    public float speed = 1f;
    public int fitMode = 1;
    public Rect cropRect;
    public DataListener dataListener;
    public ArCameraBinder binder;

    public VideoPlayer(View view, Context context) {
        this.renderView = view;
        this.context = context;
    }

    /** Opens the media and starts playing; 0 on success. */
    public abstract int open(String path, int startTime);

    public void play() {
        playerState = PlayerState.PLAYER_PLAYING;
    }

    public void pause() {
        playerState = PlayerState.PLAYER_PAUSE;
    }

    public void stop() {
        playerState = PlayerState.PLAYER_STOP;
    }

    public abstract void seekTo(long position);

    public boolean isPlaying() {
        return playerState == PlayerState.PLAYER_PLAYING;
    }

    public boolean isPaused() {
        return playerState == PlayerState.PLAYER_PAUSE;
    }

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public void resume() {
        play();
    }

    public void destroy() {
        stop();
    }

    public boolean isOpened() {
        // For example, this is false after stop, end or an error, and before the first open.
        return playerState == PlayerState.PLAYER_PLAYING || playerState == PlayerState.PLAYER_PAUSE;
    }

    public PlayerState getState() {
        return playerState;
    }

    public void setState(PlayerState state) {
        playerState = state;
    }

    /** Time of the shown frame, used to sync overlays. */
    public long getPlayTime() {
        return getCurrentPosition();
    }

    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    /**
     * The base version accepts every speed and returns true; players that limit speed override it.
     */
    public boolean setSpeed(float speed) {
        this.speed = speed;
        return true;
    }

    public float getSpeed() {
        return speed;
    }

    public float getPlaySpeed() {
        return getSpeed();
    }

    public void setSpeedOutOfRange(boolean outOfRange) {
        speedOutOfRange = outOfRange;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Reports buffering progress (percent) to the registered player event handlers. */
    public void postProgress(int percent) {
        // The percent travels as PARAM_KEY_1 in a Bundle sent with the MediaPlayerBuffering event
        // of the EventHandler singleton.
        Bundle bundle = new Bundle();
        bundle.putInt(EventHandler.PARAM_KEY_1, percent);
        EventHandler.getInstance().callback(EventHandler.MediaPlayerBuffering, bundle);
    }

    public boolean snapshot(String path) {
        // Without an override, no snapshot is taken and false is returned.
        return false;
    }

    public void updateScaleMode(int width, int height, int scaleMode) {
    }

    public int getFitMode() {
        return fitMode;
    }

    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public void refreshLayout() {
        if (renderView != null) {
            // Asks the view to measure and lay out again, for instance after the video size has
            // changed.
            renderView.requestLayout();
        }
    }

    public void setVideoWidth(int width) {
        videoWidth = width;
    }

    public void setVideoHeight(int height) {
        videoHeight = height;
    }

    /** Mirrors the picture left-right. */
    public void toggleMirror() {
        mirrored = !mirrored;
        // An X scale of -1 flips the view about its pivot, which is the center by default, so the
        // frames themselves are not touched. Calling this twice restores the normal picture.
        renderView.setScaleX(mirrored ? -1 : 1);
    }

    public void resetMirror() {
        mirrored = false;
        // Sets the flag and the scale together so they keep matching.
        renderView.setScaleX(1);
    }

    public void setHardwareDecode(boolean hardwareDecode) {
        this.hardwareDecode = hardwareDecode;
    }

    public void setCropRect(Rect rect) {
        cropRect = rect;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    public void attachBinder(ArCameraBinder binder) {
        this.binder = binder;
    }
}
