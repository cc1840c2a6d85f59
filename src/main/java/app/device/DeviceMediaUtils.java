/*
 * Downloads thumbnails for remote files from a device over HTTP, and converts org.json arrays into
 * string lists and arrays. fetchThumbnail first asks the device's getthumbnail endpoint and falls
 * back to downloadThumbnail, which fetches the file's own remote path, for media type 1 on an "XM"
 * soc or after an IOException. Both write to a "_tmp.jpg" file beside the thumbnail path and move
 * it into place only when the download is large enough, so a partial or error response never
 * replaces a stored thumbnail. The JSON helpers return null, not an empty collection, for a null
 * or empty array.
 */
package app.device;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.download.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.Logger;

import org.json.JSONArray;

import util.MediaFileUtils;

public class DeviceMediaUtils
{
    public static boolean fetchThumbnail(Device dev, RemoteFile file)
    {
        HttpDownloader downloader = new HttpDownloader();
        // Media type 1 on an "XM" soc skips the getthumbnail endpoint entirely and fetches the
        // file's own path.
        if(1 == file.mediaType && "XM".equals(dev.soc)){
            return  downloadThumbnail(downloader,dev,file);
        }
        try
        {
            String url = "http://" + dev.ipAddrStr + "/app/getthumbnail?file=" + file.remoteUrl;
            String tmpThbmp = file.getThumbnailLocalPath() + "_tmp.jpg";
            File tmpFile = new File(tmpThbmp);
            downloader.downloadBuffered(url, tmpFile, null, false);
            // More than 100 bytes counts as an image; a 60-byte error body is deleted and false is
            // returned without trying the fallback.
            if(tmpFile.exists() && tmpFile.length() > 100)
            {
                MediaFileUtils.moveFile(tmpThbmp,file.getThumbnailLocalPath());
                return true;
            }
            else
            {
                if(tmpFile.exists())
                    tmpFile.delete();
            }
        }
        catch (IOException e)
        {
            Logger.info("DalterexUtils", e.getMessage());

            // Only an IOException on media type 1 leads to the direct-path fallback; other types
            // just return false.
            if(1 == file.mediaType)
                return downloadThumbnail(downloader,dev,file);
        }
        return false;
    }

    public static final int FORMAT_DURATION_MAX = 70;

    public static boolean downloadThumbnail(HttpDownloader downloader ,Device dev, RemoteFile file){
        String remoteUrl =file.remoteUrl;
        if(!remoteUrl.startsWith("/")){
            remoteUrl = "/" + remoteUrl;
        }
        String url = "http://" + dev.ipAddrStr + remoteUrl;
        try {
            String tmpThbmp = file.getThumbnailLocalPath() + "_tmp.jpg";
            File tmpFile = new File(tmpThbmp);
            downloader.downloadBuffered(url,tmpFile,null,false);

            // The threshold here is 1000 bytes, stricter than the 100 used by fetchThumbnail.
            if(tmpFile.exists()
                    && tmpFile.length() > 1000){
                MediaFileUtils.moveFile(tmpThbmp, file.getThumbnailLocalPath());
                return true;
            }else {
                if (tmpFile.exists())
                    tmpFile.delete();
            }
        } catch (IOException e) {
            Logger.w("DalterexUtils", e.getMessage());
        }
        return false;
    }


    /**
     * Matching is exact and case-sensitive against four strings; a null soc gives false.
     */
    public static boolean isSocCompatible(final Device dev)
    {
        return "eeasytech".equals(dev.soc) || "lombotech".equals(dev.soc)
                || "iCatch".equals(dev.soc) || "sigmastar".equals(dev.soc);
    }

    /**
     * With isInt true, optInt turns entries that cannot be read as numbers into "0"; otherwise
     * each entry goes through optString.
     */
    public static List<String> toStringList(JSONArray arr, boolean isInt)
    {
        if (null != arr && arr.length() > 0)
        {
            List<String> res = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++)
            {
                if (isInt)
                    res.add(String.valueOf(arr.optInt(i)));
                else
                    res.add(String.valueOf(arr.optString(i)));
            }
            return res;
        }
        return null;
    }

    /**
     * Same conversion as toStringList with isInt true, but into an array; non-numeric entries
     * become "0".
     */
    public static String[] toIntStringArray(JSONArray jsArr)
    {
        if (null != jsArr && jsArr.length() > 0)
        {
            String[] res = new String[jsArr.length()];
            for (int i = 0; i < jsArr.length(); i++)
            {
                res[i] = String.valueOf(jsArr.optInt(i));
            }
            return res;
        }
        return null;
    }

    public static String[] toStringArray(JSONArray jsArr)
    {
        if (null != jsArr && jsArr.length() > 0)
        {
            String[] res = new String[jsArr.length()];
            for (int i = 0; i < jsArr.length(); i++)
            {
                res[i] = jsArr.optString(i);
            }
            return res;
        }
        return null;
    }
}
