package com.dalterex.libs.player;

/** Player settings shared across players. */
public class PlaybackConfig {
    /** Whether playback uses soft decoding; a player error turns it off. */
    public static boolean isPlaybackSoftDecode;
}
