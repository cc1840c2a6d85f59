/*
 * Base of the preview decoders: startDecoder starts one worker thread that keeps taking a video
 * frame from the source and passes it to the subclass's render. After each frame it reports the
 * seconds since the loop began to the frame listener. stopDecoder clears running and interrupts
 * the thread; the loop then ends and calls release on the worker thread, where subclasses free
 * their decoder.
 */
package app.selnovio.preview;

import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

/** Pulls frames from a DecoderSource on its own thread and hands them to render; reports seconds played. */
public abstract class DecoderThread {
    public final DecoderSource source;
    public DoubleCallback frameListener;
    /**
     * volatile so the worker loop sees the false written by stopDecoder on another thread.
     */
    public volatile boolean running;
    public Thread thread;

    public DecoderThread(DecoderSource source) {
        this.source = source;
    }

    public void setFrameListener(DoubleCallback listener) {
        frameListener = listener;
    }

    /** Audio is not played; the video is decoded when enableVideo. */
    public void startDecoder(boolean enableAudio, boolean enableVideo) {
        // With video off no thread starts, so no frames are pulled.
        if (!enableVideo) {
            return;
        }
        running = true;
        thread = new Thread(this::decodeLoop);
        thread.start();
    }

    public void stopDecoder() {
        running = false;
        if (thread != null) {
            // The interrupt wakes a loop that is sleeping while it waits for a frame; a render
            // already in progress finishes first.
            thread.interrupt();
        }
    }

    public boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    public void decodeLoop() {
        // Time counts from the start of the loop, not from the stream, so a frame rendered 2500 ms
        // in reports 2.5.
        long start = System.currentTimeMillis();
        while (running) {
            ICatchFrameBuffer frame = source.nextVideoFrame();
            if (frame == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            render(frame);
            if (frameListener != null) {
                frameListener.onDoubleValue((System.currentTimeMillis() - start) / 1000.0);
            }
        }
        // release runs on the worker thread after the loop ends, whether it was stopped by the
        // flag or by an interrupt.
        release();
    }

    public abstract void render(ICatchFrameBuffer frame);

    public void release() {
    }
}
