package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.player.EventHandler;

import ijkplayer.IjkVideoPlayer;
import o7.MjpegPlayController;
import player.VideoPlayer;
import util.StringUtils;

/**
 * Plays one video file or URL on a TextureView, with a cover image shown until playback starts.
 * decodeType: 3 hardware decoding, 4 software decoding, 11 the MJPEG soft player for camera files.
 */
public class PlayViewLayout extends AbsPlayView {
    public final TextureView renderView;
    public final ImageView coverView;
    public VideoPlayer playerLib;
    public int decodeType;
    /** 0 after a successful open, 1 when the last open failed. */
    public int playState;
    public boolean mjpegSoftDecode;
    public boolean hwDecodeMode;
    public boolean playLoop;
    public boolean cacheParentLayout;

    /** Restarts a looping player when it reports the end of the file. */
    private final Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EventHandler.MediaPlayerEndReached && playLoop && playerLib.mediaPath != null) {
                play(playerLib.mediaPath, 0, null);
            }
        }
    };

    public PlayViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new TextureView(context);
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDecodeType(4, null);
        EventHandler.getInstance().addHandler(eventHandler);
    }

    /** Replaces the player by one for the decode type; the device is the camera a remote file is read from. */
    public void setDecodeType(int type, Device device) {
        if (playerLib != null) {
            playerLib.destroy();
        }
        decodeType = type;
        mjpegSoftDecode = false;
        playerLib = type == 11 ? new MjpegPlayController(renderView, getContext()) : new IjkVideoPlayer(renderView, getContext());
        playerLib.setHardwareDecode(hwDecodeMode && type == 3);
        if (controllerLayout != null) {
            controllerLayout.setPlayerLib(playerLib);
        }
    }

    public void setHwDecodeMode(boolean hwDecodeMode) {
        this.hwDecodeMode = hwDecodeMode;
        playerLib.setHardwareDecode(hwDecodeMode && decodeType == 3);
    }

    public void setPlayLoop(boolean playLoop) {
        this.playLoop = playLoop;
    }

    /** Kept for remote pages (true) and local ones (false). */
    public void setCacheParentLayout(boolean cacheParentLayout) {
        this.cacheParentLayout = cacheParentLayout;
    }

    /** Shows the thumbnail (or, for a local file without one, the file's first frame) until playback starts. */
    public void setPlaybackCover(String url, String thumbPath, boolean remote) {
        coverView.setVisibility(VISIBLE);
        Glide.with(coverView).load(StringUtils.isEmpty(thumbPath) && !remote ? url : thumbPath).into(coverView);
    }

    @Override
    public VideoPlayer getMediaPlayer() {
        return playerLib;
    }

    @Override
    public void play(String path, long pos, Runnable onOpened) {
        coverView.setVisibility(GONE);
        playState = playerLib.open(path, (int) Math.max(pos, 0)) == 0 ? 0 : 1;
        if (playState == 0 && onOpened != null) {
            onOpened.run();
        }
        refreshTrack();
    }

    @Override
    public void pause() {
        playerLib.pause();
    }

    @Override
    public void stop() {
        playerLib.stop();
    }

    @Override
    public void release() {
        EventHandler.getInstance().removeHandler(eventHandler);
        playerLib.destroy();
    }

    @Override
    public void updateLayout(boolean isPortrait, int screenWidth, int screenHeight) {
        ViewGroup.LayoutParams params = renderView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = isPortrait ? screenWidth * 9 / 16 : LayoutParams.MATCH_PARENT;
        renderView.setLayoutParams(params);
        playerLib.refreshLayout();
    }
}
