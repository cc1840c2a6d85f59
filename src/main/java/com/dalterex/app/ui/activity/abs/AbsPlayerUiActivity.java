package com.dalterex.app.ui.activity.abs;

import android.os.Bundle;
import android.os.Message;

import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.libs.player.EventHandler;

import player.VideoPlayer;

/** Screen that shows a player: turns EventHandler's player events into onPlayer* calls; T is its controller. */
public abstract class AbsPlayerUiActivity<T> extends BaseActivity {

    public abstract VideoPlayer getPlayer();

    /** True while the screen is in the foreground. */
    public boolean isPageVisible() {
        return resumed;
    }

    /** The screen's own handler messages (timer ticks, retries) reach handleMessage too. */
    @Override
    public void handleCustomMessage(Message msg) {
        handleMessage(msg);
    }

    public void handleMessage(Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        switch (msg.what) {
            case EventHandler.MediaPlayerBuffering:
                onPlayerBuffering(bundle == null ? 0 : bundle.getInt(EventHandler.PARAM_KEY_1));
                break;
            case EventHandler.MediaPlayerVout:
                onPlayerOutput();
                break;
            case EventHandler.MediaPlayerEncounteredError:
                onPlayerError(bundle == null ? EventHandler.PREVIEW_MP_UNKNOWN : bundle.getInt(EventHandler.REVIEW_MP_ERR_KEY));
                break;
            case EventHandler.MediaPlayerEndReached:
                onPlayerEnd(bundle == null ? null : bundle.getString(EventHandler.PARAM_KEY_1));
                break;
        }
    }

    public void stopPlayback() {
        VideoPlayer player = getPlayer();
        if (player != null) {
            player.stop();
        }
    }

    public void onPlayerBuffering(int uCacheProgs) {
    }

    public void onPlayerOutput() {
    }

    public void onPlayerError(int ret) {
    }

    public void onPlayerEnd(String filePath) {
    }
}
