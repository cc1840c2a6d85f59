/*
 * Gives a DecoderThread what it reads: it passes format, audio-presence and next-frame requests
 * straight to one iCatch stream provider.
 */
package app.selnovio.preview;

import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;
import com.icatchtek.selnovio.customer.stream.ICatchIStreamProvider;

/** Where the decoder threads take the stream's format and frames from. */
public class DecoderSource {
    public final ICatchIStreamProvider provider;

    public DecoderSource(ICatchIStreamProvider provider) {
        this.provider = provider;
    }

    public ICatchVideoFormat getVideoFormat() {
        return provider.getVideoFormat();
    }

    public boolean isAudioEnabled() {
        return provider.containsAudioStream();
    }

    /**
     * DecoderThread treats a null return as no frame ready yet, sleeps 10 ms and asks again.
     */
    public ICatchFrameBuffer nextVideoFrame() {
        return provider.getNextVideoFrame();
    }
}
