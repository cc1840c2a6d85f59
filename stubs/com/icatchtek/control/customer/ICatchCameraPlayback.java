// Stand-in for the iCatch SDK's playback client: the camera's files (none until added), downloads, thumbnails.
package com.icatchtek.control.customer;

import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

import java.util.ArrayList;
import java.util.List;

public class ICatchCameraPlayback {
    public final List<ICatchFile> files = new ArrayList<>();

    /** Files whose type is in the type mask (15: all). */
    public List<ICatchFile> listFiles(int type) {
        List<ICatchFile> list = new ArrayList<>();
        for (ICatchFile file : files) {
            if ((file.getFileType() & type) != 0) {
                list.add(file);
            }
        }
        return list;
    }

    /** The stand-in holds no file data, so nothing is downloaded. */
    public boolean downloadFile(ICatchFile file, String path) {
        return false;
    }

    public boolean deleteFile(ICatchFile file) {
        return files.remove(file);
    }

    public boolean cancelFileDownload() {
        return true;
    }

    public ICatchFrameBuffer getThumbnail(ICatchFile file) {
        return null;
    }

    public ICatchFrameBuffer getQuickview(ICatchFile file) {
        return null;
    }
}
