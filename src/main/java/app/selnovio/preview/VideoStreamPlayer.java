/*
 * Plays a video stream from a StreamSession onto a Surface or TextureView, either through the
 * SDK's own GL rendering or through a decoder thread created here. Callers first call
 * setPreviewTarget, which takes the stream provider and builds the DecoderSource, then
 * startPlayback, which opens and starts the stream. In non-render mode, startPlayback also waits
 * for a frame size and starts a decoder chosen by codec. The fields isStreaming and needRelease
 * track state shared across calls: stopStreaming and releaseGLRender read them so that repeated
 * calls do no work twice. setFrameListener and setViewSize should come before playback so the
 * decoder threads receive their values.
 */
package app.selnovio.preview;

import android.view.Surface;
import android.view.TextureView;

import com.icatchtek.selnovio.customer.exception.IchGLSurfaceNotSetException;
import com.icatchtek.selnovio.customer.stream.ICatchIStreamProvider;
import com.icatchtek.selnovio.customer.surface.ICatchSurfaceContext;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchVideoFormat;

import util.Logger;

/**
 * 视频流播放的管理类<br>
 * Management class of streaming video
 */
public class VideoStreamPlayer {
    public static final int VIDEO_PB_MODE = 1; //视频回放模式
    public static final int RT_PREVIEW_MODE = 2; // 实时预览模式
    public final String tag = VideoStreamPlayer.class.getSimpleName();
    public Surface surface;
    public TextureView textureView;
    public StreamSession session;
    public ICatchIStreamProvider streamProvider;
    /**
     * Set true only after both openVideoStream and startStream succeed. It makes a second
     * startPlayback return false and lets stopStreaming skip closing a stream that is not open.
     */
    public boolean isStreaming = false;
    public boolean enableRender = false;
    /**
     * Armed again by each successful startPlayback and cleared by releaseGLRender, so the
     * session's GL release runs at most once per playback.
     */
    public boolean needRelease = true;
    public DecoderSource decoderSource;
    public MjpegDecoderThread mjpgThread;
    public H264DecoderThread h264Thread;
    public ICatchVideoFormat videoFormat;
    public int previewCodec;
    public ICatchSurfaceContext surfaceContext;
    public int iFrmW = 0;
    public int iFrmH = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Copied into a decoder thread only when that thread is created, so changing it later does not
     * reach a running decoder.
     */
    public DoubleCallback frameListener = null;

    /**
     * 构造<br>
     * Structure
     *
     * @param session 视频流实例<br>
     *                Video stream instance
     */
    public VideoStreamPlayer(StreamSession session) {
        this.session = session;
    }

    /**
     * 配置视频流显示控件<br>
     * Configure video stream display control
     *
     * @param surface       渲染器<br>
     *                      renderer
     * @param textureView   渲染视图<br>
     *                      render view
     * @param enableRender  是否允许渲染view<br>
     *                      Whether to render views is allowed
     */
    public void setPreviewTarget(Surface surface, TextureView textureView, long cropState, long cropMode, boolean enableRender) {
        this.enableRender = enableRender;
        this.surface = surface;
        this.textureView = textureView;

        // The session is asked for its provider here, so a call to setPreviewTarget must come
        // before startPlayback; the later steps use decoderSource, which this method creates.
        streamProvider = session.getStreamProvider();

        decoderSource = new DecoderSource(streamProvider);
    }

