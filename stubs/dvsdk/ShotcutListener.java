// Stand-in for the W18 dash-camera SDK core (dvsdk): no native link, so no device is ever found or connected.
package dvsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import com.lanterel.api.DVCtrlApi;
import com.lanterel.api.W18DLToolCallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls that need a device return -1 or do nothing. The managers hand back empty JSON or a new
 * DVCtrlApi. Only initTool(Application) and changeVideoViewRatio keep state, and the view ratio,
 * 16:9 until changed, is read back by the two ratio getters.
 */
public class ShotcutListener {
    /** Result code of a call that needs a connected device. */
    private static final int NO_DEVICE = -1;
    private static final ShotcutListener instance = new ShotcutListener();

    public final FileInfoManager fileInfoManager = new FileInfoManager();
    public final DownloadManager downloadManager = new DownloadManager();
    public final FileListManager fileListManager = new FileListManager();
    public final SettingManager settingManager = new SettingManager();
    public final CtrlManager ctrlManager = new CtrlManager();
    public final DevInfoManager devInfoManager = new DevInfoManager();
    private int ratioWidth = 16;
    private int ratioHeight = 9;

    public static ShotcutListener getInstance() {
        return instance;
    }

    public void initTool(Activity activity) {
    }

    /** The application the SDK was initialised with, or null. */
    public Application application;

    public void initTool(Application application) {
        this.application = application;
    }

    /** Messages from the video view (e.g. a snapshot path); no app callback is registered with this stand-in. */
    public void onMessage(JSONObject msg) {
    }

    public void searchDevice() {
    }

    public boolean isDeviceConnected() {
        return false;
    }

    public void disConnectDevice() {
    }

    public int updateDevStatus() {
        return NO_DEVICE;
    }

    public int refreshFileData() {
        return NO_DEVICE;
    }

    public int deleteDevFile(String filename) {
        return NO_DEVICE;
    }

    public int initVideoView(Context context, RelativeLayout rl, int w, int h) {
        return NO_DEVICE;
    }

    public int initVideoView(Context context, RelativeLayout rl, int x, int y, int w, int h) {
        return NO_DEVICE;
    }

    public int startVideoStream() {
        return NO_DEVICE;
    }

    public int stopVideoStream() {
        return 0;
    }

    public int changeVideoViewRatio(int w, int h) {
        ratioWidth = w;
        ratioHeight = h;
        return 0;
    }

    public int getRenderViewRatioWidth() {
        return ratioWidth;
    }

    public int getRenderViewRatioHeight() {
        return ratioHeight;
    }

    public int setClearColor(float r, float g, float b, float a) {
        return 0;
    }

    public int setShotCutSize(int w, int h) {
        return 0;
    }

    public int getShotCut() {
        return NO_DEVICE;
    }

    public void setDownloadCallbackListener(W18DLToolCallbackListener listener) {
    }

    public static class FileInfoManager {
        public int cleanCache() {
            return 0;
        }

        public void getFileExtInfos(int index, int num, String year, String month, String day, String type) {
        }

        public void getFileExtInfos(String year, String month, String day, String type) {
        }

        public void getFileExtInfosFileSize(String dt, String name) {
        }

        public int stopGetThumbs() {
            return 0;
        }
    }

    public static class DownloadManager {
        public void downloadFile(String url, String dt, String filename) {
        }

        public void downloadCancel() {
        }
    }

    /** The device's file list: empty while no device is connected. */
    public static class FileListManager {
        public int getAllFileCount() {
            return 0;
        }

        public JSONArray getAllFilesOrderByTimeDESC() {
            return new JSONArray();
        }

        public JSONArray getFilesOrderByTimeIndexAndLength(int num, int loff) {
            return new JSONArray();
        }

        public JSONArray getFilesOrderByTimeWithLength(int num) {
            return new JSONArray();
        }
    }

    public static class SettingManager {
        public JSONArray getAllSetData() {
            return new JSONArray();
        }

        public JSONObject getSetData(String key) {
            return new JSONObject();
        }
    }

    public static class CtrlManager {
        public DVCtrlApi getDVCtrl() {
            return new DVCtrlApi();
        }
    }

    public static class DevInfoManager {
        public JSONObject getDevInfos() {
            return new JSONObject();
        }
    }
}
