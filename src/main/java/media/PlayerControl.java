package media;

/**
 * Playback events a player reports, and the stream buffer settings of live players.
 */
public interface PlayerControl {
    void onProgress(int percent);

    void onSizeChanged(int width, int height);

    void onPlayStateChanged(int state);

    /** Frames buffered before playing starts and after which late frames are dropped. */
    default void setBufferParams(int maxFrames, int minFrames) {
    }

    default void setBufferSize(int bytes) {
    }
}
