/*
 * Static front for the dash-cam SDK. Each method forwards its arguments to the object returned by
 * dvsdk.ShotcutListener.getInstance(), either directly or through one of its fields
 * (fileInfoManager, downloadManager, fileListManager, settingManager, ctrlManager,
 * devInfoManager). Results come back unchanged. The class keeps no state of its own, so
 * connection, stream and file state and any call order live behind getInstance().
 */
package com.lanterel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录行车记录仪SDK对外接口
 */
public class W18DVToolApi {

    /**
     * 设置预览模式
     *
     * @param w 宽比例
     * @param h 高比例
     * @return ret
     */
    public static int changeVideoViewRatio(int w, int h) {
        // The ratio is passed on without checks; zero or negative values are left to the delegate.
        return dvsdk.ShotcutListener.getInstance().changeVideoViewRatio(w, h);
    }

    /**
     * 清除缓存
     *
     * @return ret
     */
    public static int cleanCache() {
        // Goes through fileInfoManager rather than the top-level instance; its int code is
        // returned as is.
        return dvsdk.ShotcutListener.getInstance().fileInfoManager.cleanCache();
    }

    /**
     * 删除文件
     * @param filename 文件名
     * @return 是否删除
     */
    public static int deleteDevFile(String filename) {
        // The delegate's int is returned as is; no conversion to a boolean happens here.
        return dvsdk.ShotcutListener.getInstance().deleteDevFile(filename);
    }

    /**
     * 断开连接
     */
    public static void disConnectDevice() {
        dvsdk.ShotcutListener.getInstance().disConnectDevice();
    }

    public static void downloadCancel() {
        // Cancel and start both use downloadManager, while the progress listener is set on the
        // top-level instance through setDownloadCallbackListener.
        dvsdk.ShotcutListener.getInstance().downloadManager.downloadCancel();
    }

    public static void downloadFile(String url, String dt, String filename) {
        dvsdk.ShotcutListener.getInstance().downloadManager.downloadFile(url, dt, filename);
    }

    /**
     * 获取所有文件数
     * @return 文件数
     */
    public static int getAllFileCount() {
        // File counts and the ordered lists below all come from fileListManager and are returned
        // as the delegate builds them.
        return dvsdk.ShotcutListener.getInstance().fileListManager.getAllFileCount();
    }

    public static JSONArray getAllFilesOrderByTimeDESC() {
        return dvsdk.ShotcutListener.getInstance().fileListManager.getAllFilesOrderByTimeDESC();
    }

    public static JSONArray getAllSetData() {
        // Settings come from settingManager: all at once here, or one entry per key in getSetData.
        return dvsdk.ShotcutListener.getInstance().settingManager.getAllSetData();
    }

    public static DVCtrlApi getDVCtrl() {
        return dvsdk.ShotcutListener.getInstance().ctrlManager.getDVCtrl();
    }

    public static JSONObject getDevInfos() {
        return dvsdk.ShotcutListener.getInstance().devInfoManager.getDevInfos();
    }

    /**
     * 获取文件信息
     * @param index 下标
     * @param num 起始
     * @param year 年
     * @param month 月
     * @param day 日
     * @param type 类型
     */
    public static void getFileExtInfos(int index, int num, String year, String month, String day, String type) {
        // Both overloads reach fileInfoManager; the four-argument one passes only the date parts
        // and type, with no index or count.
        dvsdk.ShotcutListener.getInstance().fileInfoManager.getFileExtInfos(index,num,year,month,day,type);
    }

    public static void getFileExtInfos(String year, String month, String day, String type) {
        dvsdk.ShotcutListener.getInstance().fileInfoManager.getFileExtInfos(year,month,day,type);
    }


    public static void getFileExtInfosFileSize(String dt, String name) {
         // Returns nothing to the caller; any value from fileInfoManager is dropped.
         dvsdk.ShotcutListener.getInstance().fileInfoManager.getFileExtInfosFileSize(dt, name);
    }

    public static JSONArray getFilesOrderByTimeIndexAndLength(int num, int loff) {
        return dvsdk.ShotcutListener.getInstance().fileListManager.getFilesOrderByTimeIndexAndLength(num, loff);
    }

