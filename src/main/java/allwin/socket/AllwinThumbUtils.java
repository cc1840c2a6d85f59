/*
 * Fetches a thumbnail for a remote media file from the device's HTTP server on port 8082 into the
 * file's local thumbnail path, and returns whether one was stored. It first tries a ready-made
 * thumbnail whose name is the media path without its extension plus "_ths.jpg". If that fails, a
 * video larger than 8,000,000 bytes gets a frame decoded from the video stream, and a picture is
 * downloaded whole to a temporary file that is then moved into place.
 */
package allwin.socket;

import android.graphics.Bitmap;

import app.download.HttpDownloader;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.File;
import java.io.IOException;

import util.Logger;
import q7.BitmapDecoder;
import util.MediaFileUtils;

public class AllwinThumbUtils {
    private static final String TAG = "AllwinUtils";

    public static boolean loadThumbnail(Device device, RemoteFile remoteMedia) {
        // Adds a leading slash so the path joins the host part; for example "DCIM/a.mp4" becomes
        // "/DCIM/a.mp4".
        String remotePath = remoteMedia.remoteUrl != null && !remoteMedia.remoteUrl.startsWith("/")
                ? "/" + remoteMedia.remoteUrl : remoteMedia.remoteUrl;
        String url = "http://" + device.ipAddrStr + ":" + 8082 + MediaFileUtils.removeExtension(remotePath) + "_ths.jpg";

        HttpDownloader downloader = new HttpDownloader();
        File saveFile = new File(remoteMedia.getThumbnailLocalPath());

        try {
            downloader.downloadBuffered(url, saveFile, null, false);
            // A download of 1000 bytes or less is not taken as a valid image and is deleted, so a
            // partial or error body is never kept as the thumbnail.
            if (saveFile.exists() && saveFile.length() > 1000) {
                return true;
            } else {
                if (saveFile.exists()) {
                    saveFile.delete();
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
        // media type 2: video, 1: picture
        if (2 == remoteMedia.mediaType) {

            if (remoteMedia.fileSize > 8000000) {
                String videoUrl = "http://" + device.ipAddrStr + ":" + 8082 + remotePath;
                Bitmap bitmap = BitmapDecoder.createVideoThumbnail(videoUrl, 3);
                if (null != bitmap) {
                    // The result of saveBitmap is returned directly; a null bitmap falls through
                    // to false.
                    return BitmapDecoder.saveBitmap(bitmap, remoteMedia.getThumbnailLocalPath());
                }
            } else {
                Logger.warn(TAG, "file is too small for thumb,size:" + remoteMedia.fileSize);
            }

        } else if (1 == remoteMedia.mediaType) {

            String httpUrl = remoteMedia.remoteUrl;
            if (!httpUrl.startsWith("/")) {
                httpUrl = "/" + httpUrl;
            }
            httpUrl = "http://" + device.ipAddrStr + ":" + 8082 + httpUrl;
            try {
                // The download goes to "<thumbnail path>_tmp.jpg", so the final path only receives
                // a file that passed the size check; the temporary file is deleted on a short
                // result or an I/O error.
                String thumbPath = remoteMedia.getThumbnailLocalPath() + "_tmp.jpg";
                File thumbFile = new File(thumbPath);
                downloader.downloadBuffered(httpUrl, thumbFile, null, false);
                if (thumbFile.exists() && thumbFile.length() > 1000) {
                    MediaFileUtils.moveFile(thumbPath, remoteMedia.getThumbnailLocalPath());
                    return true;
                } else {
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
                new File(remoteMedia.getThumbnailLocalPath() + "_tmp.jpg").delete();
            }
        }
        return false;
    }
}
