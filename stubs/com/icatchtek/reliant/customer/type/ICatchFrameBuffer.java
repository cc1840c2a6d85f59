// Stand-in for the iCatch SDK's ICatchFrameBuffer: bytes of one frame or thumbnail.
package com.icatchtek.reliant.customer.type;

public class ICatchFrameBuffer {
    private final byte[] buffer;

    public ICatchFrameBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getFrameSize() {
        return buffer.length;
    }
}
