/*
 * Queues remote camera files and downloads them one at a time on a background thread. Files come
 * from downloadFile, downloadFilePrior or EventBus messages and are taken from the priority queue
 * first, then images, then videos. Each transfer goes to a DownloadHandler built with this
 * manager's own listener set, so listeners registered here receive that handler's callbacks. The
 * volatile downStatus is shared by callers and the download thread: stopDownload only flags
 * STOPPING, the loop notices at its next check, and a start requested meanwhile is parked in
 * pendingStart and replayed by the thread's onEnd.
 */
package com.dalterex.app.core.modules.album.service.download;

import app.soc.SocUtils;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import util.Logger;
import util.NamedThread;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tools.TimeFormatter;

public class CameraDownloadMgr {

    private static final String TAG = "CameraDownloadMgr";

    /**
     * Supplies the connected device, its work mode and the debug-preview check; the constructor
     * refuses a null value.
     */
    public CameraService cameraService;

    /**
     * Created in the constructor with this manager's fileDonwloadListeners, so both objects use
     * the same listener set.
     */
    protected DownloadHandler handler;

    private static final int STATUS_INIT = 1;

    private static final int STATUS_DOWNING = 2;
    private static final int STATUS_STOPPING = 3;
    private static final int STATUS_STOPPED = 4;
    private static final int STATUS_FINISHED = 5;
    /**
     * Set to DOWNING by startDownload, to STOPPING by stopDownload, and to FINISHED or STOPPED by
     * the thread's onEnd. It is volatile because the download thread and callers read it without a
     * common lock.
     */
    protected volatile int downStatus = STATUS_INIT;

    // 当前下载的设备Id
    public int devId = -1;
    /**
     * All three queues are changed under fileListUpdateLock. Priority entries are inserted at the
     * head, so the most recently queued priority file is taken first.
     */
    private List<RemoteFile> priorList = new LinkedList<RemoteFile>();
    private List<RemoteFile> imageList = new LinkedList<RemoteFile>();
    private List<RemoteFile> videoList = new LinkedList<RemoteFile>();

    private Set<FileDonwloadListener> fileDonwloadListeners = new HashSet<FileDonwloadListener>();

    private Object fileListUpdateLock = new Object();

    // A start requested while the previous thread is still stopping; that thread starts it on end.
    private volatile boolean pendingStart = false;
    /**
     * The delay passed to the replayed startDownload; it matters only while pendingStart is true.
     */
    private volatile long pendingStartDelay = 0L;

    public CameraDownloadMgr(CameraService cameraService) {
        this.cameraService = cameraService;
        if (cameraService == null) {
            throw new IllegalStateException("inject cameraService can't be null!");
        }
        // Needed for onAlbumMsgReceive and onCameraMsg to receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        handler = new DownloadHandler(cameraService, fileDonwloadListeners);
    }

    /**
     * Also empties the listener set that the handler shares, so no registered listener receives
     * further callbacks.
     */
    private void _cleanData() {
        imageList.clear();
        videoList.clear();
        priorList.clear();
        fileDonwloadListeners.clear();
    }

    /**
     * Loops while the status is DOWNING and any queue holds a file, so both a stop and drained
     * queues end it. Each pass may block on the album download keeper, sleeps 500, then takes one
     * file under the lock. A failed or throwing download is only logged and the file is not queued
     * again; success posts an album message carrying the file.
     */
    private void _doDownload() {
        RemoteResService remoteResService =
                ((AlbumService) DalterexSDK.getModule("module_album")).remoteResService;
        while (_isNeedContinueDownload()) {
            // debug_preivew_only 模式不轮询等待
            if (!SocUtils.isDebugPreviewOnly(cameraService.curConnectedDevice)) {
                // 等待恢复.
                remoteResService.downloadKeeper.pauseAndWait();
            }
            TimeFormatter.sleep(500L);
            RemoteFile remoteFile = null;
            synchronized (fileListUpdateLock) {
                if (!priorList.isEmpty()) {
                    remoteFile = priorList.remove(0);
                } else if (!imageList.isEmpty()) {
                    remoteFile = imageList.remove(0);
                } else if (!videoList.isEmpty()) {
                    remoteFile = videoList.remove(0);
                }
            }
            // A cancel between the loop check and the lock can leave nothing to take.
            if (remoteFile == null) {
                continue;
            }
            // 防止重复下载
            if (remoteFile.isDownloaded()) {
                continue;
            }
            boolean downState = false;
            try {
                // The boolean comes from the handler, which returns true only after its onFinish
                // callback accepted the file.
                downState = handler.downLoadFile(remoteFile);
                if (downState) {
                    EventBus.getDefault().post(
                            new AlbumEBusMsg(197634, remoteFile));
                } else {
                    Logger.w(TAG , "file donwload failed:" + remoteFile.remoteUrl);
                }
            } catch (Throwable e) {
                Logger.e(TAG, e);
            }

        }
    }

