package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.icatchtek.reliant.customer.type.ICatchFile;

import java.io.File;
import java.io.Serializable;

import util.FileUtils2;

/**
 * A file on the camera: where it is, its thumbnails, and its download state and local copy.
 */
public class RemoteFile implements Serializable, Comparable<RemoteFile> {
    public String name;
    public String remoteUrl;
    /** Path of the thumbnail on the camera's HTTP server. */
    public String thumbnailRemotePath;
    /** Index of the file in the camera's list. */
    public int index;
    public long fileSize;
    /** ms */
    public long createTime;
    /** Time text shown in lists. */
    public String datetime;
    /** 1 image, 2 video. */
    public int mediaType;
    /** 1 queued, 2 downloading, 3 stopped, 4 done, 5 failed. */
    public int downStatus;
    public long downedSize;
    public String downloadPath;
    public VBaseFile localFile;
    /** Camera (lens) index on multi-camera devices. */
    public int postion;
    /** 1 event (emergency) file, 10 audio file. */
    public int makeType;
    public boolean isNeedDownBigThumb;
    public int copyStatus;
    public long copySize;
    public transient ICatchFile iCatchFile;

    public String getThumbnailLocalPath() {
        return StorageMgr.APP_IMG_THUMB_PATH + FileUtils2.getSafeName(remoteUrl) + ".jpg";
    }

    public String getBigThumbnailLocalPath() {
        return StorageMgr.APP_IMG_THUMB_PATH + "big_" + FileUtils2.getSafeName(remoteUrl) + ".jpg";
    }

    public boolean isSomeThumbnailBigExists() {
        return new File(getBigThumbnailLocalPath()).exists();
    }

    /** The album path the download ends at (set on first use unless the caller set one). */
    public String getDownloadDestPath() {
        if (downloadPath == null) {
            downloadPath = StorageMgr.USER_IMG_PATH + name;
        }
        return downloadPath;
    }

    public String getTmpDownloadDestPath() {
        return StorageMgr.TEMP_CACHE_FILE_PATH + name;
    }

    /** Where a downloaded video converted to mp4 is saved. */
    public String getConvertSavedPath() {
        return FileUtils2.removeExtension(getDownloadDestPath()) + ".mp4";
    }

    public String toMyFileNameFromat() {
        return new File(getDownloadDestPath()).getName();
    }

    public boolean isDownloaded() {
        return localFile != null || new File(getDownloadDestPath()).exists();
    }

    /** Copies the camera thumbnail to the thumbnail of the downloaded file. */
    public boolean copyThumbToLocalFile() {
        try {
            FileUtils2.copy(getThumbnailLocalPath(), LocalResService.getThumbPath(getDownloadDestPath()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RemoteFile && remoteUrl != null && remoteUrl.equals(((RemoteFile) o).remoteUrl);
    }

    @Override
    public int hashCode() {
        return remoteUrl == null ? 0 : remoteUrl.hashCode();
    }

    /** Newest first. */
    @Override
    public int compareTo(RemoteFile o) {
        return Long.compare(o.createTime, createTime);
    }
}
