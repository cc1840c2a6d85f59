// Stand-in for the iCatch Selnovio SDK's stream provider interface.
package com.icatchtek.selnovio.customer.stream;

import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;

public interface ICatchIStreamProvider {
    ICatchVideoFormat getVideoFormat();

    boolean containsAudioStream();

    /** The next encoded video frame, null when none is ready. */
    ICatchFrameBuffer getNextVideoFrame();
}