    /**
     * Marks the file with downStatus 1 and queues it. Priority files go to the head whatever their
     * type; otherwise mediaType 2 goes to the video queue and 1 to the image queue, and any other
     * type is marked but never queued.
     */
    private void _downloadFile(RemoteFile remoteFile, boolean isPrior) {
        Logger.d(TAG, "downloadFile file:" + remoteFile.remoteUrl + ", is prior:" + isPrior);
        remoteFile.downStatus = 1;
        synchronized (fileListUpdateLock) {
            if (isPrior) {
                priorList.add(0, remoteFile);
            } else {
                if (remoteFile.mediaType == 2) {
                    videoList.add(remoteFile);
                } else if (remoteFile.mediaType == 1) {
                    imageList.add(remoteFile);
                }
            }
        }
        // Starts automatically with no delay only when the camera service work mode is 2;
        // otherwise the file waits for an explicit startDownload.
        if (downStatus != STATUS_DOWNING && cameraService.curWorkMode == 2) {
            startDownload(0);
        }
    }

    /**
     * True in each state in which no download loop is expected to be running.
     */
    private boolean _isInUnDownloadStatus() {
        return downStatus == STATUS_INIT || downStatus == STATUS_STOPPED || downStatus == STATUS_FINISHED;
    }

    /**
     * The loop condition of _doDownload.
     */
    private boolean _isNeedContinueDownload() {
        return downStatus == STATUS_DOWNING
                && (!priorList.isEmpty() || !videoList.isEmpty() || !imageList.isEmpty());
    }

    /***********************************public interface ***********************************************************/

    /**
     * 取消一个指定下载任务！ 如果文件正在下载，则强制停止；然后在下载列表移除改文件！
     */
    public void cancelDownloadFile(RemoteFile file) {
        Logger.d(TAG, "cancelDownloadFile:" + file.remoteUrl);
        // Interrupting first lets the loop move on instead of finishing this file.
        if (handler.isCurDownFile(file)) {
            // 强制停止话否则一个文件需要下载完之后才能下载下一个
            handler.interruptCurFile();
        }
        synchronized (fileListUpdateLock) {
            // 先从优先列表中移除
            boolean isRemove = priorList.remove(file);
            if (!isRemove) {
                if (file.mediaType == 2) {
                    videoList.remove(file);
                } else if (file.mediaType == 1) {
                    imageList.remove(file);
                }
            }
        }
    }

    /**
     * 取消一组下载
     */
    public void cancelDownloadFiles(List<RemoteFile> files) {
        for (RemoteFile f: files){
            cancelDownloadFile(f);
        }
    }

    /**
     * 刚刚拍摄完毕的文件，直接添加到下载文件列表
     */
    public void downloadFilePrior(RemoteFile file) {
        _downloadFile(file, true);
    }

    /**
     * 批量下载图片或者视频
     */
    public void downloadFile(List<RemoteFile> files) {
        this.downloadFile(files, false);
    }

    public void downloadFile(List<RemoteFile> files, boolean isPrior) {
        this.downloadFile(files, isPrior, false);
    }

    /**
     * Sorts the caller's list in place, then queues each file. Because priority files go to the
     * head, a sorted [a, b, c] queued with isPrior in forward order is taken as c, b, a, while
     * isReverseOrder gives a, b, c. Without isPrior, forward order is taken as a, b, c.
     */
    public void downloadFile(List<RemoteFile> files, boolean isPrior, boolean isReverseOrder) {
        Collections.sort(files);
        Logger.d(TAG, "downloadFile size:" + files.size());
        if (isReverseOrder) {
            for (int i = files.size() - 1; i >= 0; i--) {
                RemoteFile f = files.get(i);
                _downloadFile(f, isPrior);
            }
        } else {
            for (RemoteFile f : files) {
                _downloadFile(f, isPrior);
            }
        }
    }

    /**
     * Runs on an EventBus background thread. Ids 197893 and 197894 queue the album's undownloaded
     * event files as normal downloads, but only when event auto-download is enabled. Id 198144
     * queues the message's file with priority, casting its param to RemoteImage.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAlbumMsgReceive(AlbumEBusMsg msg) {
        switch (msg.msgId) {
            case 197893:
            case 197894:
                if (SocUtils.isEventAutoDownload()) {
                    List<RemoteFile> unDownloadEventFileList =
                            ((AlbumService) DalterexSDK.getModule("module_album")).remoteResService
                                    .getUnDownloadEventFileList();
                    if (unDownloadEventFileList.size() > 0) {
                        downloadFile(unDownloadEventFileList);
                    }
                }
                break;
            case 198144: {
                RemoteFile param = (RemoteImage) msg.param;
                Logger.d(TAG, "NEW file ----" + param.remoteUrl);
                downloadFilePrior(param);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Delivered on the posting thread; message 263426 stops the loop and drops every queued file
     * and listener.
     */
    @Subscribe
    public void onCameraMsg(CameraEBusMsg msg) {
        if (msg.msgId == 263426) {
            stopDownload();
            _cleanData();
        }
    }

