/*
 * Connects a camera device to the app's album and camera services by forwarding each router call
 * to the Api8Manager singleton's cameraAction, propertyClient and fileOperation objects, or to the
 * SettingRouter held in cmdSender. The remote file list is loaded in pages.
 * handleDeviceRemoteFileList resets the paging fields and reads every page, and
 * handleDeviceRemoteFileMoreList resumes from whatever page the earlier call left in currentPage,
 * so a full load must come before any "more" call. Both list methods are synchronized and set
 * Api8Manager's loadingFileList while they run. The downloads and interruptDownload share the
 * downloadInterrupted flag, which decides whether a failed video download is reported as an error.
 */
package app.camera.router;

import app.soc.SocUtils;

import android.content.Context;
import android.text.TextUtils;

import com.icatchtek.reliant.customer.type.ICatchFile;
import com.dalterex.app.core.custom.impl.soc.icatch.ICatchUtils;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.HttpConfig;

import app.selnovio.preview.FileOperation;
import app.oem.OemUtils;
import state.DeviceState;
import org.greenrobot.eventbus.EventBus;
import download.DownloadCallback;
import download.DownloadException;
import url.UrlUtil;
import util.FileUtils2;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraDeviceRouter extends AbsDeviceRouter {
    public final String logTag = "ICatchDeviceRouter";

    /**
     * Each download resets this to false and interruptDownload sets it to true; downloadVideo
     * reads it so that a cancelled transfer does not raise onDownError.
     */
    public boolean downloadInterrupted = false;
    public SettingRouter cmdSender;

    public CameraDeviceRouter(Context context) {
        super(context);
        this.settingRouter = new CameraSettingRouter(context);
        // The cast assumes devMgr.cmdSender is a SettingRouter; any other type throws
        // ClassCastException while the router is being constructed.
        this.cmdSender = (SettingRouter) devMgr.cmdSender;
    }


    /**
     * Many methods return these same two instances, so every caller gets a shared object rather
     * than a fresh result.
     */
    public CommandResult okResult = new CommandResult();
    public CommandResult failResult = new CommandResult(-1);


    @Override
    public int initDeviceBaseInfo(final Device device) {
        // The code resets uCode to 0 and pushes the date and time to the device through cmdSender;
        // the result of that call is ignored and 0 is always returned.
        device.uCode = 0;
        cmdSender.setDeviceDatetime(device);
        return 0;
    }

    @Override
    public int connectDev(final Device device, int ch, boolean showTip) {
        // The ch and showTip arguments are unused, so connecting only runs the base-info setup.
        initDeviceBaseInfo(device);
        return 0;
    }


    @Override
    public String getPlayBackFileUrl(final Device device, final HttpConfig httpConfig, final RemoteFile remoteFile) {
        // No separator is inserted between the host and remoteUrl; the string is used exactly as
        // the device reported it.
        return "rtsp://" + httpConfig.host + remoteFile.remoteUrl;
    }

    @Override
    public CommandResult queryMicStatus(final Device device) {
        // Reports success without querying the device.
        return okResult;
    }

    @Override
    public CommandResult setMediaWorkMode(final Device device, int modeSdk) {
        // A running recording is stopped before any switch to a target mode other than 1.
        if (device.recordInfo.isStarted && modeSdk != 1) {
            cmdSender.setMediaRecordStatus(device, false);
        }
        CommandResult workRet = okResult;
        int camWorkMode = DalterexSDK.getModule(CameraService.class).curWorkMode;
        // changeMode is sent only for a real switch between SDK modes 0 and 1, and convertWorkMode
        // translates the mode first; for example, current 0 and target 1 sends changeMode(2). A
        // one-second wait follows the switch.
        if ((camWorkMode == 0 && modeSdk == 1)
                || (camWorkMode == 1 && modeSdk == 0)) {
            boolean ret = Api8Manager.getInstance().cameraAction.changeMode(RemoteFileFactory.convertWorkMode(modeSdk, true));
            workRet = ret ? okResult : failResult;
            Logger.w(logTag, "set work mode ok: " + modeSdk + ",sdk:" + RemoteFileFactory.convertWorkMode(modeSdk, true));
            ThreadUtils.sleep(1000);
        } else if (modeSdk == 1) {
            Api8Manager.getInstance().syncStatus();
        } else {
            Logger.w(logTag, "set work mode: none");
        }
        return workRet;
    }

    @Override
    public CommandResult takePhoto(final Device device, int captureMode) {
        boolean ret;
        // The camera is always put into camera mode 1, and the result is ignored; this is the
        // value convertWorkMode produces for SDK mode 0. After a 300 ms pause the photo is
        // captured, and captureMode is never read.
        Api8Manager.getInstance().cameraAction.changeMode(1);
        ThreadUtils.sleep(300);
        ret = Api8Manager.getInstance().cameraAction.capturePhoto();
        return ret ? okResult : failResult;
    }


    @Override
    public CommandResult intoSettingUi(final Device device, boolean isIntoUI) {
        // Entering settings stops an active movie recording. Leaving settings reloads the record
        // status and the setting items, then waits one second.
        if (isIntoUI && Api8Manager.getInstance().cameraState.isMovieRecording()) {
            cmdSender.setMediaRecordStatus(device, false);
        }
        if (!isIntoUI) {
            cmdSender.getMediaRecordStatus(device);
            settingRouter.loadingSettingItems(device);
            ThreadUtils.sleep(1000);
        }
        return okResult;
    }


    @Override
    public CommandResult restoreFactorySettings(final Device device) {
        return cmdSender.setDeviceReset(device);
    }

    @Override
    public int switchCamera(Device device) {
        DeviceParamInfo paramInfo = device.params;
        String[] options = paramInfo.camNumOptions;
        if (options == null || options.length <= 0) {
            Logger.w(logTag, "the camNumOptions is null.");
            return -1;
        }
        // The index cycles through the options. For example, with options {"0","1"} and index 1 it
        // becomes 0 and sends value 0. Integer.valueOf throws NumberFormatException on a
        // non-numeric option.
        paramInfo.camNumIndex = (paramInfo.camNumIndex + 1) % options.length;
        Integer numIndex = Integer.valueOf(options[paramInfo.camNumIndex]);
        int curCamIndex = Api8Manager.getInstance().deviceState.camNumPropertyId;
        int petCamIndex = curCamIndex;
        // curCamIndex holds a property id, not an index; the alternate camera-count property is
        // preferred whenever the client reports that it is supported.
        if (Api8Manager.getInstance().propertyClient.isPropertySupported(Api8Manager.getInstance().deviceState.altCamNumPropertyId)) {
            petCamIndex = Api8Manager.getInstance().deviceState.altCamNumPropertyId;
        }
        boolean ret = Api8Manager.getInstance().propertyClient.setPropertyValue(petCamIndex, numIndex);
        return ret ? 0 : -1;
    }

    /**
     * The paging state below is shared by the two list methods; pageCount and currentPage count
     * pages, and totalFileCount counts files.
     */
    public int pageCount = 0;

    public int currentPage = 0;
    /**
     * Static, so the value is shared by all instances. Each full list load sets it to 40 for
     * GKUVISION devices and 500 otherwise.
     */
    public static int pageSize = 500;
    public int totalFileCount = 0;
    /**
     * Videos whose name is in this set are left out of both the full and the incremental lists.
     */
    public Set<String> missingFileNames = new HashSet<>();


    // Derives the camera position from the keywords in the file path.
    public final int getCameraPosition(Device device, RemoteFile rf) {
        // The URL is lowercased, so the keyword checks ignore case and the final test looks for a
        // lowercase "s". Order matters: "front" wins first, a GKUVISION "back" gives 5 before the
        // generic back/rear rule gives 2, and "/x/rear/a.mp4" gives 2.
        String remoteUrl = rf.remoteUrl.toLowerCase();
        if (remoteUrl.contains("front")) {
            return 1;
        } else if ("GKUVISION".equalsIgnoreCase(device.sp) && remoteUrl.contains("back")) {
            return 5;
        } else if (remoteUrl.contains("back") || remoteUrl.contains("rear")) {
            return 2;
        } else if (remoteUrl.contains("inside")) {
            return 5;
        } else if (FileUtils2.getBaseName(remoteUrl).endsWith("s")) {
            return 2;
        }
        // A path with no keyword falls back to 1 on a device with more than one camera and to 0
        // otherwise.
        if (device.camCount > 1) {
            return 1;
        }
        return 0;
    }


    @Override
    public synchronized CommandResult handleDeviceRemoteFileList(Device device) {
        Api8Manager.getInstance().loadingFileList = true;
        // The page size is fixed here for the whole session, and handleDeviceRemoteFileMoreList
        // reuses it.
        pageSize = "GKUVISION".equalsIgnoreCase(device.sp) ? 40 : 500;
        totalFileCount = 0;
        currentPage = 0;
        pageCount = 0;
        List<RemoteFile> filesVideo = new LinkedList<>();
        List<RemoteFile> filesImage = new LinkedList<>();
        List<RemoteFile> filesEmergency = new LinkedList<>();
        FileOperation fo = Api8Manager.getInstance().fileOperation;
        totalFileCount = fo.getFileCount();
        Logger.w(logTag, "fileOperation.getFileCount totalCount:" + totalFileCount);
        // With no files, empty lists are still published so the album is cleared, and the flag is
        // released before the early return.
        if (totalFileCount <= 0) {
            DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(filesImage, filesVideo, filesEmergency, new ArrayList<RemoteFile>());
            Api8Manager.getInstance().loadingFileList = false;
            return okResult;
        }

        final SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");

        // In video-only mode the video list is loaded and counted again, so the paging covers only
        // videos.
        if (fo.videoListOnly) {
            fo.loadFileList(2, 0);
            totalFileCount = fo.getFileCount();
            Logger.w(logTag, "video count:" + totalFileCount);
        }
        // This is ceiling division: 1201 files at 500 per page give 2 + 1 = 3 pages.
        pageCount = totalFileCount / pageSize + (totalFileCount % pageSize > 0 ? 1 : 0);

        while (currentPage < pageCount) {
            if (currentPage > 0) {
                ThreadUtils.sleep(100);
            }
            // Ranges are 1-based and inclusive. For 1201 files, page 0 asks for 1..500 and page 2
            // asks for 1001..1201, because lastPageCount is 1201 % 500 = 201.
            int curPageStart = currentPage * pageSize + 1;
            int lastPageCount = totalFileCount % pageSize == 0 ? pageSize : totalFileCount % pageSize;
            int curPageEnd = currentPage * pageSize + (currentPage < pageCount - 1 ? pageSize : lastPageCount);
            // currentPage is advanced before the fetch, so it records the pages already consumed,
            // and the "more" loader resumes from that point.
            currentPage++;
            List<ICatchFile> files = fo.getFileListRange(15, curPageStart, curPageEnd);
            if (currentPage == 1 && files != null && files.size() < curPageEnd) {  //首次加载,文件数 < pageSize
                // On the first page, curPageEnd equals the number of files requested, so a short
                // reply is filled in from the full video list. Only videos whose path is not
                // already present are appended to the returned list.
                List<ICatchFile> videoFiles = fo.getFileList(2);
                if (videoFiles != null && !videoFiles.isEmpty()) {
                    for (ICatchFile vf : videoFiles) {
                        boolean hasFile = false;
                        for (ICatchFile file : files) {
                            if (Objects.equals(file.getFilePath(), vf.getFilePath())) {
                                hasFile = true;
                                break;
                            }
                        }
                        if (!hasFile) {
                            files.add(vf);
                        }
                    }
                }
            }


            // A null or empty page is skipped, and the loop moves on to the next page.
            if (files == null || files.isEmpty()) {
                continue;
            }
            for (int i = 0; i < files.size(); i++) {
                ICatchFile file = files.get(i);
                if (file == null) {
                    continue;
                }
                // Only file type 1 becomes an image; every other type is converted as a video.
                if (file.getFileType() == 1) {
                    RemoteFile rf = RemoteFileFactory.toRemoteFile(file, 1, fmt);
                    filesImage.add(rf);
                    Logger.w(logTag, "IMG NAME:" + rf.remoteUrl);
                    if (!StringUtils.isEmpty(rf.remoteUrl)) {
                        int cameraPos = getCameraPosition(device, rf);
                        // The first file that maps to a position of 1 or more turns a
                        // single-camera device into a two-camera device and saves it. The position
                        // is stored only while isMultiCam() holds.
                        if (cameraPos >= 1 && !device.isMultiCam()) {
                            device.camCount = 2;
                            DalterexSDK.getModule(CameraService.class).devDao.updateCamCount(device);
                        }
                        if (device.isMultiCam()) {
                            rf.postion = cameraPos;
                        }
                    }
                } else {
                    RemoteFile rf = RemoteFileFactory.toRemoteFile(file, 2, fmt);
                    Logger.w(logTag, "VIDEO NAME:" + rf.remoteUrl);

                    if (missingFileNames.contains(rf.name)) {
                        Logger.w(logTag, "VIDEO is not exist on dev, NAME:" + rf.remoteUrl);
                        continue;
                    }

                    // Event files go to the emergency list and get makeType 1, which
                    // deleteRemoteFile later treats as marking an event file.
                    if (ICatchUtils.isEventFile(rf.remoteUrl)) {
                        rf.makeType = 1;
                        filesEmergency.add(rf);
                    } else {
                        filesVideo.add(rf);
                    }
                    if (!StringUtils.isEmpty(rf.remoteUrl)) {
                        int cameraPos = getCameraPosition(device, rf);
                        if (cameraPos >= 1 && !device.isMultiCam()) {
                            device.camCount = 2;
                            DalterexSDK.getModule(CameraService.class).devDao.updateCamCount(device);
                        }
                        if (device.isMultiCam()) {
                            rf.postion = cameraPos;
                        }
                    }
                }
            }
        }
        if (filesImage.size() > 0 || filesVideo.size() > 0 || filesEmergency.size() > 0) {
            // Sorting uses RemoteFile's natural ordering; the guard only skips the sort when all
            // three lists are empty.
            Collections.sort(filesImage);
            Collections.sort(filesVideo);
            Collections.sort(filesEmergency);
        }
        // No link images are produced, so this list is always published empty.
        List<RemoteFile> fileLinkImages = new ArrayList<>();

        DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(filesImage, filesVideo, filesEmergency, fileLinkImages);
        Api8Manager.getInstance().loadingFileList = false;
        return okResult;
    }

    @Override
    public synchronized List<RemoteFile> handleDeviceRemoteFileMoreList(Device device, int startPos) {
        // startPos is ignored, and paging continues from currentPage as left by earlier calls.
        Logger.w(logTag, "cur page:" + currentPage);
        Api8Manager.getInstance().loadingFileList = true;
        int lastPage = currentPage;

        List<RemoteFile> filesVideo = new LinkedList<>();
        int count = 0;
        // Pages are fetched until at least one video is collected or the pages run out. Once every
        // page is consumed, the method returns an empty list at once.
        while (count <= 0 && currentPage < pageCount) {
            if (currentPage > lastPage) {
                ThreadUtils.sleep(300);
            }
            int curPageStart = currentPage * pageSize + 1;
            int lastPageCount = totalFileCount % pageSize == 0 ? pageSize : totalFileCount % pageSize;
            int curPageEnd = currentPage * pageSize + (currentPage < pageCount - 1 ? pageSize : lastPageCount);
            currentPage++;
            Logger.w(logTag, "page: " + (currentPage - 1) + ",cur start:" + curPageStart + ",end:" + curPageEnd);
            final SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            List<ICatchFile> loadingFiles = Api8Manager.getInstance().fileOperation.getFileListRange(15, curPageStart, curPageEnd);
            if (loadingFiles != null && !loadingFiles.isEmpty()) {
                for (int i = 0; i < loadingFiles.size(); i++) {
                    ICatchFile file = loadingFiles.get(i);
                    if (file == null) {
                        continue;
                    }
                    // Here files are sorted by name instead of by type. Names ending in "JPG"
                    // (case-sensitive) are dropped, while unnamed files and all other names become
                    // videos, with no emergency split.
                    if (StringUtils.isEmpty(file.getFileName()) || !file.getFileName().endsWith("JPG")) {
                        RemoteFile rf = RemoteFileFactory.toRemoteFile(file, 2, fmt);
                        if (missingFileNames.contains(rf.name)) {
                            Logger.w(logTag, "VIDEO is not exist on dev, NAME:" + rf.remoteUrl);
                            continue;
                        }
                        filesVideo.add(rf);
                        if (!StringUtils.isEmpty(rf.remoteUrl)) {
                            int cameraPos = getCameraPosition(device, rf);
                            if (cameraPos >= 1 && !device.isMultiCam()) {
                                device.camCount = 2;
                                DalterexSDK.getModule(CameraService.class).devDao.updateCamCount(device);
                            }
                            if (device.isMultiCam()) {
                                rf.postion = cameraPos;
                            }
                        }
                    }
                }
            }

            count = filesVideo.size();
        }

        Api8Manager.getInstance().loadingFileList = false;
        return filesVideo;
    }



    @Override
    public void downloadImage(Device device, RemoteFile rf, final DownloadCallback callback) {
        // Success needs both a true result from downloadFile and an existing destination file. On
        // failure nothing is reported to the callback.
        downloadInterrupted = false;
        File dstFile = new File(rf.getDownloadDestPath());
        if (Api8Manager.getInstance().fileOperation.downloadFile(rf.iCatchFile, rf.getDownloadDestPath())
                && dstFile.exists()) {
            if (callback != null) {
                callback.onFinish(dstFile.getAbsolutePath());
            } else {
                // Without a callback the file is registered with the local album directly and
                // downStatus is set to 4.
                rf.localFile = DalterexSDK.getModule(AlbumService.class).localResService.newFileDownload(rf);
                rf.downStatus = 4;
            }
            // On Wi-Fi-only restricted devices the remote copy is deleted after a successful
            // download.
            if (SocUtils.isWifiOnlyRestricted(device)) {
                deleteRemoteFile(device, rf);
            }
        }
    }

    @Override
    public void downloadVideo(Device device, RemoteFile rf, final DownloadCallback callback) throws InterruptedException {
        downloadInterrupted = false;
        // The video is downloaded into a temporary path, and that temporary path is what onFinish
        // receives.
        File tmpFile = new File(FileUtils2.preparePath(rf.getTmpDownloadDestPath()));

        // An AtomicBoolean lets the download flag be set after the anonymous Runnable has
        // captured it, and the progress thread sees the change.
        AtomicBoolean isDownloading = new AtomicBoolean(false);
        Thread t = null;
        if (callback != null) {
            long fileSize = rf.iCatchFile.getFileSize();
            callback.onStart(fileSize);
            t = new Thread(new Runnable() {
                public boolean stopped = false;

                @Override
                public void run() {
                    // The progress thread polls the temp file once a second. It stops when the
                    // download returns, when the file is within 100 bytes of the expected size, or
                    // when the callback is interrupted; for example, 2,500,000 of 10,000,000 bytes
                    // reports 0.25.
                    while (!isDownloading.get() && tmpFile.length() < fileSize - 100
                            && !callback.isInterrupt()) {
                        float percentage = ((float) tmpFile.length() / (float) fileSize);
                        callback.onDownloadPercent(percentage);
                        ThreadUtils.sleep(1000);
                    }

                }
            }, "download_video");
            t.start();
        }
        Logger.w(logTag, "file download start:" + rf.remoteUrl);
        // downloadFile blocks until the transfer ends, and only then is the flag set.
        boolean ok = Api8Manager.getInstance().fileOperation.downloadFile(rf.iCatchFile, tmpFile.getAbsolutePath());
        isDownloading.set(true);
        if (t != null) {
            // Joining makes sure the progress thread has stopped reporting before onFinish or
            // onDownError is sent, which may take up to one polling sleep.
            t.join();
        }
        Logger.w(logTag, "file download end:" + rf.remoteUrl);
        if (ok && tmpFile.exists()) {
            if (callback != null) {
                callback.onFinish(tmpFile.getAbsolutePath());
            }
        } else {
            // A failure caused by interruptDownload is not reported as an error, because that
            // method has already sent onStopped.
            if (callback != null && !downloadInterrupted) {
                callback.onDownError(new DownloadException("download failed."), tmpFile.getAbsolutePath());
            }
        }
    }

    @Override
    public boolean deleteRemoteFile(final Device device, RemoteFile rf) {
        boolean ok = false;
        // A file counts as an event file if it is protected or was marked with makeType 1 while
        // the list was built.
        boolean isEventFile = rf.iCatchFile.getFileProtection() != 0 || rf.makeType == 1;
        if (isEventFile && "GKUVISION".equalsIgnoreCase(device.sp)) {
            DeviceState ds = Api8Manager.getInstance().deviceState;
            // On GKUVISION devices, event files are removed by writing the file name to the
            // event-file string property instead of calling deleteFile.
            ok = Api8Manager.getInstance().propertyClient.setPropertyStringValue(ds.eventFilePropertyId, rf.name);
            Logger.w(logTag, "GKUVISION delete EventFile :" + rf.name + ", ret:" + ok);
            return ok;
        } else if (rf.iCatchFile.getFileProtection() != 0) {
            // Other protected files have their protection cleared before deleteFile, and the
            // result of clearing it is ignored.
            Api8Manager.getInstance().cameraAction.setFileProtection(rf.iCatchFile, 0);
        }
        ok = Api8Manager.getInstance().fileOperation.deleteFile(rf.iCatchFile);
        Logger.w(logTag, "delete file:" + rf.remoteUrl + ", ret:" + ok);
        return ok;
    }

    /**
     * Downloads the thumbnail of a video/image, or the big thumbnail of an image when needed.
     *
     * @param device
     * @param rf
     * @return true if the thumbnail was saved
     */
    @Override
    public boolean downloadFileThumbnail(final Device device, RemoteFile rf) {
        ThreadUtils.sleep(100);
        // A big thumbnail is made by downloading the whole image file to the big-thumbnail path. A
        // result of 3000 bytes or less is deleted and counted as a failure.
        if (rf.isNeedDownBigThumb && rf.mediaType == 1) {
            File dstFile = new File(rf.getBigThumbnailLocalPath());
            if (Api8Manager.getInstance().fileOperation.downloadFile(rf.iCatchFile, rf.getBigThumbnailLocalPath())) {
                if (!dstFile.exists() || dstFile.length() <= 3000) {
                    if (dstFile.exists()) {
                        dstFile.delete();
                    }
                } else {
                    return true;
                }
            }
            return false;
        }
        // All other thumbnails go through RemoteFileFactory, using a URI built from the
        // ICatchFile.
        boolean ret = RemoteFileFactory.downloadThumbnail(UrlUtil.toUri(rf.iCatchFile), rf);
        return ret;
    }


    @Override
    public int getDevInfosWhenConnected(final Device device) {
        int status = 0;
        DeviceState ds = Api8Manager.getInstance().deviceState;
        // The device is marked connected and the same event is posted both before and after the
        // settings load, so listeners see the device twice.
        device.lastAccessDate = System.currentTimeMillis();
        device.status.isConnected = true;
        EventBus.getDefault().post(new CameraEBusMsg<>(4214801, device));
        cmdSender.sdcardPresentQuery(device);
        Api8Manager.getInstance().syncStatus();
        int camNumFlag = Api8Manager.getInstance().propertyClient.getCurrentPropertyValue(ds.camNumPropertyId);
        // A camera-count property value of 1 enables switchCamera by installing the options
        // {"0","1"} at index 0. Any other value leaves the existing options as they are.
        if (camNumFlag == 1) {
            device.params.camNumIndex = 0;
            device.params.camNumOptions = new String[]{"0", "1"};
        }
        Logger.w(logTag, "cam count flag:" + camNumFlag);
        int micStat = Api8Manager.getInstance().propertyClient.getCurrentPropertyValue(ds.micPropertyId);
        device.params.voiceMicrophone = micStat;
        settingRouter.loadingSettingCapability(device);
        settingRouter.loadingSettingItems(device);
        devDao.updateLastLoginByBssid(device);
        cmdSender.getMediaRecordStatus(device);
        // Recording starts automatically when it is not already running and sdcardState is 0. The
        // method always returns 0.
        if (!device.recordInfo.isStarted && device.status.sdcardState == 0) {
            cmdSender.setMediaRecordStatus(device, true);
        }
        EventBus.getDefault().post(new CameraEBusMsg<>(4214801, device));
        return status;
    }

    @Override
    public String queryPreviewUrl(final Device device) {
        // ZHENXIANG devices with a stored live URL use that URL. All others get a fixed RTSP H264
        // URL on the device IP, with 960x536, 3,000,000 bit/s and 25 fps in the query.
        if (!TextUtils.isEmpty(device.streamLiveUrl) && OemUtils.spMatchesAny(device, "ZHENXIANG")) {
            return device.streamLiveUrl;
        }
        String urlRelay = "rtsp://" + device.ipAddrStr + "/H264?W=960&H=536&BR=3000000&FPS=25";
        return urlRelay;
    }

    @Override
    public void interruptDownload(Device device, RemoteFile rf, DownloadCallback callback) {
        // A null device or file does nothing, but callback is used without a null check and must
        // not be null.
        if (device == null || rf == null) {
            return;
        }
        // The flag is set before cancelling, so the download that then returns false does not
        // report onDownError.
        downloadInterrupted = true;
        Api8Manager.getInstance().fileOperation.cancelDownload();
        Logger.w(logTag, "cancel download:" + rf.remoteUrl);
        callback.onStopped(rf.remoteUrl, rf.getDownloadDestPath());
    }

}
