/*
 * Video preview decoder for H.264 streams. startDecoder creates an AVC MediaCodec, configures it
 * from the source's width and height with the Surface as output, then starts the base loop. Each
 * render feeds in one frame and releases at most one decoded frame to the surface. release stops
 * and frees the codec when the loop ends.
 */
package app.selnovio.preview;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Decodes H.264 frames with MediaCodec straight onto a Surface. */
public class H264DecoderThread extends DecoderThread {
    public final Surface surface;
    public final int previewMode;
    public MediaCodec codec;

    public H264DecoderThread(DecoderSource source, Surface surface, int previewMode) {
        super(source);
        this.surface = surface;
        this.previewMode = previewMode;
    }

    @Override
    public void startDecoder(boolean enableAudio, boolean enableVideo) {
        // The format is read before the enableVideo check, so the source is asked for it even when
        // video is off.
        ICatchVideoFormat format = source.getVideoFormat();
        if (!enableVideo) {
            super.startDecoder(enableAudio, enableVideo);
            return;
        }
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
            // If the codec cannot be created, the loop is never started and no frames are pulled.
            return;
        }
        codec.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, format.getVideoW(), format.getVideoH()), surface, null, 0);
        codec.start();
        super.startDecoder(enableAudio, enableVideo);
    }

    @Override
    public void render(ICatchFrameBuffer frame) {
        // Waits up to 10 ms (10000 µs) for a free input buffer; if none frees up, this frame is
        // not fed to the codec.
        int in = codec.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(in);
            buffer.put(frame.getBuffer(), 0, frame.getFrameSize());
            // The presentation time is the wall clock in microseconds, not a timestamp from the
            // stream.
            codec.queueInputBuffer(in, 0, frame.getFrameSize(), System.nanoTime() / 1000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Only one output buffer is taken per input frame and rendered to the surface; negative
        // results, such as a timeout or a format change, are passed over.
        int out = codec.dequeueOutputBuffer(info, 10000);
        if (out >= 0) {
            codec.releaseOutputBuffer(out, true);
        }
    }

    @Override
    public void release() {
        // codec is set to null after release, so a second call does nothing.
        if (codec == null) {
            return;
        }
        codec.stop();
        codec.release();
        codec = null;
    }
}
