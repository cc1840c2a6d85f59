package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.abs.AbsPlayerUiActivity;

import player.VideoPlayer;

/**
 * Runs a camera's live preview on a player and passes the player's events to the screen.
 */
public class PreviewController {
    public final Context context;
    public final VideoPlayer player;
    public final AbsPlayerUiActivity<?> ui;
    /** Registered with EventHandler; player events go on to the screen's handleMessage. */
    public final Handler eventHandler;

    public PreviewController(Context context, VideoPlayer player, AbsPlayerUiActivity<?> ui) {
        this.context = context;
        this.player = player;
        this.ui = ui;
        this.eventHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ui.handleMessage(msg);
            }
        };
    }

    /** Opens the live stream its router names for the device; 0 on success. */
    public int startLive(Device device) {
        return player.open(DalterexSDK.getModule(CameraService.class).deviceRouter.queryPreviewUrl(device), 0);
    }

    public void stopLive() {
        player.stop();
    }

    public int restartLive(Device device) {
        stopLive();
        return startLive(device);
    }

    /** The frame on screen, when the player draws into a TextureView. */
    public Bitmap getPreviewBitmap() {
        return player.renderView instanceof TextureView ? ((TextureView) player.renderView).getBitmap() : null;
    }

    public void onLayoutChanged(int width, int height, boolean portrait) {
        player.updateScaleMode(width, height, player.getFitMode());
        player.refreshLayout();
    }

    public void release() {
        player.destroy();
    }
}
