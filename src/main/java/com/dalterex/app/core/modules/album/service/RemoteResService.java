package com.dalterex.app.core.modules.album.service;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.Callback;

/**
 * The camera's file lists as last read, and deleting camera files.
 */
public class RemoteResService {
    /** Posted with the changed list's key after a camera file list was read. */
    public static final int MSG_REMOTE_LIST_CHANGED = 197633;

    /** Lists by key: "image", "video", "event", "linkImage", or "type" + the list type. */
    public final Map<String, List<RemoteFile>> fileLists = new HashMap<>();
    /** Files picked for the download page. */
    public final List<RemoteFile> tmpDownFileList = new ArrayList<>();
    public final DownloadKeeper downloadKeeper = new DownloadKeeper();

    /** Holds back background camera transfers while a file download or live view needs the link. */
    public static class DownloadKeeper {
        public volatile boolean paused;

        public void pauseAndWait() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }
    }

    public void remoteFileListChanged(List<RemoteFile> images, List<RemoteFile> videos, List<RemoteFile> events, List<RemoteFile> linkImages) {
        fileLists.put("image", images);
        fileLists.put("video", videos);
        fileLists.put("event", events);
        fileLists.put("linkImage", linkImages);
        EventBus.getDefault().post(new AlbumEBusMsg(MSG_REMOTE_LIST_CHANGED, null));
    }

    public void remoteFileListChanged(List<RemoteFile> files, int type) {
        fileLists.put("type" + type, files);
        EventBus.getDefault().post(new AlbumEBusMsg(MSG_REMOTE_LIST_CHANGED, "type" + type));
    }

    /** Event files (makeType 1) of the last read lists that are not downloaded yet. */
    public List<RemoteFile> getUnDownloadEventFileList() {
        Set<RemoteFile> files = new LinkedHashSet<>();
        for (List<RemoteFile> list : fileLists.values()) {
            for (RemoteFile f : list) {
                if (f.makeType == 1 && !f.isDownloaded()) {
                    files.add(f);
                }
            }
        }
        return new ArrayList<>(files);
    }

    /** Adds to files the other cameras' entries of the same recordings (same remote URL). */
    public void dealDoubleCamDelFile(List<? extends RemoteFile> all, List<RemoteFile> files) {
        for (RemoteFile f : all) {
            boolean listed = false;
            for (RemoteFile d : files) {
                listed |= d == f;
            }
            if (!listed && files.contains(f)) {
                files.add(f);
            }
        }
    }

    /** Deletes the files on the connected camera and from the lists (and their downloaded copies when deleteLocal). */
    public boolean deleteFile(List<RemoteFile> files, boolean deleteLocal, Callback callback) {
        CameraService camera = DalterexSDK.getModule(CameraService.class);
        boolean ok = true;
        for (RemoteFile f : new ArrayList<>(files)) {
            if (camera.deviceRouter.deleteRemoteFile(camera.curConnectedDevice, f)) {
                for (List<RemoteFile> list : fileLists.values()) {
                    list.remove(f);
                }
            } else {
                ok = false;
            }
            if (deleteLocal && f.localFile != null) {
                ((AlbumService) DalterexSDK.getModule("module_album")).localResService.deleteFile(f.localFile.getLocalUrl(), f.mediaType);
            }
        }
        if (callback != null) {
            callback.call(ok);
        }
        return ok;
    }
}
