// Stand-in for the GoPlus ffmpeg native player: no decoder here, so nothing ever plays and frames stay blank.
package com.tortenia.ffmpegLib;

import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ffmpegWrapper implements GLSurfaceView.Renderer {
    public enum ePlayerStatus {E_PlayerStatus_Stoped, E_PlayerStatus_Playing}

    private static final ffmpegWrapper instance = new ffmpegWrapper();
    /** The GL of the surface this renderer draws on, once it is created. */
    public GL10 gl10;

    public static ffmpegWrapper getInstance() {
        return instance;
    }

    public void SetViewHandler(Handler handler) {
    }

    public void naSetBufferingTime(int ms) {
    }

    public void naSetStreaming(boolean streaming) {
    }

    public void naSetScaleMode(int mode) {
    }

    /** No decoder: the stream is not opened and the status stays stopped. */
    public void naInitAndPlay(String url, String options) {
    }

    public void naPause() {
    }

    public void naResume() {
    }

    public void naStop() {
    }

    public int naStatus() {
        return ePlayerStatus.E_PlayerStatus_Stoped.ordinal();
    }

    /** Width and height of the decoded video: none. */
    public int[] naGetVideoRes() {
        return new int[]{0, 0};
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl10 = gl;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
