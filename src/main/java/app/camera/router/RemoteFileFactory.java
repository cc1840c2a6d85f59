/*
 * Converts ICatchFile entries into RemoteImage or RemoteVideo objects, taking their times from
 * file names. It fetches image and video thumbnails through the shared FileOperation and
 * translates work-mode numbers between the app's values and the SDK's values. All members are
 * static helpers used by the router.
 */
package app.camera.router;

import android.graphics.Bitmap;

import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;
import com.dalterex.app.core.custom.impl.soc.icatch.ICatchUtils;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.camera.model.Device;

import java.text.SimpleDateFormat;

import util.Logger;
import app.selnovio.preview.FileOperation;
import app.oem.OemUtils;
import q7.BitmapDecoder;
import imaging.ImageUtil;
import url.UrlUtil;

public class RemoteFileFactory {

    public static final String TAG = "ICatchHelper";

    /**
     * Type 1 builds an image and type 2 builds a video; any other type returns null.
     */
    public static RemoteFile toRemoteFile(ICatchFile iFile, int type, SimpleDateFormat fmt) {
        if (type == 1) {
            RemoteImage rImage = new RemoteImage();
            String createTime = iFile.getFileDate();
            // The device date is parsed first, but the time parsed from the name overwrites
            // createTime, so the name is what sets it.
            if (!"not set".equals(createTime)) {
                rImage.createTime = DateUtil.parseDate(createTime);
            }
            rImage.fileSize = iFile.getFileSize();
            rImage.name = iFile.getFileName();
            rImage.remoteUrl = iFile.getFilePath();
            rImage.createTime = parseFileTime(rImage.name, fmt);
            rImage.iCatchFile = iFile;
            return rImage;
        } else if (type == 2) {
            final RemoteVideo rVideo = new RemoteVideo();
            rVideo.fileSize = iFile.getFileSize();
            rVideo.name = iFile.getFileName();
            rVideo.remoteUrl = iFile.getFilePath();
            rVideo.createTime = parseFileTime(rVideo.name, fmt);
            // startTime is createTime converted to seconds, and endTime adds getFileDuration
            // directly; for example, 1,000,000 ms with duration 60 gives 1000 and 1060.
            rVideo.startTime = rVideo.createTime / 1000;
            rVideo.duration = iFile.getFileDuration();
            rVideo.endTime = rVideo.startTime + rVideo.duration;
            rVideo.iCatchFile = iFile;
            return rVideo;
        } else {
            return null;
        }
    }

    /**
     * Returns false if the URI cannot be resolved, if thumbnail downloads are disabled, if no
     * FileOperation exists, or if the URI is neither an image nor a video.
     */
    public static boolean downloadThumbnail(String imageUri, RemoteFile rf) {
        Logger.w(TAG, "getStreamFromTUTK imageUri:" + imageUri);
        ICatchFile file = UrlUtil.toICatchFile(imageUri);
        if (file == null) {
            Logger.w(TAG, "file is null");
            return false;
        }
        if (!Api8Manager.getInstance().isAllowDownThumb) {
            Logger.w(TAG, "isAllowDownThumb is false");
            return false;
        }
        FileOperation fo = Api8Manager.getInstance().fileOperation;
        if (fo == null) {
            return false;
        }
        if (UrlUtil.isImageUri(imageUri)) {
            ICatchFrameBuffer buffer = null;
            buffer = fo.getImageThumbnail(file);
            if (buffer != null) {
                // Image thumbnails are decoded at 200x200 before being saved.
                Bitmap bitmap = ICatchUtils.decodeBitmap(buffer.getBuffer(), 200, 200);
                if (bitmap != null) {
                    return BitmapDecoder.saveBitmap(bitmap, rf.getThumbnailLocalPath());
                }
            }
        } else if (UrlUtil.isVideoUri(imageUri)) {
            // For videos the quick view is tried first, and the plain thumbnail is used only when
            // the quick view is null or empty.
            ICatchFrameBuffer descriptionBuffer = fo.getQuickView(file);
            if (descriptionBuffer == null || descriptionBuffer.getFrameSize() <= 0) {
                Logger.error(TAG, "buffer == null  send _LOAD_BITMAP_FAILED 01");
                descriptionBuffer = fo.getThumbnail(file);
            }
            if (descriptionBuffer == null || descriptionBuffer.getFrameSize() <= 0) {
                return false;
            }
            byte[] imageBytes = descriptionBuffer.getBuffer();
            if (imageBytes == null || ImageUtil.saveThumbnail(rf, imageBytes, rf.getThumbnailLocalPath()) == null) {
                return false;
            }
            return true;
        }

        return false;
    }

    public static long parseFileTime(String fileName, SimpleDateFormat fmt) {
        try {
            // Underscores are removed and the first 14 characters are parsed with fmt. Any
            // failure, such as a name shorter than 14 characters, a null name or a bad parse,
            // returns the current time instead.
            String fmtStr = fileName.replace("_", "").substring(0, 14);
            return fmt.parse(fmtStr).getTime();
        } catch (Exception e) {
            Logger.exception(TAG, e);
            return System.currentTimeMillis();
        }

    }

    public static boolean isFhOrGkuDevice(final Device device) {
        // True only for device type 8 with an sp of FH or GKUVISION.
        if (device.devType != 8) return false;
        return OemUtils.spMatchesAny(device, "FH", "GKUVISION");
    }

    /**
     * With sdk true the mapping is 0→1 and 1→2, and with sdk false it is 1→0 and 2→1. Any other
     * value is returned unchanged, so convertWorkMode(5, true) gives 5.
     */
    public static int convertWorkMode(int modeDalterex, boolean sdk) {
        if (sdk) {
            switch (modeDalterex) {
                case 0:
                    return 1;
                case 1:
                    return 2;
            }
        } else {
            switch (modeDalterex) {
                case 1:
                    return 0;
                case 2:
                    return 1;
            }
        }
        return modeDalterex;
    }
}
