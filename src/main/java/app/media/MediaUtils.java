/*
 * Media helpers: two byte-to-hex encoders, a thumbnail download from a device over HTTP, and a
 * check of device type against app mode. A downloaded thumbnail is kept only when the saved file
 * is larger than 1000 bytes.
 */
package app.media;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.download.HttpDownloader;
import util.Logger;

import java.io.File;
import java.io.IOException;

public class MediaUtils {
    /**
     * 字节数组指定范围转大写十六进制字符串
     * @param bytes 字节数组
     * @param start 首位坐标
     * @param limit 要转换的字节数
     */
    public static String toHexRange(byte[] bytes, int start, int limit) {
        StringBuilder hexStringBuilder = new StringBuilder();
        String hexStr = "";
        // Reads bytes start through start+limit-1, which must lie inside the array; for example
        // {0x0A, 0xFF}, start 0, limit 2 gives "0AFF".
        for (int i = start; i < limit + start; ++i) {
            // Masking with 0xFF maps negative bytes to 0-255, so -1 gives "ff" rather than
            // "ffffffff"; one-digit results get a leading zero.
            hexStr = Integer.toHexString(bytes[i] & 0xFF);
            if (hexStr.length() == 1) {
                hexStr = "0" + hexStr;
            }
            hexStringBuilder.append(hexStr.toUpperCase());
        }
        return hexStringBuilder.toString();
    }
    /** * 字节数组转16进制字符串 *
     * @param bytes 要转换的字节数组 *
     * @return 转换后的结果 */
    public static String toHexString(byte[] bytes) {
        StringBuffer s = new StringBuffer();
        // Unlike toHexRange, this output stays lowercase: {0x0A, 0xFF} gives "0aff", and an empty
        // array gives "".
        for (int i = 0; i < bytes.length; i++) {
            String s1 = Integer.toHexString(bytes[i] & 0xFF);
            if (s1.length() < 2) {
                s.append(0);
            }
            s.append(s1);
        }
        return s.toString();
    }
    /**
     * 下载缩略图
     */
    public static boolean downloadThumbnail(Device currentDevice, RemoteFile file) {
        // The address and remote path are joined as they stand, so the path must start with a
        // slash.
        String thumbnailUrl = "http://" + currentDevice.ipAddrStr + file.thumbnailRemotePath;
        String dstPath = file.getThumbnailLocalPath();
        HttpDownloader mDowner = new HttpDownloader();
        try {
            File tmp = new File(dstPath);
            mDowner.downloadBuffered(thumbnailUrl, tmp,null, false);
            // 文件过小视为下载失败
            if (tmp.exists() && tmp.length()> 1000) {
                return true;
            }else if (tmp.exists()){
                // A file of 1000 bytes or less is deleted and false is returned.
                tmp.delete();
            }
        } catch (IOException e) {
            // A download error is logged and returns false; any file already written is not
            // deleted here.
            Logger.error("NelloUtils", e);
        }
        return false;
    }
    /**
     * 判读是否是真实设备
     * @param currentDevice 判读对象
     */
    public static boolean isOnRealDevice(Device currentDevice) {
        // True only for API type 4 while the SDK is in onreal mode.
        return currentDevice.devApiType == 4 && DalterexSDK.appMode == AppMode.onreal;
    }
}
