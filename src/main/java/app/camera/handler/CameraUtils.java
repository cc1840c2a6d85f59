/*
 * Static helpers for camera handling: downloading a remote file's thumbnail over HTTP from the
 * device IP into its local thumbnail path, plus small predicates on file paths, device type, app
 * mode and the device's sp string, and removing an API handler from a map keyed by API name.
 */
package app.camera.handler;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.download.HttpDownloader;
import app.cmdmap.CameraApiHandler;
import app.cmdmap.CmdMapConfig;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import util.Logger;

import util.MediaFileUtils;
import util.StringUtils;

public class CameraUtils {
    /**
     * 下载缩略图到本地,mediaType为1时失败后改用原文件地址再试一次
     */
    public static boolean downloadThumbnail(Device dev, RemoteFile remoteFile){
        String thumbUrl = null;
        String picUrl = null;
        // The cast requires dev.cmdMap to be a CmdMapConfig; both branches below use this same
        // path, which is appended directly after the device IP.
        thumbUrl = ((CmdMapConfig)dev.cmdMap).getThumbnailUrl(remoteFile, dev);
        if(remoteFile.mediaType == 1) {
            picUrl = thumbUrl;
        }else{
            picUrl = thumbUrl;
        }
        picUrl = "http://" + dev.ipAddrStr + picUrl;

        HttpDownloader downloader = new HttpDownloader();
        File thumbFile = null;
        try {
            thumbFile = new File(remoteFile.getThumbnailLocalPath());
            downloader.downloadBuffered(picUrl, thumbFile, null, false);
            // A result of 1000 bytes or less counts as failed and is deleted, so no undersized
            // file stays at the thumbnail path.
            if(thumbFile.exists() && thumbFile.length() > 1000){
                return true;
            }else{
                if(thumbFile.exists()){
                    thumbFile.delete();
                }
            }
        }catch (IOException ex){
            Logger.exception("MStarUtils", ex);
        }
        // After a failed first try only mediaType 1 gets a second attempt; mediaType 2 and any
        // other type return false.
        if(remoteFile.mediaType == 2){
            return false;
        }
        String toLocalPath = null;
        if(remoteFile.mediaType == 1){
            String url = remoteFile.remoteUrl;
            if(!remoteFile.remoteUrl.startsWith("/")){
                url = "/" + url;
            }
            //使用预览url
            picUrl = "http://" + dev.ipAddrStr + url;
        }else{
            return false;
        }
        try {
            // The retry downloads the file's remoteUrl, given a leading slash if it lacks one,
            // into the thumbnail path plus "_tmp.jpg", and moves it over the thumbnail path only
            // after passing the same size check.
            toLocalPath = remoteFile.getThumbnailLocalPath() + "_tmp.jpg";
            File f = new File(toLocalPath);
            downloader.downloadBuffered(picUrl, f, null, false);
            if(f.exists() && f.length() > 1000){
                String toThumbPath = remoteFile.getThumbnailLocalPath();
                MediaFileUtils.moveFile(toLocalPath, toThumbPath);
                return true;
            }else{
                if(f.exists()){
                    f.delete();
                }
            }
        }catch (IOException ex){}
        return false;
    }

    /**
     * Upper-cases first, so "rec_t.mp4" matches "_T." and returns true; null or empty paths return
     * false.
     */
    public static boolean isParkingFile(String path){
        if(!StringUtils.isEmpty(path)) {
            path = path.toUpperCase();
            if(path.contains("_T.") || path.contains("[P") || path.contains("PARKING")){
                return true;
            }
        }
        return false;
    }
    public static void removeApi(Map<String, CameraApiHandler> map, AbsApi api){
        map.remove(api.name());
    }
    /**
     * True only for devType 2 combined with one of seven listed app modes.
     */
    public static boolean isSpecialAppMode(Device cam){
        return cam.devType == 2
                && (DalterexSDK.appMode == AppMode.kycam2 ||
                DalterexSDK.appMode == AppMode.Viidure ||
                DalterexSDK.appMode == AppMode.theta ||
                DalterexSDK.appMode == AppMode.xbhk ||
                DalterexSDK.appMode == AppMode.sargo ||
                DalterexSDK.appMode == AppMode.skycamm||
                DalterexSDK.appMode == AppMode.kaedear);
    }

    public static boolean allowsAll(Device cam){
        return true;
    }

    /**
     * Both comparisons ignore case; a null sp gives true, since equalsIgnoreCase on the literal is
     * false for null.
     */
    public static boolean isNotBotaiOrYeestek(Device cam){
        return (!"BOTAI".equalsIgnoreCase(cam.sp) && !"Yeestek".equalsIgnoreCase(cam.sp));
    }
}
