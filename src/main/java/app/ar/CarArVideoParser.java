/*
 * Decodes an MP4 file's video track with MediaCodec, hands every frameStep-th decoded frame to an
 * ObjDetLib detector, gathers copies of the car and lane-line results per frame, and passes them
 * to CarDetUtils for saving. A shared instance comes from getInstance. initModel must load the
 * model before parseVideo does anything, and parseVideo drives decodeAndDetect, which calls
 * detectFrame for each sampled frame. Progress, timestamps and result maps live in fields that are
 * reset at each parse, and a placeholder file marks a video as in work. Preview detection and
 * parsing use the same detector, and the synchronized methods keep them from overlapping.
 */
package app.ar;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dalterex.libs.ar.ObjDetLib;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.FileUtils2;
import util.Logger;
import util.ThreadUtils;

/**
 * 视频解析，车辆与车道线检测。
 */
public class CarArVideoParser {
    public static String TAG = "CarDetVideoParser";

    /**
     * Default rate, replaced in parseVideo by the track's KEY_FRAME_RATE only when that value is
     * between 1 and 239; otherwise the earlier value remains.
     */
    public int frameRate = 30;
    /**
     * Only decoded frames whose count is a multiple of this are detected. With 2, output frames 0,
     * 2, 4 and so on are read, and the rest are released unread.
     */
    public int frameStep = 2;

    /**
     * Archive under modelDir that initModel unpacks into aiPath, expected to yield the two files
     * below.
     */
    public final static String SRC_FILE_NAME = "donggan_today.m4a";// AI 模型文件
    public final static String NETWORK_FILE_NAME = "data-8n.pat";// 网络 数据
    public final static String WEIGHT_FILE_NAME = "data-8n.dat";// 权重 数据
    public final static String FLAG_FILE_MAKETYPE_OVERLAY = "AR";// overlay后缀标记

    /**
     * Number of car slots copied from detector.carInfoArray for each frame, and the limit passed
     * to loadArModel.
     */
    public final static int FRAME_MAX_DET_NUM = 10;//一帧数据中最多处理的车辆数目

    /**
     * Static, so it is shared by all instances. It is set after onStart, cleared in parseVideo's
     * finally block, and used as the path in progress callbacks.
     */
    public static String curAnalyzingVideoPath;
    public String resultPath;
    /**
     * Empty marker file created before decoding and deleted once results are saved; while it
     * exists, parseVideo skips the same video.
     */
    public String placeholderPath;

    /**
     * Both maps are keyed by resultIndex, the count of frames with a successful detection, and
     * LinkedHashMap keeps that insertion order.
     */
    public Map<Integer, List<CarInfoData>> carInfoByIndex = new LinkedHashMap<>();
    public Map<Integer, LaneLineData> laneLineByIndex = new LinkedHashMap<>();

    /**
     * Next key for the maps. It increments only on a successful detection, so it can lag behind
     * the count of sampled frames.
     */
    public int resultIndex = 0;
    /**
     * Highest progress already reported, so onProgress fires only when the percentage rises.
     */
    public int maxProgress = 0;
    public int progress = 0;
    public int frameWidth;
    public int frameHeight;
    public volatile boolean modelLoaded = false;
    public long durationUs;

    public String cacheDir;

    public static CarArVideoParser instance;

    public ObjDetLib detector;

    public int timeMs = 0;
    /**
     * Divides frameRate to give the rate handed to saveFrameData: 30 / 2 = 15 at the defaults.
     */
    public int rateDivisor = 2 * 1;

    public ParseListener listener;
    public boolean parsing = false;
    public boolean previewing = false;//预览检测中

    public static class FrameResult {
        public LaneLineData laneLine;
        public List<CarInfoData> carInfos;
    }

    public interface ParseListener {
        void onStart(String videoPath);

        void onProgress(String videoPath, int progress);

        /**
         * 结束检测。
         */
        void onEnd(String videoPath, boolean saveSuccess);
    }

    /**
     * Creates the shared instance lazily. The lock is taken only while the instance is still null,
     * and a second check inside the lock stops two threads from both creating it.
     */
    public static CarArVideoParser getInstance() {
        if (instance == null) {
            synchronized (CarArVideoParser.class) {
                if (instance == null) {
                    instance = new CarArVideoParser();
                }
            }
        }
        return instance;
    }

