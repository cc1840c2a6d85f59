package com.dalterex.app.album.local.view;

import android.content.Context;
import android.widget.FrameLayout;

import player.VideoPlayer;

/** Playback controls of a local video preview; holds the player its track views follow. */
public class LocalVideoPreviewControllerView extends FrameLayout {
    public VideoPlayer mediaPlay;

    public LocalVideoPreviewControllerView(Context context) {
        super(context);
    }
}
