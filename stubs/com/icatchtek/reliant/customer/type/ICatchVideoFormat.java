// Stand-in for the iCatch SDK's ICatchVideoFormat: codec and size of a video stream.
package com.icatchtek.reliant.customer.type;

public class ICatchVideoFormat {
    private final int codec;
    private final int videoW;
    private final int videoH;

    public ICatchVideoFormat(int codec, int videoW, int videoH) {
        this.codec = codec;
        this.videoW = videoW;
        this.videoH = videoH;
    }

    public int getCodec() {
        return codec;
    }

    public int getVideoW() {
        return videoW;
    }

    public int getVideoH() {
        return videoH;
    }
}
