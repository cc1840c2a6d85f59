/*
 * Feeds live camera data to the overlay. GPS points and detection results arrive as EventBus
 * messages on a background thread. Only when OemUtils.isDisabledFeature() returns true does
 * attachPlayer hook the player's frame callback, queue at most two frames and run a detection
 * thread over them. lock guards laneLine, carInfos and detectedFrames, which are shared by that
 * thread, the callback, the event handler and getFrame. getFrame copies the latest results into
 * presenter2, and release stops the thread and unregisters from the bus.
 */
package app.soltezo.data;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.fw.soltezo.DataTplViewLayout;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import app.ar.CarArVideoParser;
import util.Logger;
import util.ThreadUtils;
import gps.GpsData;
import app.listener.DataListener;
import app.oem.OemUtils;
import org.greenrobot.eventbus.ThreadMode;
import player.VideoPlayer;

/**
 * 实时播放数据源
 */
public class RtTplDataSource extends AbsTplDataSource {

    public static final String TAG = "RtTplDataSource";
    public DataTplViewLayout viewLayout;
    public Device device;
    /**
     * 分析辅助线头信息的线程
     */
    public ArDetectThread detectThread;
    public GpsData latestPoint;

    public boolean hasPoint = false;
    public boolean hasDetectResult = false;

    /**
     * Created in the constructor, so getFrame works even if attachPlayer never ran.
     */
    public DefaultDataPresenter presenter2;

    public RtTplDataSource(Device device, DataTplViewLayout viewLayout) {
        this.device = device;
        this.viewLayout = viewLayout;
        this.presenter2 = new DefaultDataPresenter(this);
        // Paired with the unregister in release; until release runs, this source keeps receiving
        // camera messages.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Ten reusable slots. Detection and message results copy entry i into slot i, so each
        // result must supply at least ten cars.
        this.carInfos = new ArrayList<>(10);//10辆车信息
        for (int i = 0; i < 10; i ++) {
            this.carInfos.add(new CarInfoData());
        }
    }

    /**
     * Consumer loop that waits while the analyzer is parsing, starts the analyzer preview once,
     * then takes queued frames, runs detection and copies the results into the shared fields under
     * lock.
     */
    public class ArDetectThread extends Thread {
        public boolean running = false;

