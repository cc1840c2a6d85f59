/*
 * Hosts a data-template overlay that lays out DataWidget views over a video's render view, feeds
 * them frames from an AbsTplDataSource, and can render those frames off-screen into a
 * length-prefixed PNG file for later compositing. A bind call (bindVideo, bindDevice or
 * bindDataSource) must supply the data source before setDataTpl attaches the player and starts the
 * main-thread refresh loop driven by handler message 23425. Size changes flow from onSizeChanged
 * and onLayout into updateRootLayout, which rebuilds the widgets through recreateWidgets when the
 * render view's size changes. writeWatermarkStream swaps that loop for 23423 frame messages
 * written to a temp file, which getWatermark then reads back one frame at a time. EventBus
 * messages about AR analysis toggle a status text for the matching video path.
 */
package com.dalterex.app.ui.fw.soltezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.EventBusMsg;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.base.ui.MyApplication;

import model.DataTpl;
import datatpl.WidgetVisibilityEvent;

import widget.WidgetStyleData;

import widgetview.WidgetViewFactory;

import app.soltezo.data.AbsTplDataSource;
import app.soltezo.data.DefaultDataPresenter;
import app.soltezo.data.FileTplDataSource;
import app.soltezo.data.RtTplDataSource;

import widget.DataWidget;

import app.ar.CarArVideoParser;
import app.oem.OemUtils;
import app.tpl.DataStyleTplMgr;

import player.VideoPlayer;

