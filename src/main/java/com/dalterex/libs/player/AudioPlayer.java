/*
 * Plays one audio source at a time through a shared MediaPlayer, reached through a lazily created
 * singleton. play prepares and starts the source, while stop and release clear isStarted and
 * dataSource. On failure, play throws away the player, makes a fresh one and tries again.
 */
package com.dalterex.libs.player;

import android.media.MediaPlayer;

import util.Logger;

public class AudioPlayer {
    public String dataSource = null;
    public int retryCount = 0;

    public MediaPlayer mediaPlayer = new MediaPlayer();
    public boolean isStarted;

    public static String TAG = "AudioPlayer";

    public static AudioPlayer instance;

    public static AudioPlayer getInstance() {
        if (instance == null)
            instance = new AudioPlayer();
        return instance;
    }

    public void play(String source, boolean autoReplay) {
        if (source != null && !source.isEmpty()) {
            try {
                // Preparation is skipped only when the source matches dataSource and isStarted is
                // false. Replaying the same source after a successful start still resets and
                // prepares again.
                if (!source.equals(dataSource) || isStarted) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(source);
                    mediaPlayer.setLooping(autoReplay);
                    mediaPlayer.prepare();
                }
                mediaPlayer.start();
                dataSource = source;
                isStarted = true;
                retryCount = 0;
            } catch (Exception e) {
                Logger.logError(TAG,e);
                // At most three attempts are made. The counter reaches 1 and then 2 and retries
                // each time; at 3 it goes back to 0 and stops trying. release also sets dataSource
                // to null, so the retry always takes the full prepare path.
                retryCount++;
                if (retryCount < 3) {
                    Logger.log(TAG, ":replay again");
                    release();
                    mediaPlayer = new MediaPlayer();
                    play(source,autoReplay);
                } else {
                    retryCount = 0;
                }
            }
        } else {
            // A null or empty source means stop. dataSource ends up as "" because stop has just
            // set it to null.
            stop();
            dataSource = "";
        }
    }

    public void release() {
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
        isStarted = false;
        dataSource = null;
    }

    public void stop(){
        try {
            if(isStarted && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            Logger.logError(TAG,e);
        }
        isStarted = false;
        dataSource = null;
    }
}
