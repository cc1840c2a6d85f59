/*
 * Wraps the iCatch playback client for listing, downloading, deleting and previewing files.
 * loadFileList only records the type mask that getFileCount later uses. The other calls pass the
 * type they are given to the camera, and each count or list call asks the camera again.
 */
package app.selnovio.preview;

import com.icatchtek.control.customer.ICatchCameraPlayback;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

import java.util.List;

/** File list, download, delete and thumbnails of an iCatch camera (type masks: 15 all, 2 videos). */
public class FileOperation {
    public boolean videoListOnly;
    private final ICatchCameraPlayback playback;
    /**
     * Starts at 15, so getFileCount counts every type until loadFileList changes it.
     */
    private int listType = 15;

    public FileOperation(ICatchCameraPlayback playback) {
        this.playback = playback;
    }

    /** Makes getFileCount count the files of type. */
    public void loadFileList(int type, int sort) {
        listType = type;
    }

    public int getFileCount() {
        // Lists the files again just to count them.
        return playback.listFiles(listType).size();
    }

    public List<ICatchFile> getFileList(int type) {
        return playback.listFiles(type);
    }

    /** Files start to end, 1-based and inclusive. */
    public List<ICatchFile> getFileListRange(int type, int start, int end) {
        List<ICatchFile> files = playback.listFiles(type);
        // start must be at least 1. For start 1 and end 10 over 25 files this takes indices 0 to
        // 9, which is ten files; over 4 files it takes all four; a start past the end gives an
        // empty list. The result is a view of the listed files.
        return files.subList(Math.min(start - 1, files.size()), Math.min(end, files.size()));
    }

    public boolean downloadFile(ICatchFile file, String path) {
        return playback.downloadFile(file, path);
    }

    public boolean deleteFile(ICatchFile file) {
        return playback.deleteFile(file);
    }

    public void cancelDownload() {
        playback.cancelFileDownload();
    }

    public ICatchFrameBuffer getImageThumbnail(ICatchFile file) {
        return playback.getThumbnail(file);
    }

    /**
     * Makes the same playback call as getImageThumbnail.
     */
    public ICatchFrameBuffer getThumbnail(ICatchFile file) {
        return playback.getThumbnail(file);
    }

    public ICatchFrameBuffer getQuickView(ICatchFile file) {
        return playback.getQuickview(file);
    }
}
