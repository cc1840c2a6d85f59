/*
 * Drives two players on two TextureViews in one LinearLayout, each with weight 1, and sends each
 * call to both: play opens the same path in each, and pause, stop and release act on both. Player
 * A is the one given to the track map. updateLayout flips the row's orientation and resets each
 * surface, so the weight splits the height in portrait and the width in landscape.
 */
package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.LinearLayout;

import com.dalterex.app.core.modules.album.model.VVideo;

import ijkplayer.IjkVideoPlayer;
import player.VideoPlayer;

/**
 * Picture-in-picture page: the front (A) and rear (B) pictures of one video in two players, A above B
 * in portrait and side by side in landscape.
 */
public class PlayViewPipLayout extends AbsPlayView {
    /**
     * Holds the two surfaces; A's is added first, so it sits above or left of B's.
     */
    public final LinearLayout surfaces;
    public final VideoPlayer playerLibA;
    public final VideoPlayer playerLibB;

    public PlayViewPipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaces = new LinearLayout(context);
        addView(surfaces, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerLibA = new IjkVideoPlayer(addSurface(context), context);
        playerLibB = new IjkVideoPlayer(addSurface(context), context);
    }

    private TextureView addSurface(Context context) {
        TextureView view = new TextureView(context);
        surfaces.addView(view, new LinearLayout.LayoutParams(0, 0, 1f));
        return view;
    }

    public void playVideo(VVideo video) {
        // -1 starts from the beginning, because play clamps it to 0.
        play(video.getLocalUrl(), -1, null);
    }

    @Override
    public VideoPlayer getMediaPlayer() {
        return playerLibA;
    }

    @Override
    public void play(String path, long pos, Runnable onOpened) {
        int start = (int) Math.max(pos, 0);
        // B is opened only if A opened, and onOpened runs only when both return 0.
        if (playerLibA.open(path, start) == 0 && playerLibB.open(path, start) == 0 && onOpened != null) {
            onOpened.run();
        }
        refreshTrack();
    }

    @Override
    public void pause() {
        playerLibA.pause();
        playerLibB.pause();
    }

    @Override
    public void stop() {
        playerLibA.stop();
        playerLibB.stop();
    }

    @Override
    public void release() {
        playerLibA.destroy();
        playerLibB.destroy();
    }

    @Override
    public void updateLayout(boolean isPortrait, int screenWidth, int screenHeight) {
        surfaces.setOrientation(isPortrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (int i = 0; i < surfaces.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) surfaces.getChildAt(i).getLayoutParams();
            // The side along the orientation is set to 0 so that weight 1 splits it equally, while
            // the other side fills the row.
            params.width = isPortrait ? LayoutParams.MATCH_PARENT : 0;
            params.height = isPortrait ? 0 : LayoutParams.MATCH_PARENT;
        }
        // The params are changed in place, so a new layout pass has to be requested.
        surfaces.requestLayout();
    }
}
