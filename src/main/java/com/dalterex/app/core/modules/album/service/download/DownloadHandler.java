/*
 * Runs one remote-file download through the camera service's device router and turns the router's
 * callbacks into RemoteFile state changes and listener notifications. downLoadFile sets
 * curDownloadFile, resets the per-file flags and passes the single innerListener to the router;
 * every callback acts on whatever curDownloadFile is at that moment, so one download at a time is
 * expected. onFinish validates the result, post-processes videos, registers the local file and
 * sets isDownSuccess, which downLoadFile returns. interruptCurFile raises the flag the downloader
 * polls through isInterrupt.
 */
package com.dalterex.app.core.modules.album.service.download;

import app.ar.CarArVideoParser;
import app.oem.OemUtils;
import app.soc.DeviceTypeChecker;

import android.net.Uri;
import android.text.TextUtils;

import download.DownloadCallback;

import com.dalterex.app.core.fw.msg.EventBusMsg;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import util.ByteUtils;
import util.Logger;
import util.NamedThread;

import org.greenrobot.eventbus.EventBus;

import util.MediaFileUtils;
import helper.MediaStoreUtils;
import video2.VideoMetadataUtils;

import download.DownloadException;
import transfer.TransferException;

public class DownloadHandler {
    private static String TAG = "DownloadHandler";
    /**
     * Provides the connected device and the deviceRouter that performs transfers and interrupts.
     */
    public CameraService cameraService;

    // 是否已中断一次
    private boolean isInterruptOnce = false;
    /**
     * Set at the start of each downLoadFile and not cleared afterwards, so isCurDownFile still
     * matches the last file after its download ends.
     */
    public RemoteFile curDownloadFile;

    /**
     * With this constructor the handler keeps its own empty listener set and notifies no one.
     */
    public DownloadHandler(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    /**
     * Deletes any previous file at the destination path, then routes by mediaType: 2 as video, 1
     * as image. Any other type starts no transfer and returns false. The result is isDownSuccess
     * as the callbacks left it when the router call returned; only onFinish sets it to true.
     */
    public boolean downLoadFile(RemoteFile remoteFile) throws InterruptedException, TransferException {
        this.curDownloadFile = remoteFile;
        isInterruptOnce = false;
        isDownSuccess = false;
        File file = new File(remoteFile.getDownloadDestPath());
        if (file.exists()) {
            boolean isDeleteSuccess = file.delete();
            String absolutePath = file.getAbsolutePath();
            Logger.v(TAG , "isDeleteSuccess "  + isDeleteSuccess + " " + absolutePath );
            // 旧文件删除失败时，直接按已存在的文件完成处理
            if (!isDeleteSuccess && ByteUtils.isStorageAvailable()) {
                // When the old file cannot be deleted but storage is available, the existing file
                // goes through onFinish. onFinish still rejects it if it is 2048 bytes or smaller.
                innerListener.onFinish(absolutePath);
                return isDownSuccess;
            }
        }
        if (remoteFile.mediaType == 2) {
            _downloadVideo(remoteFile);
        } else if (remoteFile.mediaType == 1) {
            _downloadImage(remoteFile);
        }
        return isDownSuccess;
    }

    private void _downloadImage(RemoteFile remoteFile) throws TransferException {
        cameraService.deviceRouter.downloadImage(cameraService.curConnectedDevice, remoteFile, innerListener);
    }

    private void _downloadVideo(RemoteFile remoteFile) throws InterruptedException, TransferException {
        cameraService.deviceRouter.downloadVideo(cameraService.curConnectedDevice, remoteFile, innerListener);
    }

    /**
     * Written by onFinish and read by downLoadFile; it stays false after an error, a stop or an
     * invalid file.
     */
    private boolean isDownSuccess = false;

    /**
     * The single callback object given to every router call, including interruptDownload. Each
     * method sets curDownloadFile.downStatus before notifying listeners: 2 on start or progress, 5
     * on error, 3 on stop, 4 on finish.
     */
    private DownloadCallback innerListener = new DownloadCallback() {

        @Override
        public void onStart(final long totalSize) {
            Logger.d(TAG, "download start :" + curDownloadFile.getDownloadDestPath());

            // A non-positive total keeps the previously known fileSize, and listeners receive that
            // value.
            if (totalSize > 0) {
                curDownloadFile.fileSize = totalSize;
            }
            curDownloadFile.downStatus = 2;
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener listener : fileDonwloadListeners) {
                    listener.onStart(curDownloadFile, curDownloadFile.fileSize);
                }
        }

        @Override
        public void onDownloadPercent(float percent) {
            // 按百分比换算成当前下载文件的已下载大小.
            long size = (long) (curDownloadFile.fileSize * percent);
            onDownloadSize(size);
        }

        @Override
        public void onDownloadSize(long currentSize) {
            curDownloadFile.downedSize = currentSize;
            curDownloadFile.downStatus = 2;
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener listener : fileDonwloadListeners) {
                    listener.onDownloadSize(curDownloadFile, currentSize);
                }
        }

