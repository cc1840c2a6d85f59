/*
 * Video preview decoder for MJPEG streams: each frame is decoded into a Bitmap, drawn stretched
 * over the TextureView's canvas, then posted.
 */
package app.selnovio.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

/** Decodes MJPEG frames and draws them onto a TextureView at the view size. */
public class MjpegDecoderThread extends DecoderThread {
    public final TextureView textureView;
    public final int previewMode;
    /**
     * A width or height of 0 or less means that side takes the canvas size.
     */
    public int viewWidth;
    public int viewHeight;

    public MjpegDecoderThread(DecoderSource source, TextureView textureView, int previewMode, int viewWidth, int viewHeight) {
        super(source);
        this.textureView = textureView;
        this.previewMode = previewMode;
        setViewSize(viewWidth, viewHeight);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void render(ICatchFrameBuffer frame) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(frame.getBuffer(), 0, frame.getFrameSize());
        // The canvas is locked only when decoding worked; an undecodable frame, or a texture with
        // no canvas to give, is skipped.
        Canvas canvas = bitmap == null ? null : textureView.lockCanvas();
        if (canvas == null) {
            return;
        }
        // With viewWidth 1280 and viewHeight 0 on a 1920x1080 canvas, the bitmap fills 1280x1080,
        // scaled without keeping its aspect ratio.
        int w = viewWidth > 0 ? viewWidth : canvas.getWidth();
        int h = viewHeight > 0 ? viewHeight : canvas.getHeight();
        // A null source rect draws the whole bitmap into the destination rect.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), null);
        textureView.unlockCanvasAndPost(canvas);
    }
}
