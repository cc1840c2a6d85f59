package factory;

import android.content.Context;
import android.view.View;

import player.GoPlusPreviewPlayer;
import player.VideoPlayer;
import stream.StreamPlayer;

/**
 * Makes the live preview player for a decoder type (SocUtils.getDecoderType): 8 is the GoPlus GL player.
 */
public class PlayerFactory {
    public static VideoPlayer create(View view, Context context, int type) {
        if (type == 8) {
            return new GoPlusPreviewPlayer(view, context);
        }
        return new StreamPlayer(view, context, type);
    }
}
