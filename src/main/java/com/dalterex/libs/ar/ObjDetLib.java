package com.dalterex.libs.ar;

import androidx.annotation.Keep;

import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import util.Logger;

/**
 * @Description: AR 行车辅助JNI接口封装
 */
@Keep
public class ObjDetLib {

    private static String TAG = "ObjDetLib";
    public static boolean isDebugArDet;
    public CarInfoData[] carInfoArray = null;
    public LaneLineData laneLineData = new LaneLineData();
    public boolean isLoadModel = false;
    private long frameCount = 0;

    public boolean allDet(byte[] video_data, int height, int width, CarInfoData[] carInfoArray, LaneLineData laneLineData) {
        return CarDet.allDet(video_data, height, width, carInfoArray, laneLineData);
    }

    private boolean loadModel(String modlePath, int detObjCount) {
        return CarDet.loadModel(modlePath, detObjCount);
    }

    public boolean detectImg(byte[] videoData, int width, int height) {
        // Ten result slots are created once and reused on every frame, so later frames allocate
        // nothing.
        if (carInfoArray == null) {
            carInfoArray = new CarInfoData[10];
            for (int i = 0; i < 10; i++) {
                carInfoArray[i] = new CarInfoData();
            }
        }
        if(laneLineData == null){
            laneLineData = new LaneLineData();
        }
        // Slots are cleared first so results from the previous frame never carry over. The lane
        // is cleared once its last valid result is a second old; before that it keeps the last
        // real lane, marked not valid, for the bridge below.
        for (CarInfoData carInfo : carInfoArray) {
            carInfo.clear();
        }
        if (System.currentTimeMillis() - laneLineData.lastValidTime >= 1000) {
            laneLineData.clear();
        } else {
            laneLineData.setValid(false);
        }

        long start = System.currentTimeMillis();
        boolean isValid = allDet(videoData, width, height, carInfoArray,
                laneLineData);
        frameCount++;
        long nowTime = System.currentTimeMillis();
        // A lost lane stays valid for under a second after the last real detection. For example,
        // last valid 4500 ms and now 5300 ms gives 800 ms, so the frame still counts as valid.
        if (!laneLineData.isValid()) {
            /**
             * If the last valid result is less than one second older than the current frame,
             * the last valid result is still treated as valid.
             */
            if (nowTime - laneLineData.lastValidTime < 1000) {
                // This also overrides what allDet returned for the whole frame.
                isValid = true;
                laneLineData.setValid(true);
            }
        } else {
            // lane is valid, save current valid lane line
            laneLineData.lastValidTime = nowTime;
        }
        if (isDebugArDet) {
            long cost = System.currentTimeMillis() - start;
            Logger.w(TAG, "frame det done frame count:" + frameCount + ", is valid:" + isValid + ",cost:" + cost);
        }
        return isValid;
    }

    /**
     * Load AR model data
     *
     * @param filePath 模型路径
     * @param maxCount 最大检测目标数量
     */
    public synchronized void loadArModel(String filePath, int maxCount) {
        // The model loads successfully once per instance. Later calls are ignored even if the path or count
        // differs. One trailing slash is stripped, so "models/" becomes "models".
        if (!isLoadModel) {
            filePath  = filePath.endsWith("/") ? filePath.substring(0,filePath.length()-1):filePath;
            boolean loaded = loadModel(filePath, maxCount);
            Logger.w(TAG, "load model, max det obj:" + maxCount);
            isLoadModel = loaded;
        }
    }


    public void startDet(int width, int height) {
        Logger.w(TAG,"start det.");
        start(width,height,isDebugArDet);
        // The frame counter restarts so the debug log counts frames from this session only.
        frameCount = 0;
    }

    public void stopDet(){
        stop();
        Logger.w(TAG,"det stopped");
    }

    private boolean start(int width,int height,boolean isDebug) {
        return CarDet.start(width, height, isDebug);
    }

    private boolean stop() {
        return CarDet.stop();
    }
}
