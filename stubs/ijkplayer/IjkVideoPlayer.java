// Stand-in for the ijkplayer (native ffmpeg) file player: no native library, so files open but no frame is drawn and time does not advance.
package ijkplayer;

import android.content.Context;
import android.view.View;

import player.VideoPlayer;

public class IjkVideoPlayer extends VideoPlayer {
    private long position;

    public IjkVideoPlayer(View view, Context context) {
        super(view, context);
    }

    @Override
    public int open(String path, int startTime) {
        mediaPath = path;
        position = startTime;
        playerState = PlayerState.PLAYER_PLAYING;
        return 0;
    }

    @Override
    public void seekTo(long position) {
        this.position = position;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