    public static int findVideoTrack(MediaExtractor extractor) {
        int count = extractor.getTrackCount();
        for (int track = 0; track < count; track++) {

            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                Logger.info(TAG, " video track " + track + " ,mime:" + mime + ",format:" + format);
                return track;
            }
        }

        // Returns -1 when the file has no video track, and parseVideo treats that as an error.
        return -1;
    }

    /**
     * Runs the MediaCodec loop. Each pass feeds at most one sample from the extractor, then takes
     * at most one decoded buffer, until a buffer flagged end-of-stream comes out. The extractor
     * must already have the video track selected. Sampled frames go to detectFrame. After the loop
     * the detector is stopped, the collected maps are saved to resultPath and the placeholder file
     * is deleted.
     */
    public final void decodeAndDetect(MediaCodec decoder, MediaExtractor extractor, MediaFormat format) {

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;

        // Detection size comes from the track format, so detectFrame treats each decoded buffer as
        // a frame of these dimensions.
        frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        Logger.warn(TAG, "mediaFormat width：" + frameWidth + " height：" + frameHeight);

        long start = System.currentTimeMillis();

        //启动算法检测
        detector.startDet(frameWidth, frameHeight);

        int frameIndex = 0;
        int decodeIndex = 0;

        // No output surface is given, so decoded frames are read back as bytes from output
        // buffers.
        decoder.configure(format, null, null, 0);
        decoder.start();

        // decode and detect
        while (!sawOutputEOS) {
            if (!sawInputEOS) {
                // The timeout is in microseconds, so 10 ms. A negative index means no input buffer
                // is free yet, and the loop moves on to draining output.
                int inputBufIndex = decoder.dequeueInputBuffer(10000);
                if (inputBufIndex >= 0) {
                    int sampleSize = extractor.readSampleData(decoder.getInputBuffer(inputBufIndex), 0);

                    // A negative size means the extractor has no more samples. An empty buffer
                    // with the end-of-stream flag tells the decoder to flush.
                    if (sampleSize < 0) {
                        decoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawInputEOS = true;
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();

                        // timeMs holds the timestamp of the latest queued sample, and detectFrame
                        // stamps that value on its results.
                        timeMs = (int) (presentationTimeUs / 1000);
                        // Progress is a percentage of the duration: a sample at 5,000,000 us in a
                        // 20,000,000 us clip gives 25. It stays unchanged while the duration is
                        // unknown (0).
                        if (presentationTimeUs > 0 && durationUs > 0) {
                            progress = (int) (presentationTimeUs * 100 / durationUs);
                        }

                        decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                        // Moves to the next sample; without this call the same sample would be
                        // read again.
                        extractor.advance();
                    }
                }
            }

            int res = decoder.dequeueOutputBuffer(info, 10000);
            if (res >= 0) {
                // Decoder output buffer index, separate from the resultIndex field that keys the
                // maps.
                int resultIndex = res;

                // The flag can arrive on a buffer that still holds data, so the frame below is
                // still processed before the loop ends.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    sawOutputEOS = true;
                }

                // Empty buffers do not count toward decodeIndex.
                if (info.size > 0) {
                    //decode frame and detect
                    if (decodeIndex % frameStep != 0) {//间隔2帧
                        decoder.releaseOutputBuffer(resultIndex, true);
                    } else {
                        if (ObjDetLib.isDebugArDet) {
                            Logger.warn(TAG, "ai inference frame index：" + decodeIndex);
                        }
                        ByteBuffer buffer = decoder.getOutputBuffer(resultIndex);
                        // Copies the whole buffer, so the detector receives the decoder's own
                        // output layout and color format.
                        final byte[] array = new byte[buffer.remaining()];
                        buffer.get(array);

                        detectFrame(array, frameIndex);

                        // Progress comes from the input side, so it can run ahead of the frames
                        // already detected.
                        if (progress > maxProgress) {
                            maxProgress = progress;
                            listener.onProgress(curAnalyzingVideoPath, progress);
                        }

                        frameIndex++;
                        // The buffer goes back to the decoder after use; the copied bytes stay
                        // valid.
                        decoder.releaseOutputBuffer(resultIndex, true);
                    }
                    decodeIndex++;
                }
            }
        }

        //停止算法检测
        detector.stopDet();

        long end = System.currentTimeMillis();

        long cost = end - start;
        Logger.warn(TAG, "car ar stop, cost(ms):" + cost);

        // Results are saved with frameRate / rateDivisor as the rate, before the placeholder is
        // removed.
        CarDetUtils.saveFrameData(resultPath, frameRate / rateDivisor, laneLineByIndex, carInfoByIndex);

        FileUtils2.deleteFile(placeholderPath);// 解析完成，删除占位文件
    }

    public synchronized void destroy() {
        Logger.warn(TAG, "destroy.");
    }

    /**
     * Runs detection on one frame and, when it succeeds, copies the detector's car and lane-line
     * results into new objects before storing them. resultIdx is the count of sampled frames,
     * scaled back by frameStep to the decoded-frame number: with frameStep 2, resultIdx 3 gives
     * frame 6.
     */
    public final void detectFrame(byte[] argb, int resultIdx) {
        long begin = System.currentTimeMillis();

        int frameIndex = resultIdx * frameStep;

        //detect
        boolean detResult = detect(argb, frameWidth, frameHeight);

        if (ObjDetLib.isDebugArDet) {
            Logger.warn(TAG, "inferenceFrame:end, cost:" + (System.currentTimeMillis() - begin) + "，det result:" + detResult);
        }

        if (detResult) {
            // All FRAME_MAX_DET_NUM slots are copied, whatever number of cars was found.
            CarInfoData[] cars = new CarInfoData[FRAME_MAX_DET_NUM];
            for (int i = 0; i < FRAME_MAX_DET_NUM; i++) {
                cars[i] = new CarInfoData();
                cars[i].cloneFrom(detector.carInfoArray[i]);
            }

            List<CarInfoData> validCars = new ArrayList<>();
            for (int i = 0; i < FRAME_MAX_DET_NUM; i++) {
                CarInfoData car = cars[i];
                if (car != null) {
                    validCars.add(car);
                    car.setFrameIndex(frameIndex);
                    car.setTimeMs(timeMs);
                }
            }

            // Keyed by the resultIndex field, not by frameIndex, so keys run 0, 1, 2 and so on
            // over successful detections only.
            this.carInfoByIndex.put(resultIndex, validCars);

            LaneLineData laneLine = new LaneLineData();
            laneLine.cloneFrom(detector.laneLineData);
            laneLine.setFrameIndex(frameIndex);
            laneLine.setTimeMs(timeMs);

            this.laneLineByIndex.put(resultIndex, laneLine);

            resultIndex++;
        }
    }

    /**
     * Passes the frame straight to the detector and returns whether detection succeeded for this
     * frame.
     */
    public boolean detect(byte[] argb, int frameWidth, int frameHeight) {
        return detector.detectImg(argb, frameWidth, frameHeight);
    }

    /**
     * 解析前初始化模型。
     */
    public synchronized void initModel(String modelDir, String aiPath) {
        // modelLoaded becomes true only once the model loads, so a failed unzip leaves it false and
        // a later call retries, and after a failed load no video is parsed. The detector stays, as
        // the live preview drives it.
        if (!modelLoaded) {
            if (!CarDetUtils.unzipAndCheck(modelDir + SRC_FILE_NAME, aiPath, NETWORK_FILE_NAME, WEIGHT_FILE_NAME)) {
                Logger.error(TAG, "handle network File  failed.");
                return;
            }

            // The detector is built once. Later calls that find modelLoaded still false unpack the
            // archive again but do not reload the model.
            if (detector == null) {
                detector = new ObjDetLib();
                detector.loadArModel(aiPath, FRAME_MAX_DET_NUM);
                modelLoaded = detector.isLoadModel;

                // release model files after model loaded
                String netPath = aiPath + NETWORK_FILE_NAME;
                String dataPath = aiPath + WEIGHT_FILE_NAME;
                FileUtils2.deleteFile(netPath);
                FileUtils2.deleteFile(dataPath);
            }
        }
    }

    /**
     * Parses one video end to end on the calling thread and holds the lock for the whole run, so
     * other synchronized calls wait. It returns without callbacks if the model is not loaded, a
     * preview is running, the path is not an MP4 or carries the _AR_ mark, or a result or
     * placeholder file already exists. Otherwise onStart and onEnd are both called.
     */
    public synchronized void parseVideo(String modelDir, String aiPath, String ar5Path, final String videoPath, final ParseListener listener) {
        if (!modelLoaded) {
            Logger.warn(TAG, "model has not init, can't do detect, return.");
            return;
        }
        if (previewing) {
            Logger.warn(TAG, "it is preview detecting now.");
            return;
        }
        if (isUnsupported(videoPath)) {
            Logger.warn(TAG, "unSupport:" + videoPath);
            return;
        }

        this.cacheDir = ar5Path;

        // paths[0] is the result file and paths[1] the placeholder, as used below.
        String[] paths = CarDetUtils.buildArPaths(modelDir, videoPath);
        resultPath = paths[0];
        placeholderPath = paths[1];

        if (new File(resultPath).exists()) {
            Logger.warn(TAG, " exist, ar info from :" + resultPath);
            return;
        }

        // handle status with parsing placeholder file
        File placeholderFile = new File(placeholderPath);
        if (placeholderFile.exists()) {
            Logger.warn(TAG, "phrase ar info from :" + placeholderPath + ", rst: placeHold exist.");
            return;
        }

        try {
            // A failure to create the placeholder is only logged, and parsing still goes ahead.
            placeholderFile.createNewFile();
            Logger.warn(TAG, "tp phrase ar info from :" + placeholderPath + ", create hold place.");
        } catch (IOException io) {
            Logger.exception(TAG, io);
        }

        parsing = true;
        Logger.warn(TAG, "start phrase ar info from :" + videoPath);

        // Results of an earlier video are dropped and the counters restarted before decoding.
        laneLineByIndex.clear();
        carInfoByIndex.clear();

        resultIndex = 0;
        timeMs = 0;
        durationUs = 0;

        this.listener = listener;

        listener.onStart(videoPath);
        curAnalyzingVideoPath = videoPath;

        MediaExtractor extractor = null;
        MediaCodec decoder = null;

        try {
            File videoFile = new File(videoPath);

            extractor = new MediaExtractor();
            extractor.setDataSource(videoFile.getPath());

            int trackIndex = findVideoTrack(extractor);

            if (trackIndex < 0) {
                throw new InvalidParameterException("no video track found:" + videoPath);
            }

            extractor.selectTrack(trackIndex);

            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);

            try {
                // Duration and frame rate are read in one try block. If reading the duration
                // throws, the frame rate is not read either, and durationUs stays 0, which turns
                // off progress updates.
                durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                int rate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                if (rate > 0 && rate < 240) {
                    frameRate = rate;
                }
                Logger.warn(TAG, "found durationUs:" + durationUs + ", fRate:" + rate + "/frameRate:" + frameRate);
            } catch (Exception e) {
                Logger.error(TAG, "get mediaFormat info failed.");
            }

            decodeAndDetect(decoder, extractor, mediaFormat);

        } catch (Exception e) {
            Logger.exception(TAG, e);
        } finally {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }

            // Success is judged only by whether the result file now exists.
            boolean saveSuccess = new File(resultPath).exists();

            // Progress state is reset here so the next video starts from 0.
            curAnalyzingVideoPath = null;
            maxProgress = 0;
            progress = 0;

            listener.onEnd(videoPath, saveSuccess);
            parsing = false;

            ThreadUtils.sleep(200);
        }
    }

    /**
     * 开始预览检测
     */
    public synchronized void startPreview(int frameWidth, int frameHeight) {
        // Requires initModel to have created the detector. parseVideo refuses to run while
        // previewing is true.
        previewing = true;
        detector.startDet(frameWidth, frameHeight);
    }

    /**
     * 停止预览检测
     */
    public synchronized void stopPreview() {
        detector.stopDet();
        previewing = false;
    }

    /**
     * 过滤解析后缀
     */
    public final boolean isUnsupported(String videoFilePath) {
        // Lower-casing makes the mp4 check case-insensitive, so clip.MP4 passes. The _AR_ check is
        // case-sensitive, so trip_AR_1.mp4 is rejected.
        return !videoFilePath.toLowerCase().endsWith("mp4")
                || videoFilePath.contains("_AR_");
    }

}
