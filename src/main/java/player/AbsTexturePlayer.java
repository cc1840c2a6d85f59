/*
 * Base for players drawing into a GLSurfaceView that can save the current frame to a file.
 * snapshot reads the frame with readBitmap through the GL10 handle held by the shared
 * ffmpegWrapper instance, then hands the Bitmap to BitmapDecoder for writing.
 */
package player;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.tortenia.ffmpegLib.ffmpegWrapper;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import util.Logger;
import player.VideoPlayer;
import q7.BitmapDecoder;

public abstract class AbsTexturePlayer extends VideoPlayer {
    public GLSurfaceView surfaceView;

    /**
     * Any view other than a GLSurfaceView throws IllegalArgumentException, so surfaceView is set
     * whenever construction succeeds.
     */
    public AbsTexturePlayer(View view, Context context) {
        super(view, context);
        if (view instanceof GLSurfaceView)
            surfaceView = (GLSurfaceView) view;
        else
            throw new IllegalArgumentException("The view is not TextureView.");
    }

    @Override
    public boolean snapshot(String path) {
        Logger.debug("AbsTexturePlayerLib","Snapshot:" + path + ",surfaceview:" + surfaceView);
        // Nothing is read until the video size is known and the wrapper exposes a GL10; a failed
        // read or save yields false.
        if (surfaceView != null && videoWidth > 0 && videoHeight > 0 && ffmpegWrapper.getInstance().gl10 != null) {
            Bitmap bitmap = readBitmap(0, 0, videoWidth, videoHeight,ffmpegWrapper.getInstance().gl10);
            if (bitmap != null) {
                Logger.debug("AbsTexturePlayerLib","Snapshot return");
                return BitmapDecoder.saveBitmap(bitmap, path);
            }
        }
        return false;
    }

    public final Bitmap readBitmap(int x, int y, int w, int h, GL10 mGL) {
        int[] pixels = new int[w * h];
        int[] resultPixels = new int[w * h];
        IntBuffer buf = IntBuffer.wrap(pixels);
        buf.position(0);
        try {
            mGL.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
            // Flip the rows and swap red/blue to turn GL RGBA into ARGB_8888.
            for (int i = 0; i < h; i++) {
                // Row i of the GL buffer, which starts at the bottom of the image, lands at row
                // h-i-1; with h = 4, row 0 goes to offset 3w.
                int iStart = (h - i - 1) * w;
                int lineStart = i * w;
                for (int j = 0; j < w; j++) {
                    int pix = pixels[lineStart + j];
                    // Bytes 3 and 1 stay in place while bytes 0 and 2 trade places, so 0xAABBCCDD
                    // becomes 0xAADDCCBB.
                    resultPixels[iStart + j] = (pix & 0xFF00FF00) | (pix << 16 & 0xFF0000) | (pix >> 16 & 0xFF);
                }
            }
        } catch (GLException e) {
            // A GL failure returns null, which snapshot treats as a failed snapshot.
            return null;
        }
        return Bitmap.createBitmap(resultPixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
