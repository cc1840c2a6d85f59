// Stand-in for the native live-stream decoder/renderer: no native library, so the stream is accepted but no frame is drawn.
package stream;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import media.PlayerControl;
import player.VideoPlayer;

public class StreamPlayer extends VideoPlayer implements PlayerControl {
    public final int decoderType;
    private final Handler streamHandler = new Handler(Looper.getMainLooper());
    private long startedAt;

    public StreamPlayer(View view, Context context, int decoderType) {
        super(view, context);
        this.decoderType = decoderType;
    }

    /** Handler that receives the stream data pushed by the device SDK. */
    public Handler getStreamHandler() {
        return streamHandler;
    }

    @Override
    public int open(String path, int startTime) {
        mediaPath = path;
        startedAt = System.currentTimeMillis();
        playerState = PlayerState.PLAYER_PLAYING;
        return 0;
    }

    @Override
    public void seekTo(long position) {
    }

    /** Time since the stream was opened (a live stream has no position of its own). */
    @Override
    public long getCurrentPosition() {
        return isPlaying() ? System.currentTimeMillis() - startedAt : 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void onPlayStateChanged(int state) {
    }
}