import util.ByteUtils;
import util.FileMd5;
import util.IoUtils;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;
import util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataTplViewLayout extends AbsoluteLayout {
    private final static String TAG = "DadaTplViewLayout";
    /**
     * Directory prefix for the temp frame files; the file name is appended directly, so any
     * separator must already be part of this value.
     */
    public static final String tempCacheDir = StorageMgr.TEMP_CACHE_FILE_VIDEO_PATH;

    public Context context;
    /**
     * Widgets currently inside widgetLayer, in template order; cleared and refilled by
     * recreateWidgets and iterated by updateWidgets and updateWidgetVisibility.
     */
    public List<DataWidget> widgets = new ArrayList<DataWidget>();
    /**
     * Overlay size in pixels, -1 until setRootSize runs after the first onSizeChanged.
     */
    public int rootWidth = -1;
    public int rootHeight = -1;
    /**
     * Origin of widgetLayer inside this layout; setRootSize sets it to 0,0.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * Size of the player's render view as measured by updateRootLayout; when it differs from the
     * root size, written frames are padded to this size.
     */
    public int rootVideoWidth = -1;
    public int rootVideoHeight = -1;
    /**
     * Top-left of the render view, passed to the template through applyVideoRect.
     */
    public int videoLeft = -1;
    public int videoTop = -1;
    public DataTpl dataTpl;
    public AbsoluteLayout widgetLayer;
    /**
     * Milliseconds between written frames; writeWatermarkStream replaces it with the data source's
     * frame interval, and getWatermark divides it by speed to pace reads.
     */
    public int refreshInterval = 1000;
    /**
     * Reset to 0 by releaseResources; with speed 0, refreshInterval / speed is float infinity, so
     * getWatermark reads a new frame only while no usable bitmap is cached.
     */
    public float speed = 0;
    public AbsTplDataSource dataSource;
    /**
     * Player whose play time drives the refresh loop and whose renderView gives the video
     * rectangle; cleared by destroy.
     */
    public VideoPlayer timeSynchronizer;
    public TextView analyzeText;
    /**
     * Open only while writeWatermarkStream runs; the handler writes a frame only when it is
     * non-null.
     */
    public BufferedOutputStream writeStream = null;
    /**
     * Time cursor of the write loop, advanced by refreshInterval per frame; frames keep coming
     * while writeTime <= endTime.
     */
    public long writeTime = 0;
    public long endTime = 0;
    public String videoPath;
    public boolean destroyed = false;
    /**
     * Temp file holding the written frames; releaseResources deletes it before the next write and
     * on destroy.
     */
    public String tplFilePath;
    /**
     * Opened lazily by getWatermark and consumed forward frame by frame.
     */
    public BufferedInputStream readStream;

    /**
     * Last decoded frame and the playback time at which it was read; getWatermark returns it until
     * the next frame is due.
     */
    public Bitmap watermarkBitmap;
    public long lastWatermarkTime;
    /**
     * Set on detach, after destroy; ends both the handler's frame chain and the waiting loop in
     * writeWatermarkStream.
     */
    public boolean detached = false;
    /**
     * True for the duration of writeWatermarkStream; makes updateWidgets ignore refresh messages
     * so only the write loop sets widget time.
     */
    public boolean writing = false;
    /**
     * Reused for every padded frame, pointed at the new target bitmap each time.
     */
    public Canvas canvas = new Canvas();

    public boolean bound = false;

    public DataTplViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataTplViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DataTplViewLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all constructors: registers for EventBus messages (undone in destroy), adds the
     * hidden status text and hides the whole layout; the write loop's end or error path shows the
     * layout again.
     */
    public final void init(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
        Logger.info(TAG, "init,register\n " + videoPath);
        AbsoluteLayout.LayoutParams recordTipsParams = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                0, 0);
        analyzeText = new TextView(this.context);
        analyzeText.setBackground(this.context.getDrawable(R.drawable.comm_player_round_bg));
        analyzeText.setTextColor(this.context.getColor(R.color.white));
        analyzeText.setLayoutParams(recordTipsParams);
        addView(analyzeText);
        analyzeText.setVisibility(View.INVISIBLE);

        DataTplViewLayout.super.setVisibility(View.INVISIBLE);
    }

    /**
     * Callable from any thread: the change is posted to the application's main handler because
     * views may only be touched on the UI thread.
     */
    public void postAnalyzeTextVisible(boolean visible) {
        MyApplication.getInstance().mainHandler.post(() -> {
            setAnalyzeTextVisible(visible);
        });
    }

    private void setAnalyzeTextVisible(boolean visible) {
        if (visible) {
            analyzeText.setVisibility(View.VISIBLE);
            analyzeText.setText(context.getString(R.string.msg_ar_video_analzye_start) +
                    "," + context.getString(R.string.comm_wait_simple));
        } else {
            analyzeText.setVisibility(View.GONE);
        }
    }

    /**
     * Centers the status text at the top; before it is measured its width is 0, so a quarter of
     * the root width is assumed, e.g. root 1280 gives w 320 and x = 640 - 160 = 480.
     */
    private void setRootSize(int rootWidth, int rootHeight) {
        this.rootWidth = rootWidth;
        this.rootHeight = rootHeight;
        posX = 0;
        posY = 0;
        int w = analyzeText.getWidth();
        if (w == 0) {
            w = this.rootWidth / 4;
        }
        AbsoluteLayout.LayoutParams textParams = (AbsoluteLayout.LayoutParams) analyzeText
                .getLayoutParams();
        textParams.x = this.rootWidth / 2 - w / 2;
        textParams.y = 0;
        analyzeText.setLayoutParams(textParams);
        // Forced so the widgets are rebuilt for the new root size even when the video rectangle
        // has not changed.
        updateRootLayout(true);
    }

    /**
     * Main-looper handler: message 23423 renders one frame for writeWatermarkStream and chains the
     * next, message 23425 runs the refresh loop that updateWidgets keeps re-arming.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public int retryLimit = 10;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // write one overlay frame to the stream
                case 23423:
                    try {
                        // The layout stays hidden while frames are written; it is shown again once
                        // writeTime passes endTime or on failure.
                        if (DataTplViewLayout.this.getVisibility() == View.VISIBLE)
                            DataTplViewLayout.this.setVisibility(View.INVISIBLE);
                        // Widgets get writeTime, not the player time, so each captured frame
                        // matches its slot in the file.
                        updateWidgets(writeTime, 23423);
                        Bitmap bitmap = null;
                        bitmap = ViewUtils.captureBitmap(widgetLayer);
                        if (bitmap != null && writeStream != null) {
                            Bitmap tmp = null;
                            // When the render view differs from the overlay, the capture is drawn
                            // into a video-sized bitmap, centered horizontally and aligned to the
                            // bottom; e.g. video 1920x1080 and overlay 1280x720 place it at (320,
                            // 360). With no known video size the capture is written as is.
                            if (rootVideoWidth != rootWidth || rootVideoHeight != rootHeight) {
                                if (rootVideoWidth > 0 && rootVideoHeight > 0) {
                                    tmp = Bitmap.createBitmap(
                                            rootVideoWidth,
                                            rootVideoHeight,
                                            Bitmap.Config.ARGB_8888);
                                    canvas.setBitmap(tmp);
                                    canvas.drawBitmap(
                                            bitmap,
                                            (rootVideoWidth - rootWidth) / 2,
                                            rootVideoHeight - rootHeight,
                                            null);
                                }
                            }
                            // The original capture is recycled only after it has been drawn into
                            // the padded copy.
                            if (tmp != null) {
                                bitmap.recycle();
                                bitmap = tmp;
                            }
                            byte[] dataBuff = compressToPng(bitmap);
                            // each frame: 4-byte length followed by the PNG data
                            writeStream.write(ByteUtils.intToBytes(dataBuff.length));
                            writeStream.write(dataBuff);
                            bitmap.recycle();
                        }
                        // The next frame is queued only after this one is written, so frames are
                        // produced one after another on the main thread while writeWatermarkStream
                        // polls writeTime.
                        writeTime += refreshInterval;
                        if (!detached) {
                            if (writeTime <= endTime) {
                                handler.sendEmptyMessage(23423);
                            } else {
                                DataTplViewLayout.this.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        Logger.exception(TAG, e);
                        // Pushing writeTime past endTime lets the polling loop in
                        // writeWatermarkStream end after a failure.
                        writeTime = endTime + 1;
                        if (!detached)
                            DataTplViewLayout.this.setVisibility(View.VISIBLE);
                    }
                    break;
                // refresh the widgets from the player's current time
                case 23425:
                    // Without a player the refresh uses time 0.
                    long useTime = timeSynchronizer == null ? 0 : timeSynchronizer.getPlayTime();
                    updateWidgets(useTime, 23425);
                    break;
            }
        }
    };

    /**
     * BitmapFactory returns null when the bytes cannot be decoded, and that null is passed on to
     * the caller.
     */
    public final Bitmap decodeBitmap(byte[] buff) {
        Bitmap bm = BitmapFactory.decodeByteArray(buff, 0, buff.length);
        return bm;
    }

    /**
     * Pushes the data frame for the given time into every visible widget, then re-arms 23425 after
     * the source's frame interval, which keeps the refresh loop alive. Returns without re-arming
     * once destroyed, and drops refresh messages while writing. With no frame or no widgets it
     * re-arms only when a player is attached.
     */
    public final void updateWidgets(long useTimeMill, int msg) {
        if (destroyed)
            return;
        if (msg == 23425 && writing)
            return;
        DefaultDataPresenter frame = dataSource.getFrame(useTimeMill, true);
        if (frame == null || widgets.size() == 0) {
            if(timeSynchronizer != null)
                handler.sendEmptyMessageDelayed(23425, dataSource.getFrameInterval());
            return;
        }
        for (DataWidget widget : widgets) {
            WidgetStyleData styleData = widget.getStyleData();
            if (styleData.visible)
                widget.setRealTimeData(frame);
        }
        // recreateWidgets leaves the layer hidden; it is shown once the widgets have received a
        // frame.
        if (widgetLayer.getVisibility() != View.VISIBLE) {
            widgetLayer.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(23425, dataSource.getFrameInterval());
    }

    /**
     * The new size is applied 100 ms later through this view's message queue rather than inside
     * the size-change callback.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info(TAG, "" + this.hashCode() + " onSizeChanged: width:" + w + ",height:" + h + ",timeSynchronizer:" + timeSynchronizer);
        postDelayed(() -> {
            setRootSize(w, h);
        }, 100);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Not forced, so widgets are rebuilt here only when the render view's size changed.
        updateRootLayout(false);
    }

    /**
     * Reads the render view's bounds and records that rectangle; widgets are rebuilt only when its
     * width or height changed or forceUpdate is set. Returns at once until a player with a render
     * view is attached, which is why setDataTpl calls it again after attaching one.
     */
    public final void updateRootLayout(boolean forceUpdate) {
        if (timeSynchronizer == null || timeSynchronizer.renderView == null)
            return;
        View surfaceView = timeSynchronizer.renderView;
        int left = surfaceView.getLeft();
        int top = surfaceView.getTop();
        int right = surfaceView.getRight();
        int bottom = surfaceView.getBottom();
        int w = right - left;
        int h = bottom - top;
        if (rootVideoWidth != w || rootVideoHeight != h || forceUpdate) {
            rootVideoWidth = w;
            rootVideoHeight = h;
            videoLeft = left;
            videoTop = top;
            Logger.info(TAG, "timeSynchronizer on layout size changed: " +
                    "left:" + left +
                    ",top:" + top +
                    ",right:" + right +
                    ",bottom:" + bottom);

            Logger.info(TAG, "rootWidth:" + rootWidth +
                    ",rootHeight:" + rootHeight +
                    ",posX:" + posX +
                    ",posY:" + posY);

            Logger.info(TAG, "rootVideoWidth:" + rootVideoWidth +
                    ",rootVideoWidth:" + rootVideoWidth +
                    ",posX:" + videoLeft +
                    ",posY:" + videoLeft);
            // Rebuilds with the current root size and origin held in the fields.
            recreateWidgets(rootWidth, rootHeight, posX, posY, false);
        }
    }

    /**
     * The template must not be null, since its name is logged before anything else.
     */
    public void updateStyleTpl(DataTpl dataTpl) {
        Logger.info(TAG, "update data style tpl :" + dataTpl.name);
        this.dataTpl = dataTpl;
        recreateWidgets(rootWidth, rootHeight, posX, posY, true);
    }

    /**
     * Rebuilds widgetLayer from dataTpl, falling back to the manager's current template: old
     * widgets are cleared, the template is scaled to the root size and video rectangle, and one
     * view is added per style. The zero check reads the size arguments.
     */
    public final void recreateWidgets(int rootWidth, int rootHeight, int posX, int posY, boolean notSameTpl) {
        if (rootWidth == 0 || rootHeight == 0) {
            Logger.error(TAG, "size error.");
            return;
        }

        if (dataTpl == null)
            dataTpl = DataStyleTplMgr.getInstance().getCurrentTpl();
        Logger.info(TAG, "reCreate data tpl widgets.");
        if (widgetLayer == null) {
            widgetLayer = new AbsoluteLayout(context);
            // The first call creates the layer sized to the root.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(this.rootWidth, this.rootHeight, posX, posY);
            widgetLayer.setLayoutParams(lp);
            addView(widgetLayer);
        } else {
            // Later calls reuse the layer, emptying it and resizing it only if the root size
            // differs.
            widgetLayer.removeAllViews();
            widgets.clear();
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) widgetLayer.getLayoutParams();
            if (params.height != this.rootHeight || params.width != this.rootWidth) {
                params.width = this.rootWidth;
                params.height = this.rootHeight;
                params.x = this.posX;
                params.y = this.posY;
                widgetLayer.setLayoutParams(params);
            }
        }
        // Stays hidden until updateWidgets delivers a frame.
        widgetLayer.setVisibility(View.INVISIBLE);
        // With no template or no styles the layer remains empty and hidden.
        if (dataTpl == null || dataTpl.widgetStyles.size() <= 0)
            return;
        dataTpl.applyRootSize(this.rootWidth, this.rootHeight);
        dataTpl.applyVideoRect(this.rootVideoWidth, this.rootVideoHeight, this.videoLeft, this.videoTop);
        for (WidgetStyleData data : dataTpl.widgetStyles) {
            // Each widget gets its own clone of the template style, on which prepare is run.
            WidgetStyleData newData = (WidgetStyleData) data.clone();
            newData.prepare();
            // The factory result is cast to both View and DataWidget, so each type it creates must
            // be both.
            View widget = (View) WidgetViewFactory.create(newData.type, context);
            DataWidget dataWidget = (DataWidget) widget;
            dataWidget.setStyleData(newData);
            // The source is attached here only when it has valid data; setDataTpl later attaches
            // it to every widget regardless.
            if (dataSource != null && dataSource.isAnyDataValid())
                dataWidget.setDataSource(dataSource);
            AbsoluteLayout.LayoutParams widgetParams;
            // Styles that fill both directions take the whole root; otherwise a negative size
            // means wrap content, e.g. width -1 with height 40 gives WRAP_CONTENT by 40.
            if (newData.isFullWidth() && newData.isFullHeight()) {
                widgetParams = new AbsoluteLayout.LayoutParams(this.rootWidth,
                        this.rootHeight, newData.x, newData.y);
            } else {
                int w = newData.width;
                if (w < 0)
                    w = ViewGroup.LayoutParams.WRAP_CONTENT;
                int h = newData.height;
                if (h < 0)
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                widgetParams = new AbsoluteLayout.LayoutParams(w, h, newData.x, newData.y);
            }

            widgetLayer.addView(widget, widgetParams);
            widgets.add(dataWidget);
            // Styles marked invisible become GONE, so they take no space in the layer.
            widget.setVisibility(newData.visible ? View.VISIBLE : View.GONE);
        }
        // 1x1 placeholder views at the top-left and bottom-right corners
        TextView posView0 = new TextView(getContext());
        posView0.setText("");
        widgetLayer.addView(posView0, new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
        TextView posView1 = new TextView(getContext());
        posView1.setText("");
        // Together the two markers span the layer from (0,0) to (rootWidth-1, rootHeight-1), e.g.
        // (1279,719) for a 1280x720 root.
        widgetLayer.addView(posView1, new AbsoluteLayout.LayoutParams(1, 1, this.rootWidth-1, this.rootHeight-1));
    }

    /**
     * Applies the event both to matching live widgets and to the template's styles, so the setting
     * survives the next rebuild, which clones those styles. Matching compares ids with equals, and
     * every widget sharing the id changes.
     */
    public void updateWidgetVisibility(WidgetVisibilityEvent event) {
        Iterator<DataWidget> it2 = widgets.iterator();
        while (it2.hasNext()) {
            DataWidget widget = it2.next();
            if (widget.getStyleData().id.equals(event.widgetId)) {
                ((View) widget).setVisibility(event.visible ? VISIBLE : GONE);
                widget.getStyleData().visible = event.visible;
            }
        }

        Iterator<WidgetStyleData> it = dataTpl.widgetStyles.iterator();
        while (it.hasNext()) {
            WidgetStyleData widgetStyleData = it.next();
            if (widgetStyleData.id.equals(event.widgetId)) {
                widgetStyleData.visible = event.visible;
            }
        }
    }

    /**
     * PNG keeps the transparency of the overlay's empty areas in each frame.
     */
    public final byte[] compressToPng(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] dataBuff =baos.toByteArray();
        return dataBuff;
    }

    /**
     * Closes the reader, deletes the temp frame file, recycles the cached frame and resets read
     * state; called before each write and from destroy. Each step checks for null or existence
     * first, so repeated calls do no further work.
     */
    public final void releaseResources() {
        if (readStream != null) {
            IoUtils.closeQuietly(readStream);
            readStream = null;
        }
        if (!TextUtils.isEmpty(tplFilePath)) {
            File file = new File(tplFilePath);
            if (file.exists())
                file.delete();
        }
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
        lastWatermarkTime = 0;
        speed = 0;
    }

    /**
     * Renders the overlay frames from start to end into a temp file and blocks until done.
     */
    public void writeWatermarkStream(long start, long end, float speed) {
        // Starting from a clean state makes getWatermark reopen the new file from its first frame.
        releaseResources();
        this.speed = speed;
        // The name is the MD5 of the current time in milliseconds, giving a new file for each
        // call.
        tplFilePath = tempCacheDir + "tpl_bitmap_" + FileMd5.md5(String.valueOf(System.currentTimeMillis()));
        // Requires a bound data source; with an interval of 1000 ms, start 0 and end 5000, frames
        // are written for 0, 1000, ... 5000, six in all.
        refreshInterval = dataSource.getFrameInterval();
        writeTime = start;
        endTime = end;
        long l = System.currentTimeMillis();
        try {
            writeStream = new BufferedOutputStream(new FileOutputStream(tplFilePath));
            writing = true;
            // The live refresh is stopped before the first frame is queued; later frames chain
            // from the handler itself.
            handler.removeMessages(23425);
            handler.sendEmptyMessage(23423);
            // Sleeps in 500 ms steps while the main-thread handler writes frames; called on the
            // main thread, this loop would block the very handler that advances writeTime.
            while (!detached && writeTime <= endTime) {
                ThreadUtils.sleep(500);
            }
        } catch (Exception e) {
            Logger.exception(TAG, e);
        } finally {
            // Closing flushes the buffered frames to the file; with writeStream null the handler
            // no longer writes.
            IoUtils.closeQuietly(writeStream);
            writeStream = null;
            writing = false;
            // The live refresh is restarted only while the view is still attached.
            if (!detached) {
                handler.removeMessages(23425);
                handler.sendEmptyMessage(23425);
            }

        }
        Logger.debug(TAG, "write osd ,start/end:" + start + "/" + end + " , makeTime:" + (System.currentTimeMillis() - l));
    }

    /**
     * Returns the frame for a playback time, reading the next one only when none is cached or at
     * least refreshInterval / speed ms have passed since the last read; e.g. 1000 ms at speed 2
     * advances every 500 ms. Frames are consumed strictly in file order, so requests must move
     * forward in time. At end of file, or when fewer bytes than expected are read, the cached
     * bitmap is returned unchanged.
     */
    public Bitmap getWatermark(long timeMs) {
        Logger.debug(TAG, "getWatermark time:" + timeMs);
        if (watermarkBitmap == null || watermarkBitmap.isRecycled() || (timeMs - lastWatermarkTime >= refreshInterval / speed)) {
            try {
                // Opened on the first request after a write; releaseResources closes it.
                if (readStream == null) {
                    File file = new File(tplFilePath);
                    if (file.exists())
                        readStream = new BufferedInputStream(new FileInputStream(tplFilePath));
                }
                if (readStream != null) {
                    byte[] lengthBuff = new byte[4];
                    int length = readStream.read(lengthBuff, 0, 4);
                    if (length == 4) {
                        // Decoded with ByteUtils, the same encoding the write loop used for the
                        // prefix.
                        int len = ByteUtils.bytesToInt(lengthBuff);
                        byte[] dataBuff = new byte[len];
                        length = readStream.read(dataBuff, 0, dataBuff.length);
                        if (length == dataBuff.length) {
                            watermarkBitmap = decodeBitmap(dataBuff);
                            lastWatermarkTime = timeMs;
                            Logger.debug(TAG, "get new bitmap, length:" + length);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
        }
        return watermarkBitmap;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow.\n " + videoPath);
        destroy();
        detached = true;
    }

    /**
     * Synchronized and guarded by destroyed, so teardown runs once until setDataTpl clears the
     * flag; removing all handler messages drops pending frames and refreshes.
     */
    public synchronized void destroy() {
        if (destroyed)
            return;
        destroyed = true;
        timeSynchronizer = null;
        dataTpl = null;
        if (dataSource != null) {
            dataSource.release();
            dataSource = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        releaseResources();
        Logger.info(TAG, "destroyed unregister.\n " + videoPath);
    }

    /**
     * Attaches the player and template and starts the refresh loop at time 0; returns early unless
     * a data source was bound first. A template differing from one already set triggers a rebuild;
     * on a first call widgets come from updateRootLayout when the render view's size changed.
     */
    public void setDataTpl(DataTpl dataTpl, VideoPlayer timeSynchronizer) {
        Logger.info(TAG, "init set data tpl :" + dataTpl.name);
        if (dataSource == null) {
            Logger.error(TAG, "need invoke 'isValid' first.");
            return;
        }
        this.timeSynchronizer = timeSynchronizer;
        dataSource.attachPlayer(timeSynchronizer);
        destroyed = false;
        if (this.dataTpl != null) {
            if (this.dataTpl != dataTpl) {
                this.dataTpl = dataTpl;
                recreateWidgets(rootWidth, rootHeight, posX, posY, true);
            }
        }
        this.dataTpl = dataTpl;
        updateRootLayout(false);
        // Every widget is rebound to the source, whether or not recreateWidgets attached it.
        for (DataWidget widget : widgets) {
            widget.setDataSource(dataSource);
        }
        // Pending refreshes are removed first so only one 23425 chain runs.
        handler.removeMessages(23425);
        updateWidgets(0, 23425);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgReceive(EventBusMsg msg) {
        // AR video analyze start
        if (msg.msgId == 265738) {
            String videoPath = (String) msg.param;
            if (!StringUtils.isEmpty(this.videoPath) && this.videoPath.equalsIgnoreCase(videoPath)) {
                Logger.info(TAG, "video ar analyze start: " + videoPath);
                analyzeText.setVisibility(View.VISIBLE);
            }
        // AR video analyze progress
        } else if (msg.msgId == 265740) {
            String videoPath = (String) msg.param;
            // param2 must hold an Integer here and a Boolean in the done branch, or the cast
            // throws.
            int progress = (int) msg.param2;
            if (!StringUtils.isEmpty(this.videoPath) && this.videoPath.equalsIgnoreCase(videoPath)) {
                Logger.info(TAG, "video ar analyze progress: " + videoPath + ",progress:" + progress);
                analyzeText.setText(context.getString(R.string.msg_ar_video_analzye_start) + " " + progress + "%");
            }
        // AR video analyze done
        } else if (msg.msgId == 265739) {
            String videoPath = (String) msg.param;
            boolean ret = (boolean) msg.param2;
            if (!StringUtils.isEmpty(this.videoPath) && this.videoPath.equalsIgnoreCase(videoPath)) {
                Logger.info(TAG, "video ar analyze done: " + videoPath + "ret:" + ret);
                analyzeText.setVisibility(View.GONE);
            }
        }
    }

    /** Binds a data source the caller built, e.g. a local video's TrackDataSource. */
    public void bindDataSource(AbsTplDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Keeps an existing source for the same path, reloading it only if it is a FileTplDataSource;
     * for a different path or no source a new FileTplDataSource is created. Returns {any data
     * valid, GPS data valid} and shows the status text when this video is the one being analyzed.
     */
    public boolean[] bindVideo(String plateVideoPath){
        if (dataSource != null && plateVideoPath.equalsIgnoreCase(this.videoPath)) {
            if (dataSource instanceof FileTplDataSource)
                ((FileTplDataSource) dataSource).reload(plateVideoPath);
        } else {
            dataSource = new FileTplDataSource(plateVideoPath);
        }
        this.videoPath = plateVideoPath;
        Logger.info(TAG, "bind to video:\n" + this.videoPath);
        boolean[] rets = new boolean[]{dataSource.isAnyDataValid(), dataSource.isGpsDataValid(true)};
        if(rets[0] && plateVideoPath.equals(CarArVideoParser.curAnalyzingVideoPath)){
            analyzeText.setVisibility(View.VISIBLE);
            analyzeText.setText(R.string.msg_ar_video_analzye_start);
        }
        return rets;
    }

    /**
     * For a device that supports data templates, creates a real-time source only if none is bound
     * and stores its validity in bound; otherwise returns false and leaves bound unchanged.
     */
    public boolean bindDevice(Device mDev) {
        if (OemUtils.supportsDataTpl(mDev)) {
            if(dataSource == null){
                dataSource = new RtTplDataSource(mDev, this);
            }
            bound =  dataSource.isAnyDataValid();
            return bound;
        }
        return false;
    }
}