        public boolean analyzerStarted = false;
        public ArDetectThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            Logger.info(TAG, "start ar detect thread.");
            while (running) {
                // While the parser is busy, the analyzing text is shown and the loop polls every
                // 100 ms.
                if (analyzer.parsing) {
                    viewLayout.postAnalyzeTextVisible(true);
                    ThreadUtils.sleep(100);
                } else {
                    if (! analyzerStarted) {//首次检测前启动分析器
                        viewLayout.postAnalyzeTextVisible(false);
                        analyzerStarted = true;
                        analyzer.startPreview(frameWidth, frameHeight);
                    }
                    try {
                        // Blocks until the callback queues a frame; the interrupt from release
                        // ends the wait with InterruptedException.
                        FrameItem item = frameQueue.take();
                        boolean success = analyzer.detect(item.data, item.width, item.height);
                        synchronized (lock) {
                            if (success) {
                                laneLine.cloneFrom(analyzer.detector.laneLineData);
                                for (int i = 0; i < carInfos.size(); i++) {
                                    carInfos.get(i).cloneFrom(analyzer.detector.carInfoArray[i]);
                                }
                                // Successful frames go back to the pool the callback reuses;
                                // failed frames only clear the lane data.
                                detectedFrames.add(item);
                                hasDetectResult = true;
                            } else {
                                laneLine.clear();
                            }
                        }
                    } catch (Exception e) {
                        if (! (e instanceof InterruptedException)) {//被强制停止不需要打印
                            Logger.error(TAG, e);
                        }
                    }
                }
            }
            // The preview is stopped only if this thread started it.
            if (analyzerStarted) {
                analyzer.stopPreview();
            }
            Logger.info(TAG, "exit ar detect thread.");
        }
    }

    @Override
    public DefaultDataPresenter getFrame(long mSec, boolean forceRefresh) {
        presenter2.forceRefresh = forceRefresh;
        // hasPoint stays true after the first point, so the latest point is applied again on every
        // call.
        if (hasPoint) {
            presenter2.updatePoint(latestPoint);
            presenter2.showGps = true;
        }

        if (hasDetectResult) {
            synchronized (lock) {
                if (laneLine != null) {
                    // Invalid lane data is passed as null so nothing is drawn; the presenter
                    // receives copies, so later detections do not change what it holds.
                    LaneLineData laneCopy = null;
                    if (laneLine.isValid()) {
                        laneCopy = new LaneLineData();
                        laneCopy.cloneFrom(laneLine);
                    }
                    presenter2.laneLine = laneCopy;
                }
                // Only valid cars are copied, so the list may hold fewer than ten.
                presenter2.carInfos.clear();
                for (CarInfoData car : carInfos) {
                    if (car.isValid()) {
                        CarInfoData carCopy = new CarInfoData();
                        carCopy.cloneFrom(car);
                        presenter2.carInfos.add(carCopy);
                    }
                }
                presenter2.showCarInfo = true;
            }
        }
        return presenter2;
    }

    @Override
    public void release() {
        // Detaching the listener stops new frames; the thread is then flagged and interrupted so
        // that a blocked take returns.
        if (player != null) {
            player.setDataListener(null);
            player = null;
        }
        if (detectThread != null) {
            detectThread.running = false;
            detectThread.interrupt();
            detectThread = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        device = null;
    }

    @Override
    public void attachPlayer(VideoPlayer player) {
        // An existing detection thread means this source is already attached.
        if (this.detectThread != null) return;
        if (OemUtils.isDisabledFeature()) {
            this.analyzer = CarArVideoParser.getInstance();
            player.frameCallbackEnabled = true;
            player.setDataListener(new DataListener() {

                public int regionValue = 0;

                @Override
                public void onData(byte[] buffer, int len) {
                    // Frames arriving while two are queued are dropped, so detection falls at most
                    // two frames behind.
                    if (frameQueue.remainingCapacity() > 0) {//队列还可以存放时，才存入对象
                        FrameItem item = null;
                        synchronized (lock) {
                            // Reuses a detected frame's buffer; copyData copies as many bytes as
                            // that buffer already holds.
                            if (detectedFrames.size() > 0) {//复用已识别完毕的帧
                                item = detectedFrames.remove(0);
                            }
                        }
                        if (item == null) {
                            item = new FrameItem(buffer, frameWidth, frameHeight, len);
                        } else {
                            item.copyData(buffer);
                        }
                        frameQueue.add(item);
                    }
                }

                @Override
                public void onRegion(int width, int height, int widthInterval, int regionCount) {
                    // Region info gives the frame size, which must be set before the thread starts
                    // because startPreview and new FrameItems read it.
                    frameWidth = width;
                    frameHeight = height;
                    this.regionValue = regionCount;
                    detectThread = new ArDetectThread("my_img_detect");
                    detectThread.running = true;
                    detectThread.start();
                }
            });
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiveMsg(CameraEBusMsg msg) {
        // One message id carries a GpsData point; the other carries a detection result, which is
        // copied under lock.
        if (msg.msgId == 265729) {
            this.latestPoint = (GpsData) msg.param;
            this.hasPoint = true;
        } else if (msg.msgId == 265737) {
            synchronized (lock) {
                if (msg.param instanceof CarArVideoParser.FrameResult) {
                    CarArVideoParser.FrameResult frameResult = (CarArVideoParser.FrameResult) msg.param;
                    laneLine.cloneFrom(frameResult.laneLine);
                    for (int i = 0; i < carInfos.size(); i++) {
                        carInfos.get(i).cloneFrom(frameResult.carInfos.get(i));
                    }
                }
                // hasDetectResult is set even when param is not a FrameResult.
                this.hasDetectResult = true;
            }
        }
    }

    /**
     * 将待识别的帧视频流，放入缓存队列
     */
    public LinkedBlockingQueue<FrameItem> frameQueue = new LinkedBlockingQueue<>(2);
    public int frameWidth = 0, frameHeight = 0;
    /**
     * 已识别完毕的帧，复用其缓冲区
     */
    public List<FrameItem> detectedFrames = new ArrayList<>();
    /**
     * Owns a copy of a frame's bytes; its array is sized once and then refilled by copyData.
     */
    public static class FrameItem {
        public byte[] data;
        public int width;
        public int height;

        public FrameItem(byte[] buffer, int width, int height, int len) {
            this.width = width;
            this.height = height;
            this.data = new byte[len];
            // Copies the first len bytes of the player's buffer.
            System.arraycopy(buffer, 0, this.data, 0, data.length);
        }

        public void copyData(byte[] buffer) {
            if (this.data == null) {
                this.data = new byte[buffer.length];
            }
            System.arraycopy(buffer, 0, data, 0, data.length);
        }
    }
    public Object lock = new Object();
    /**
     * 分析器
     */
    public CarArVideoParser analyzer;

    /**
     * 辅助线分析数据
     */
    public LaneLineData laneLine = new LaneLineData();
    /**
     * 车辆分析数据
     */
    public List<CarInfoData> carInfos;

    @Override
    public boolean isGpsDataValid(boolean noDebug) {
        return this.latestPoint != null;
    }

    @Override
    public boolean isAnyDataValid() {
        // A live source always reports drawable data.
        return true;
    }

    @Override
    public int getFrameInterval() {
        // Fixed refresh interval for live playback.
        return 200;
    }
}
