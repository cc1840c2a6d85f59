// Stand-in for the native AR detection library libcardet (ObjDetLib's natives): no model, so nothing is detected.
package com.dalterex.libs.ar;

class CarDet {
    /** Detects cars and lane lines in a frame: nothing found, so the frame is not valid. */
    static boolean allDet(byte[] videoData, int height, int width, Object[] carInfoArray, Object laneLineData) {
        return false;
    }

    static boolean loadModel(String modelPath, int detObjCount) {
        return false;
    }

    static boolean start(int width, int height, boolean isDebug) {
        return false;
    }

    static boolean stop() {
        return true;
    }
}
