/*
 * Fans playback event codes out to a registry of Android Handlers, reached through a lazily
 * created singleton. callback wraps each event and its Bundle in a Message for every registered
 * handler. It also clears PlaybackConfig.isPlaybackSoftDecode on error events unless the bundle
 * marks them as coming from the player. The constants define the event codes and the error-type
 * values carried under REVIEW_MP_ERR_KEY.
 */
package com.dalterex.libs.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.Logger;

public class EventHandler {
    private static final String TAG = "EventHandler";

    /**
     * The synchronized wrapper makes each single call atomic. The iteration in callback re-reads
     * size on every pass rather than holding the lock.
     */
    protected List<Handler> mEventHandler = Collections.synchronizedList(new ArrayList<Handler>());
    public static final String PARAM_KEY_1 = "PARAM_KEY_1";
    public static final int MediaPlayerBuffering = 0x103;
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerEncounteredError = 0x10A;
    public static final int MediaPlayerPositionChanged = 0x10C;
    public static final int MediaPlayerVout = 0x112;
    public static final int MediaPlayerDecodeSlow = 0x113;
    public static final int MediaSetDataSource = 0x114;

    /**
     * 预览出错
     */
    public static final int PREVIEW_MP_UNSUPPORT = 0;
    public static final int PREVIEW_MP_RTSP_ERROR = 1;
    public static final int PREVIEW_MP_HW_DECODE_ERROR = 2;
    public static final int PREVIEW_MP_UNKNOWN = 3;
    public static final int PLAYBACK_MP_UNKNOWN = 4;

    public static final String REVIEW_MP_ERR_KEY = "err_type";

    public static final int MediaListItemAdded = 0x200;
    public static final int MediaListItemDeleted = 0x202;
    public static final int MediaPlayerBufferingDone = 0x203;

    public static final int MediaPlayUnsupport = 0x1001;
    public static final int MediaPlaySingleEnd = 0x1002;

    protected static EventHandler mInstance;

    public static EventHandler getInstance() {
        if (mInstance == null)
            mInstance = new EventHandler();
        return mInstance;
    }

    /**
     * The contains check keeps duplicates out, so each handler gets an event only once per
     * callback.
     */
    public void addHandler(Handler handler) {
        if (!mEventHandler.contains(handler))
            mEventHandler.add(handler);
    }

    public void removeHandler(Handler handler) {
        mEventHandler.remove(handler);
    }

    public void callback(int event, Bundle bundle) {
        // A fresh Message is obtained for each handler because a Message cannot be enqueued more
        // than once. A failure on one handler is logged so the remaining handlers still receive
        // the event.
        for (int i = 0; i < mEventHandler.size(); i++) {
            try {
                Message msg = Message.obtain();
                msg.what = event;
                msg.obj = bundle;
                mEventHandler.get(i).sendMessage(msg);
            } catch (Exception e) {
                Logger.logError(TAG,e);
            }
        }
        // The soft-decode flag is cleared when an error comes with no bundle, or when
        // isOutFromPlayer is false or missing. Only an explicit true leaves the flag untouched.
        if (event==MediaPlayerEncounteredError){
            if (bundle == null) {
                PlaybackConfig.isPlaybackSoftDecode = false;
            } else {
                boolean isSlowMpError = bundle.getBoolean("isOutFromPlayer",false);
                if (!isSlowMpError){
                    PlaybackConfig.isPlaybackSoftDecode = false;
                }
            }
        }
    }

    /**
     * This removes every handler at once, whereas removeHandler drops a single one.
     */
    public void clearHanlder() {
        if (mEventHandler != null)
            mEventHandler.clear();
    }
}