    public static JSONArray getFilesOrderByTimeWithLength(int num) {
        return dvsdk.ShotcutListener.getInstance().fileListManager.getFilesOrderByTimeWithLength(num);
    }

    /**
     * 获取渲染帧高度比例
     *
     * @return 帧高度比例
     */
    public static int getRenderViewRatioHeight() {
        // Width and height ratios are read in separate calls; changeVideoViewRatio is where both
        // are set.
        return dvsdk.ShotcutListener.getInstance().getRenderViewRatioHeight();
    }

    /**
     *
     * 获取渲染帧宽度比例
     *
     * @return 帧宽度比例
     */
    public static int getRenderViewRatioWidth() {
        return dvsdk.ShotcutListener.getInstance().getRenderViewRatioWidth();
    }

    /**
     * 获取设置
     *
     * @param key I_***
     * @return ret
     */
    public static JSONObject getSetData(String key) {
        return dvsdk.ShotcutListener.getInstance().settingManager.getSetData(key);
    }

    public static int getShotCut() {
        return dvsdk.ShotcutListener.getInstance().getShotCut();
    }

    /**
     * 初始化一个活动声明周期SDK
     * @param act Activity实例
     */
    public static void initTool(Activity act) {
        // The two initTool overloads are chosen at compile time by the argument's type, Activity
        // or Application.
        dvsdk.ShotcutListener.getInstance().initTool(act);
    }

    /**
     * 初始化APP级别SDK
     * @param app Application
     */
    public static void initTool(Application app){
        dvsdk.ShotcutListener.getInstance().initTool(app);
    }

    /**
     * 初始化播放视频View
     * @param context 上下文
     * @param rl 规定大小RelativeLayout
     * @param w 宽
     * @param h 高
     * @return id
     */
    public static int initVideoView(Context context, RelativeLayout rl, int w, int h) {
        return dvsdk.ShotcutListener.getInstance().initVideoView(context, rl, w, h);
    }

    public static int initVideoView(Context context, RelativeLayout rl, int x, int y, int w, int h) {
        // This overload adds an x and y position inside rl to the width and height of the other.
        return dvsdk.ShotcutListener.getInstance().initVideoView(context,rl, x ,y, w, h);
    }

    /**
     * 是否已连接设备
     * @return 是否
     */
    public static boolean isDeviceConnected() {
        return dvsdk.ShotcutListener.getInstance().isDeviceConnected();
    }

    public static int refreshFileData() {
       return dvsdk.ShotcutListener.getInstance().refreshFileData();
    }

    /**
     * 开始搜索
     */
    public static void searchDevice() {
        dvsdk.ShotcutListener.getInstance().searchDevice();
    }

    /**
     * 设置渲染帧背景颜色
     *
     * @param r 颜色参数r
     * @param g 颜色参数g
     * @param b 颜色参数b
     * @param a 颜色参数a
     * @return ret
     */
    public static int setClearColor(float r, float g, float b, float a) {
        // The four floats are passed in r, g, b, a order.
        return dvsdk.ShotcutListener.getInstance().setClearColor(r,g,b,a);
    }

    /**
     * 设置下载回调
     * @param dc 对应回调
     */
    public static void setDownloadCallbackListener(W18DLToolCallbackListener dc) {
        dvsdk.ShotcutListener.getInstance().setDownloadCallbackListener(dc);
    }

    /**
     * 设置快照大小
     *
     * @param w 宽比例
     * @param h 高比例
     * @return ret
     */
    public static int setShotCutSize(int w, int h) {
        return dvsdk.ShotcutListener.getInstance().setShotCutSize(w,h);
    }

    public static int startVideoStream() {
        // Start and stop go to the top-level instance and each return its int code.
        return dvsdk.ShotcutListener.getInstance().startVideoStream();
    }

    public static int stopGetThumbs() {
        // Stopping thumbnail fetches goes through fileInfoManager, like cleanCache and the file
        // info queries.
        return dvsdk.ShotcutListener.getInstance().fileInfoManager.stopGetThumbs();
    }

    public static int stopVideoStream() {
        return dvsdk.ShotcutListener.getInstance().stopVideoStream();
    }

    /**
     * 更新设备状态
     *
     * @return ret
     */
    public static int updateDevStatus() {
        return dvsdk.ShotcutListener.getInstance().updateDevStatus();
    }
}
