/*
 * Keeps the phone album's database rows in step with files on disk. App-written files and camera
 * downloads both go through save. save picks the image or video table by file name, drops any
 * older row for the same path, fills the record from the file and stores it. Thumbnails live in
 * the thumbnail folder under a name derived from the file path, and deleteFile removes the row,
 * the thumbnail and the file together.
 */
package com.dalterex.app.core.modules.album.service;

import android.media.MediaMetadataRetriever;

import com.dalterex.app.core.modules.album.db.VImageDaoPlus;
import com.dalterex.app.core.modules.album.db.VVideoDaoPlus;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.FileUtils2;

/**
 * The phone album: media files saved or downloaded by the app, kept in the database.
 */
public class LocalResService {
    public final VImageDaoPlus imageDao = new VImageDaoPlus();
    public final VVideoDaoPlus videoDao = new VVideoDaoPlus();
    /** Videos of the picture-in-picture player. */
    public List<VVideo> pipVideoFiles = new ArrayList<>();

    /**
     * The "local_" prefix keeps these apart from camera thumbnails in the same folder, which
     * RemoteFile names from the remote URL without it.
     */
    public static String getThumbPath(String localPath) {
        return StorageMgr.APP_IMG_THUMB_PATH + "local_" + FileUtils2.getSafeName(localPath) + ".jpg";
    }

    /** Adds a file the app wrote (snapshot, edited or converted video) to the album. */
    public VBaseFile newFileSave(String path) {
        // makeType 0 and duration 0, so a video's length is read from the file itself.
        return save(path, 0, System.currentTimeMillis(), 0);
    }

    public VBaseFile newFileDownload(RemoteFile remoteFile) {
        // Uses the download destination, which RemoteFile sets to the user image folder plus the
        // file name when none was set.
        return newDownloadVideoTransf(remoteFile, new File(remoteFile.getDownloadDestPath()));
    }

    /** Adds a downloaded camera file, stored at file, to the album. */
    public VBaseFile newDownloadVideoTransf(RemoteFile remoteFile, File file) {
        // Only RemoteVideo carries a duration; any other camera file passes 0.
        long duration = remoteFile instanceof RemoteVideo ? ((RemoteVideo) remoteFile).duration : 0;
        return save(file.getAbsolutePath(), remoteFile.makeType, remoteFile.createTime, duration);
    }

    private VBaseFile save(String path, int makeType, long createTime, long duration) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file writes nothing and returns null.
            return null;
        }
        VBaseFile item;
        if (FileUtils2.isImageFile(file.getName())) {
            // Deleting any row for the same path first means saving one path twice leaves a
            // single, newest record.
            imageDao.deleteByLocalPath(path);
            item = new VImage();
        } else {
            videoDao.deleteByLocalPath(path);
            VVideo video = new VVideo();
            // A duration of 0 or less falls back to the file's metadata.
            video.duration = duration > 0 ? duration : readDurationSecs(path);
            item = video;
        }
        item.localUrl = path;
        item.name = file.getName();
        item.fileSize = file.length();
        item.makeType = makeType;
        item.createTime = createTime;
        if (item instanceof VImage) {
            imageDao.save((VImage) item);
        } else {
            videoDao.save((VVideo) item);
        }
        return item;
    }

    private static long readDurationSecs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The metadata value is in milliseconds and integer division truncates, so 125400
            // gives 125. Missing metadata makes parsing throw, which yields 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // A failing release is swallowed so it cannot replace the value already returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Deletes the file (type 1 image, 2 video), its thumbnail and its database row. */
    public boolean deleteFile(String path, int type) {
        // Any type other than 1 is handled as a video.
        if (type == 1) {
            imageDao.deleteByLocalPath(path);
        } else {
            videoDao.deleteByLocalPath(path);
        }
        new File(getThumbPath(path)).delete();
        File file = new File(path);
        // True when the file is gone afterwards, whether it was already missing or was just
        // deleted.
        return !file.exists() || file.delete();
    }

    /** The stored thumbnail of the file, or "" without one. */
    public String getFileThumbnail(String path, int type) {
        String thumb = getThumbPath(path);
        // Returns "" when no thumbnail exists at the derived path.
        return new File(thumb).exists() ? thumb : "";
    }

    public List<VImage> getDbAllImages() {
        // Integer.MAX_VALUE as the count means only the table size limits the result.
        return imageDao.findTopCount(Integer.MAX_VALUE);
    }

    public List<VVideo> getDbNormalVideos() {
        return videoDao.findTopCount(Integer.MAX_VALUE);
    }

    public List<VVideo> getDbAllWarn() {
        return videoDao.findWarnVideo();
    }

    public List<VVideo> getDbAudio() {
        return videoDao.findTopAudio(Integer.MAX_VALUE);
    }
}
