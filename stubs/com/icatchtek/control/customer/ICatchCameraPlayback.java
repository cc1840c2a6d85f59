// Stand-in for the iCatch SDK's playback client: lists, downloads and deletes the session's camera files, gives their thumbnails (no quick views).
package com.icatchtek.control.customer;

import camera.ICatchCamera;

import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICatchCameraPlayback {
    private final ICatchCameraSession session;

    ICatchCameraPlayback(ICatchCameraSession session) {
        this.session = session;
    }

    /** Files whose type (1 photo, 2 video) is in the type mask (15: all), in card order. */
    public List<ICatchFile> listFiles(int type) {
        List<ICatchFile> list = new ArrayList<>();
        ICatchCamera cam = session.camera();
        if (cam == null) {
            return list;
        }
        synchronized (cam.files) {
            for (Map.Entry<String, byte[]> e : cam.files.entrySet()) {
                String path = e.getKey();
                int fileType = path.toUpperCase().endsWith(".JPG") ? 1 : 2;
                if ((fileType & type) != 0) {
                    list.add(new ICatchFile(path, path.substring(path.lastIndexOf('/') + 1), fileType, e.getValue().length, 0));
                }
            }
        }
        return list;
    }

    /** Writes the file's content to path. */
    public boolean downloadFile(ICatchFile file, String path) {
        ICatchCamera cam = session.camera();
        byte[] content = cam == null ? null : cam.files.get(file.getFilePath());
        if (content == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean deleteFile(ICatchFile file) {
        ICatchCamera cam = session.camera();
        return cam != null && cam.files.remove(file.getFilePath()) != null;
    }

    public boolean cancelFileDownload() {
        return true;
    }

    public ICatchFrameBuffer getThumbnail(ICatchFile file) {
        ICatchCamera cam = session.camera();
        byte[] thumb = cam == null ? null : cam.thumbnails.get(file.getFilePath());
        return thumb == null ? null : new ICatchFrameBuffer(thumb);
    }

    public ICatchFrameBuffer getQuickview(ICatchFile file) {
        // Always null in this stub, while the iCatch SDK returns a quick-view image buffer.
        return null;
    }
}
