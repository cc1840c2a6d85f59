/*
 * Plays an MJPEG file by reading it from its URL on a background thread, cutting out each JPEG
 * between the FF D8 and FF D9 markers, decoding it and drawing it on the render view, which must
 * be a TextureView or a SurfaceView. The volatile worker field is the token the threads share:
 * open starts a new reader, stop clears the token, and a reader keeps going only while it is still
 * the worker. The position comes from the count of drawn frames at a fixed 30 fps.
 */
package o7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import player.VideoPlayer;
import util.Logger;

/**
 * Software player for MJPEG recordings on the camera: reads the file over HTTP, cuts out each JPEG
 * frame (FFD8 .. FFD9), decodes it and draws it at FRAME_RATE.
 */
public class MjpegPlayController extends VideoPlayer {
    private static final String TAG = "MjpegPlayController";
    public static final int FRAME_RATE = 30;

    public RemoteFile remoteFile;
    public Device device;
    /**
     * The current reader thread. Clearing or replacing it makes an older reader leave its loop at
     * its next byte check or pause check.
     */
    private volatile Thread worker;
    private volatile long frameIndex;

    public MjpegPlayController(View view, Context context) {
        super(view, context);
    }

    @Override
    public int open(String path, int startTime) {
        // Detaches any previous reader first, so that reader quits instead of drawing beside the
        // new one.
        stop();
        mediaPath = path;
        frameIndex = 0;
        playerState = PlayerState.PLAYER_PLAYING;
        Thread t = new Thread(this::readFrames, "mjpeg_play");
        worker = t;
        t.start();
        return 0;
    }

    private void readFrames() {
        Thread self = Thread.currentThread();
        try (InputStream in = new BufferedInputStream(new URL(mediaPath).openStream())) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int prev = -1, b;
            boolean inFrame = false;
            while (worker == self && (b = in.read()) >= 0) {
                // FF followed by D8 outside a frame starts a new frame. The FF arrived in the
                // previous step and was not kept, so it is written here and the D8 is written
                // below.
                if (!inFrame && prev == 0xFF && b == 0xD8) {
                    inFrame = true;
                    frame.reset();
                    frame.write(0xFF);
                }
                if (inFrame) {
                    frame.write(b);
                    if (prev == 0xFF && b == 0xD9) {
                        inFrame = false;
                        byte[] data = frame.toByteArray();
                        draw(BitmapFactory.decodeByteArray(data, 0, data.length));
                        frameIndex++;
                        // Each frame waits 1000 / 30 = 33 ms, so playback runs a little slower
                        // than 30 fps once decode and draw time are added.
                        Thread.sleep(1000 / FRAME_RATE);
                        // While paused, the reader waits in 50 ms steps until play or stop.
                        while (playerState == PlayerState.PLAYER_PAUSE && worker == self) {
                            Thread.sleep(50);
                        }
                    }
                }
                prev = b;
            }
            // A detached reader that reaches the end of the stream leaves the state to the new
            // session.
            if (worker == self) {
                playerState = PlayerState.PLAYER_END;
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
            playerState = PlayerState.PLAYER_ERR;
        }
    }

    private void draw(Bitmap bitmap) {
        // Bytes that cannot be decoded give a null bitmap. That frame is skipped but still
        // counted.
        if (bitmap == null) {
            return;
        }
        videoWidth = bitmap.getWidth();
        videoHeight = bitmap.getHeight();
        Canvas canvas = renderView instanceof TextureView ? ((TextureView) renderView).lockCanvas()
                : renderView instanceof SurfaceView ? ((SurfaceView) renderView).getHolder().lockCanvas() : null;
        if (canvas == null) {
            return;
        }
        // Stretches the frame over the whole canvas, so the aspect ratio is not kept.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        if (renderView instanceof TextureView) {
            ((TextureView) renderView).unlockCanvasAndPost(canvas);
        } else {
            ((SurfaceView) renderView).getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void stop() {
        worker = null;
        playerState = PlayerState.PLAYER_STOP;
    }

    /** The file is read from the start only. */
    @Override
    public void seekTo(long position) {
    }

    @Override
    public long getCurrentPosition() {
        // For example, 90 frames give 90 * 1000 / 30 = 3000 ms.
        return frameIndex * 1000 / FRAME_RATE;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
