// Stand-in for the W18 video native renderer: no native library, so nothing is drawn.
package com.lanterel.api;

public class VideoNative {
    /** Sets up the video view of the given size. */
    public static void svi(int width, int height) {
    }

    /** Renders the latest frame. */
    public static void svr() {
    }
}
