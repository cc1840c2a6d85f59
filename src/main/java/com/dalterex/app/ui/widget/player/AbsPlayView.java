package com.dalterex.app.ui.widget.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;

import player.VideoPlayer;

/**
 * A page that plays one video; controllerLayout is the overlay that drives it.
 */
public abstract class AbsPlayView extends FrameLayout {
    public SimplePlayerControllerLayout controllerLayout;

    public AbsPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens path at pos (ms, -1 = start) and runs onOpened once it plays. */
    public abstract void play(String path, long pos, Runnable onOpened);

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    /** Sizes the video area for the orientation and the screen size given. */
    public abstract void updateLayout(boolean isPortrait, int screenWidth, int screenHeight);

    /** The player whose position the track map follows. */
    public abstract VideoPlayer getMediaPlayer();

    /** Hands the playing file's GPS track to the screen's track map, if it has one. */
    public void refreshTrack() {
        VideoPlayer player = getMediaPlayer();
        VerticalMapView mapView = getContext() instanceof Activity
                ? (VerticalMapView) ((Activity) getContext()).findViewById(R.id.sport_vermap) : null;
        if (mapView != null && player != null && player.mediaPath != null) {
            VTrack track = new VTrack(player.mediaPath);
            mapView.setTrack(track.exist() ? track : null, player);
        }
    }
}