    /**
     * 检查是否正在下载中
     */
    public boolean isInDownloading() {
        // STOPPING counts as downloading because the thread may still be finishing its current
        // file.
        return downStatus == STATUS_DOWNING || downStatus == STATUS_STOPPING;
    }

    public void registerFileDonwloadListener(FileDonwloadListener listener) {
        this.fileDonwloadListeners.add(listener);
    }

    public void unRegisterFileDonwloadListener(FileDonwloadListener listener) {
        this.fileDonwloadListeners.remove(listener);
    }

    /**
     * Afterwards the manager gets no EventBus messages, and its queues and listener set are empty.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopDownload();
        _cleanData();
    }

    /**
     * 启动下载线程开启下载
     */
    public synchronized void startDownload(final long delayTime) {
        // Another start while running is ignored; files queued now are picked up by the running
        // loop.
        if (downStatus == STATUS_DOWNING) {
            return;
        }
        // While the old thread is still stopping, no second thread is created; the request is
        // recorded so onEnd can replay it with this delay.
        if (downStatus == STATUS_STOPPING) {
            pendingStartDelay = delayTime;
            pendingStart = true;
            if (downStatus == STATUS_STOPPING) {
                return;
            }
        }
        pendingStart = false;
        downStatus = STATUS_DOWNING;
        // The thread name uses devId, which is -1 unless a caller set it.
        new NamedThread(devId + "_download_thread") {
            public void onEnd() {
                // Empty queues mean the round completed, so the status becomes FINISHED and the
                // album download keeper is resumed (skipped in debug preview only mode). Otherwise
                // the loop stopped with work left and the status becomes STOPPED.
                if (priorList.isEmpty() && videoList.isEmpty() && imageList.isEmpty()) {
                    downStatus = STATUS_FINISHED;
                    // debug_preivew_only 模式不轮询等待.
                    if (!SocUtils.isDebugPreviewOnly(cameraService.curConnectedDevice)) {
                        RemoteResService remoteResService =
                                ((AlbumService) DalterexSDK.getModule("module_album")).remoteResService;
                        remoteResService.downloadKeeper.resume();
                    }

                    Logger.i(TAG , "one round download is finish,status:"  + "STATUS_FINISHED");
                } else {
                    downStatus = STATUS_STOPPED;
                    Logger.i(TAG , "download is end,status: "  + "STATUS_STOPPED");
                }
                // Replays a start recorded while this thread was stopping; stopDownload clears the
                // flag, so a later stop cancels it.
                if (pendingStart) {
                    CameraDownloadMgr.this.startDownload(pendingStartDelay);
                }
            };

            public void vrun() {
                // The status is checked again after the delay, so a stopDownload during the delay
                // skips the loop.
                TimeFormatter.sleep(delayTime);
                if (downStatus == STATUS_DOWNING) {
                    _doDownload();
                }
            };
        }.start();

    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        // Only a running loop is flagged. The flag takes effect at the loop's next condition
        // check, so a file in transfer is not interrupted.
        if (downStatus == STATUS_DOWNING) {
            downStatus = STATUS_STOPPING;
        }
        // Also cancels a start parked while stopping.
        pendingStart = false;
        Logger.d(TAG, "stopDownload.");
    }

    /**
     * 停止下载并最多等待5秒，直到下载线程结束
     */
    public synchronized void stopDownloadAndWait() {
        Logger.d(TAG, "stopDownloadAndWait start");
        if (downStatus != STATUS_DOWNING) {
            Logger.d(TAG, "stopDownloadAndWait end");
            return;
        }
        stopDownload();
        // Polls every 200 up to 5000, so at most 25 sleeps. It returns once the status leaves
        // DOWNING and STOPPING or the limit is reached, so the thread may still be running when it
        // returns.
        int maxWaitTime = 5000;
        int waitedTimes = 0;
        while (true) {
            if (waitedTimes >= maxWaitTime) {
                break;
            }
            if (_isInUnDownloadStatus()) {
                break;
            }
            TimeFormatter.sleep(200);
            waitedTimes += 200;
        }
        Logger.d(TAG, "stopDownloadAndWait end");
    }

}