    public boolean startPlayback(ICatchFile file, boolean audioOnoff, boolean isEnterfileDesktopMode) {
        Logger.info(tag, "play enableRender=" + enableRender + " iCatchFile=" + file + " disableAudio=" + audioOnoff + " isRemote=" + isEnterfileDesktopMode);
        if (this.surface == null) {
            Logger.error(tag, "surface is not set");
            return false;
        } else if (this.isStreaming) {
            Logger.info(tag, "apv streaming already started");
            return false;
        } else {
            // If open succeeds but startStream fails, the stream is closed again, so no half-open
            // stream stays behind.
            boolean bRet = this.session.openVideoStream(file, audioOnoff, isEnterfileDesktopMode);
            Logger.info(tag, "start openVideoStream ret =" + bRet);
            if (!bRet) {
                return false;
            } else {
                if (!this.session.startStream()) {
                    this.session.closeVideoStream();
                    return false;
                } else {
                    this.isStreaming = true;
                    this.needRelease = true;
                    Logger.info(tag, "sdk start streamProvider OK");

                    // In render mode the SDK draws the stream itself, so no frame size is needed
                    // and no decoder thread is started here.
                    if (this.enableRender) {
                        return true;
                    }

                    this.iFrmW = 0;
                    this.iFrmH = 0;
                    int loop_cnt = 0;
                    // 等待取得有效的视频格式，最多尝试31次，每次间隔200ms
                    while ((this.iFrmW <= 0 || this.iFrmH <= 0) && loop_cnt <= 30) {
                        this.videoFormat = this.decoderSource.getVideoFormat();
                        if (this.videoFormat != null) {
                            this.iFrmW = this.videoFormat.getVideoW();
                            this.iFrmH = this.videoFormat.getVideoH();
                        }

                        Logger.error(tag, "getVideoFormat frmW=" + this.iFrmW + " frmH=" + this.iFrmH);

                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag and leaves the loop; the size check
                            // below then decides success with whatever size was last read.
                            Thread.currentThread().interrupt();
                            break;
                        }

                        ++loop_cnt;
                    }

                    if (this.iFrmW > 0 && this.iFrmH > 0) {
                        // Always passes mode 2, the value of RT_PREVIEW_MODE, to the decoder.
                        this.startDecoderThread(2, this.videoFormat);
                        return true;
                    } else {
                        Logger.error(tag, "get video format err: frmW<0 or frmH < 0");
                        // On a zero or negative size, the stream is stopped and closed, and
                        // isStreaming is reset so that a later startPlayback can try again.
                        this.session.stopStream();
                        this.session.closeVideoStream();
                        this.isStreaming = false;
                        return false;
                    }
                }
            }
        }

    }

    //关闭着色器
    public boolean releaseGLRender() {
        Logger.info(tag, "selnovioGLRelease enableRender=" + this.enableRender + " needRelease = " + this.needRelease);
        boolean bRet = false;
        // A second call, before another successful startPlayback, returns false without touching
        // the session.
        if (this.needRelease) {
            bRet = this.session.releaseGLRender();
            this.needRelease = false;
        }

        return bRet;
    }

    //删除视图
    public void detachSurfaceContext(int renderMode) {
        if (this.surfaceContext != null) {
            // Clearing the field keeps a repeated detach from removing the same context twice.
            this.session.removeSurfaceContext(renderMode, this.surfaceContext);
            this.surfaceContext = null;
        }

    }

    //更新布局参数
    public void updateViewport(int left, int top) {
        if (this.enableRender && this.surfaceContext != null) {
            try {
                // The two arguments go to the third and fourth parameters of setViewPort, with the
                // origin fixed at 0,0; setViewSize passes the view width and height here.
                this.surfaceContext.setViewPort(0, 0, left, top);
            } catch (IchGLSurfaceNotSetException e) {
                e.printStackTrace();
            }
        }

    }

    public void applyViewSize() {
        // Only the MJPEG thread takes a view size; the H264 thread is not resized here.
        if (this.mjpgThread != null) {
            this.mjpgThread.setViewSize(viewWidth,viewHeight);
        }
    }

    /**
     * 设置显示的宽和高
     * Set the display width and height
     *
     * @param width 宽度
     * @param height 高度
     */
    public void setViewSize(int width, int height) {
        // Stored even in non-render mode, because startDecoderThread passes them to the MJPEG
        // thread when it creates it.
        viewWidth = width;
        viewHeight = height;
        if(enableRender) {
            updateViewport(width, height);
        }
    }

    public final void startDecoderThread(int PREVIEW_MODE, ICatchVideoFormat videoFormat) {
        Logger.debug(tag, "start startDecoderThread videoFormat=" + videoFormat);
        // Returns quietly without a decoder; startPlayback has then already reported success.
        if (videoFormat == null) {
            return;
        }
        boolean audioOnoff = false;
        audioOnoff = this.decoderSource.isAudioEnabled();
        this.previewCodec = videoFormat.getCodec();
        Logger.debug(tag, "start startDecoderThread previewCodec=" + previewCodec + " enableAudio=" + audioOnoff);
        // A codec value of 149 selects the MJPEG decoder on the TextureView, and 41 selects the
        // H264 decoder on the Surface. Any other value starts no decoder.
        switch (previewCodec) {
            case 149:
                this.mjpgThread = new MjpegDecoderThread(this.decoderSource, this.textureView, PREVIEW_MODE, this.viewWidth, this.viewHeight);
                mjpgThread.setFrameListener(frameListener);
                this.mjpgThread.startDecoder(audioOnoff, true);
                applyViewSize();
                break;
            case 41:
                this.h264Thread = new H264DecoderThread(this.decoderSource, this.surface, PREVIEW_MODE);
                this.h264Thread.setFrameListener(this.frameListener);
                this.h264Thread.startDecoder(audioOnoff, true);
                applyViewSize();
                break;
        }


    }

    public void setFrameListener(DoubleCallback listener) {
        frameListener = listener;
    }

    public boolean stopStreaming() {
        Logger.info(tag, "stopStreaming enableRender=" + this.enableRender + " isStreaming = " + this.isStreaming);
        Logger.debug(tag, "stopMPreview preview");
        // Decoder threads exist only in non-render mode, so only that mode stops them. This
        // happens before the stream itself is stopped.
        if (!this.enableRender) {
            if (this.mjpgThread != null) {
                this.mjpgThread.stopDecoder();
                Logger.debug(tag, "start stopMPreview mjpgDecoderThread.isAlive() =" + this.mjpgThread.isRunning());
            }

            if (this.h264Thread != null) {
                this.h264Thread.stopDecoder();
                Logger.debug(tag, "start stopMPreview h264DecoderThread.isAlive() =" + this.h264Thread.isRunning());
            }

            Logger.debug(tag, "end preview");
        }

        // Calling this when nothing is streaming counts as success and returns true.
        if (!this.isStreaming) {
            Logger.info(tag, "pv streaming already stoped");
            return true;
        } else {
            this.session.stopStream();
            // The result of the close is returned, and isStreaming is cleared whether the close
            // succeeded or not.
            boolean bRet = this.session.closeVideoStream();
            this.isStreaming = false;
            return bRet;
        }
    }
}