        @Override
        public void onDownError(DownloadException error, String path) {
            Logger.d(TAG, "download err :" + error.getMessage());
            // Deletes the file at path before notifying listeners, and isDownSuccess is not set.
            curDownloadFile.downStatus = 5;
            // 删除文件
            MediaFileUtils.deleteFile(path);
            // 通知错误
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener listener : fileDonwloadListeners) {
                    listener.onDownError(curDownloadFile, error);
                }
        }

        @Override
        public boolean isInterrupt() {
            // Polled by the downloader; it reads true from interruptCurFile until the next
            // downLoadFile.
            return isInterruptOnce;
        }

        @Override
        public void onStopped(String path, String postfix) {
            Logger.d(TAG, "download stop :" + path);
            // Deletes the file named by the postfix argument, then tells listeners.
            curDownloadFile.downStatus = 3;
            // 删除文件
            MediaFileUtils.deleteFile(postfix);

            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener listener : fileDonwloadListeners) {
                    listener.onStopped(curDownloadFile);
                }

        }

        @Override
        public void onFinish(String file) {
            // 文件无效时按下载失败处理
            if (!isFileValid(file)) {
                onDownError(new DownloadException("the file is invalid! file :" + file), file);
                return;
            }
            Logger.d(TAG, "new download file path: " + file);
            boolean isCopySuccess = curDownloadFile.copyThumbToLocalFile();
            if (isCopySuccess) {
                Logger.d(TAG, "copy remote file thumb to local path: " + curDownloadFile.getThumbnailLocalPath());
            }
            // 视频下载后自动切割
            boolean hasCutOrMerge = false;
            if (curDownloadFile.mediaType == 2) {
                // 有GPS的设备，生成轨迹信息，为以后回看视频增加GPS信息
                if (DeviceTypeChecker.supportGps(cameraService.curConnectedDevice)) {
                    VTrack track = new VTrack(curDownloadFile.downloadPath);
                    if (!track.exist()) {
                        // The metadata duration is divided by 1000. If that gives 0 or less, the
                        // remote video's own duration is used, which requires video entries to be
                        // RemoteVideo instances.
                        long duration = VideoMetadataUtils.getDuration(Uri.fromFile(new File(file))) / 1000;
                        if (duration <= 0) {
                            duration = (int) ((RemoteVideo) curDownloadFile).duration;
                        }
                        GpsDataPhraseHandler phraseHandler = new GpsDataPhraseHandler();
                        phraseHandler.phraseLocalVideoFile(cameraService.curConnectedDevice, file, track,
                                (int) duration);
                    }
                }
                // 下载视频，如果该项目或者该设备支持视频切割，则对视频进行切割.

                hasCutOrMerge = cameraService.deviceRouter.convertDownloadVideo(cameraService.curConnectedDevice, file,
                        curDownloadFile);

            }
            // 未经切割处理时，将下载文件重命名为目标文件名.
            if (!hasCutOrMerge && !file.equalsIgnoreCase(curDownloadFile.downloadPath)) {
                boolean success = MediaFileUtils.moveFile(file, curDownloadFile.downloadPath);
                String pathFromUri = null;
                // On a failed move, the file is inserted into MediaStore under toMyFileNameFromat.
                // Success then means a non-null Uri, and a non-empty resolved path replaces
                // downloadPath.
                if (!success) {
                    // 重命名失败时通过MediaStore保存文件
                    Uri uri = MediaStoreUtils.insertToMediaStore(new File(file), curDownloadFile.toMyFileNameFromat());
                    pathFromUri = MediaStoreUtils.getPathFromUri(uri);
                    success = uri != null;
                }
                Logger.d(TAG, "renameSuccess = " + success + " toPath=" + curDownloadFile.downloadPath + " pathByUri="
                        + pathFromUri);
                if (!TextUtils.isEmpty(pathFromUri)) {
                    curDownloadFile.downloadPath = pathFromUri;
                }
            }

            LocalResService localResService =
                    ((AlbumService) DalterexSDK.getModule("module_album")).localResService;
            VBaseFile localFile = null;
            // 是否直接获取新创建的文件.
            if (hasCutOrMerge && curDownloadFile.localFile != null) {
                localFile = curDownloadFile.localFile;
            } else {
                localFile = localResService.newFileDownload(curDownloadFile);
            }
            if (localFile != null) {
                curDownloadFile.localFile = localFile;
                // 判断是否需要开启AR增强处理.
                if (localFile.getMediaType() == 2 && OemUtils.isArSupported()) {
                    final String arVideoUrl = localFile.getLocalUrl();
                    new NamedThread("ar_parse") {
                        @Override
                        public void vrun() {
                            CarArVideoParser.getInstance().parseVideo(StorageMgr.USER_AR_PATH,
                                    StorageMgr.APP_MUSIC_THUMB_PATH, StorageMgr.TEMP_CACHE_FILE_PATH,
                                    arVideoUrl, new CarArVideoParser.ParseListener() {
                                        @Override
                                        public void onStart(String s) {
                                            EventBus.getDefault().post(
                                                    new EventBusMsg(265738, s));
                                        }

                                        @Override
                                        public void onProgress(String s, int i) {
                                            EventBus.getDefault().post(
                                                    new EventBusMsg(265740, s, (Object) Integer.valueOf(i)));
                                        }

                                        @Override
                                        public void onEnd(String s, boolean b) {
                                            EventBus.getDefault().post(
                                                    new EventBusMsg(265739, s, (Object) Boolean.valueOf(b)));
                                        }
                                    });
                            CarArVideoParser.getInstance().destroy();
                        }
                    }.start();
                }

            }
            // Set even when no local file was produced.
            isDownSuccess = true;
            curDownloadFile.downStatus = 4;
            if (fileDonwloadListeners.size() > 0)
                for (FileDonwloadListener listener : fileDonwloadListeners) {
                    listener.onFinish(curDownloadFile);
                }
        }
    };

    /**
     * 检查该文件是否有效
     */
    private boolean isFileValid(final String file) {
        // For example, 2048 bytes is rejected and 2049 accepted; a missing file fails the
        // existence check.
        File localFileForCheck = new File(file);
        long currentSize = localFileForCheck.length();
        return localFileForCheck.exists() && currentSize > 2 * 1024;
    }

    /**
     * Replaced by the caller's set when the two-argument constructor is used. Every callback
     * iterates it on the thread that delivers that callback.
     */
    private Set<FileDonwloadListener> fileDonwloadListeners = new HashSet<FileDonwloadListener>();

    public boolean isCurDownFile(RemoteFile fileDownloaded) {
        // Uses RemoteFile.equals, so an equal but distinct object also matches.
        return curDownloadFile != null && curDownloadFile.equals(fileDownloaded);
    }

    /**
     * CameraDownloadMgr passes its own listener set here, so registrations made there show up in
     * these callbacks.
     */
    public DownloadHandler(CameraService cameraService, Set<FileDonwloadListener> fileDonwloadListeners) {
        this.cameraService = cameraService;
        this.fileDonwloadListeners = fileDonwloadListeners;

    }

    /**
     * The flag is raised before the router is asked, so a downloader polling isInterrupt sees it
     * even when deviceRouter is null; the next downLoadFile resets it.
     */
    public void interruptCurFile() {
        isInterruptOnce = true;
        if (cameraService.deviceRouter != null) {
            cameraService.deviceRouter.interruptDownload(cameraService.curConnectedDevice, curDownloadFile,
                    innerListener);
        }
    }

}
