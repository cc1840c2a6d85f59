// Stand-in for the ijkplayer (native ffmpeg) file player: no native library, so files open but no frame is drawn; the position runs with the clock while playing.
package ijkplayer;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import player.VideoPlayer;

public class IjkVideoPlayer extends VideoPlayer {
    private long position;
    private long since;

    public IjkVideoPlayer(View view, Context context) {
        super(view, context);
    }

    @Override
    public int open(String path, int startTime) {
        mediaPath = path;
        seekTo(startTime);
        playerState = PlayerState.PLAYER_PLAYING;
        return 0;
    }

    @Override
    public void play() {
        seekTo(getCurrentPosition());
        super.play();
    }

    @Override
    public void pause() {
        seekTo(getCurrentPosition());
        super.pause();
    }

    @Override
    public boolean setSpeed(float speed) {
        seekTo(getCurrentPosition());
        return super.setSpeed(speed);
    }

    @Override
    public void seekTo(long position) {
        this.position = position;
        since = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        return isPlaying() ? position + (long) ((SystemClock.uptimeMillis() - since) * speed) : position;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
