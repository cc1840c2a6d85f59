/*
 * Drives one family of cameras for the shared device-router base, sending commands through
 * ApiCaller and cmdSender and moving files through the device's FILE_TP transport layer.
 * connectDev resolves the command map and loads base info, and getDevInfosWhenConnected then runs
 * the post-connect sequence: record state, versions, SD card, camera count, settings, persistence,
 * preview URL and an optional UDP listener. Downloads of images and videos feed prepareTrack,
 * which fetches or parses the GPS track and posts an album event when it is usable. Remote file
 * listing goes through a RemoteFileLoader behind synchronized methods, and the preview URL is
 * cached on dev.streamLiveUrl.
 */
package app.camera.handler;

import app.soc.ConfigUrls;
import app.soc.DeviceTypeChecker;
import app.soc.SocUtils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.handler.parser.OuliSpGpsParser;
import com.dalterex.app.core.modules.album.model.DayVTrack;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.update.model.Version;

import com.dalterex.libs.transport.model.CommandResult;

import java.io.File;
import java.util.List;

import app.camera.message.RemoteFileLoader;
import util.FileUtils2;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import app.oem.OemUtils;
import api.ApiCaller;
import q7.BitmapDecoder;

import transfer.TransferException;
import download.DownloadCallback;
import udp.UdpSocketHandler;

public class MStarDeviceRouter extends AbsDeviceRouter {
   /**
    * Created lazily the first time an OULI or mufuvideo track is parsed, then reused for later
    * tracks.
    */
   public OuliSpGpsParser gpsParser = null;
   public RemoteFileLoader remoteFileLoader = null;

   public MStarDeviceRouter(Context context) {
      super(context);
      // The setting router is replaced here; getDevInfosWhenConnected later uses it to load
      // settings asynchronously.
      this.settingRouter = new DeviceSettingRouter(context);
      this.remoteFileLoader = new RemoteFileLoader();
   }

   /**
    * Returns whether the local track file exists once the chosen path has run: day tracks are
    * fetched from /SD/GPS/, OULI devices and mufuvideo mode go through the text parser, and other
    * devices download a per-video text file. When deleteGpsTrackIfDownFailed is true and that last
    * download leaves no file, the base router's downloadTrack decides the result.
    */
   public final boolean prepareTrack(Device dev, RemoteVideo videoFile, VTrack gpsTrack, boolean deleteGpsTrackIfDownFailed) {
      if (!DeviceTypeChecker.isSupported(dev)) {
         return false;
      } else if (!DeviceTypeChecker.isAllowedType(dev) && !DeviceTypeChecker.isGpsTrackType(dev)) {
         return false;
      } else {
         if (gpsTrack instanceof DayVTrack) {
            DayVTrack dTrack = (DayVTrack)gpsTrack;
            dTrack.deleteDayFile();
            if (!dTrack.isLocalDayGpsFileNameExist()) {
               try {
                  File localFile = new File(dTrack.localDayGpsFilePath);
                  // The day file name is tried first and getRemoteName2 only if no local file
                  // resulted; exceptions from either download are logged and swallowed, so the
                  // parse step below still runs.
                  dev.getTransportLayer(Device.FILE_TP).download("/SD/GPS/" + dTrack.dayGpsFileName, localFile, (DownloadCallback)null, true);
                  if (!dTrack.isLocalDayGpsFileNameExist()) {
                     dev.getTransportLayer(Device.FILE_TP).download("/SD/GPS/" + dTrack.getRemoteName2(), new File(dTrack.localDayGpsFilePath), (DownloadCallback)null, true);
                  }
               } catch (Exception e) {
                  Logger.error("MStarDeviceRouter", e);
               }
            }

            // The event is posted only when parsing succeeds, but the return value reflects only
            // whether the file exists.
            if (dTrack.isLocalDayGpsFileNameExist() && dTrack.parseVideoGpsFile()) {
               EventBus.getDefault().post(new AlbumEBusMsg(0x30404, gpsTrack));
            }

            return gpsTrack.exist();
         } else if (gpsTrack.exist()) {
            return true;
         } else if (DalterexSDK.appMode == AppMode.mufuvideo || "OULI".equalsIgnoreCase(dev.sp)) {
            if (gpsTrack.exist()) {
               return true;
            } else {
               Logger.info("MStarDeviceRouter", "use OuliSpGpsParser to parser.");
               if (this.gpsParser == null) {
                  this.gpsParser = new OuliSpGpsParser();
               }

               if (this.gpsParser.phraseHttpTxt(dev, gpsTrack)) {
                  EventBus.getDefault().post(new AlbumEBusMsg(0x30404, gpsTrack));
               }

               return gpsTrack.exist();
            }
         } else {
            try {
               if (DeviceTypeChecker.isGpsTrackType(dev)) {
                  // Only GPS-track devices download here; allowed-type devices skip straight to
                  // the existence check. A non-empty gpsPath on the video replaces the default
                  // fragment-plus-name path.
                  String trackPath = ConfigUrls.VII_TRACK_TXT_PATH_FRAGMENT + gpsTrack.name;
                  if (!StringUtils.isEmpty(videoFile.gpsPath)) {
                     trackPath = videoFile.gpsPath;
                     Logger.info("MStarDeviceRouter", "remote gps path:" + trackPath);
                  }

                  dev.getTransportLayer(Device.FILE_TP).download(trackPath, new File(gpsTrack.localUrl), (DownloadCallback)null, true);
               }
            } catch (Exception e) {
               Logger.error("MStarDeviceRouter", e);
            }

            if (gpsTrack.exist()) {
               // An invalid text file is deleted, so exist() below returns false for it.
               if (GpsDataPhraseHandler.isGpsTxtValid(gpsTrack.localUrl)) {
                  EventBus.getDefault().post(new AlbumEBusMsg(0x30404, gpsTrack));
               } else {
                  Logger.info("MStarDeviceRouter", "check gps txt is invalid. delete:" + gpsTrack.localUrl);
                  gpsTrack.delete();
               }
            } else if (deleteGpsTrackIfDownFailed) {
               // This calls the base implementation directly, not this class's downloadTrack, so
               // it cannot loop back into prepareTrack.
               return super.downloadTrack(dev, videoFile, gpsTrack);
            }

            return gpsTrack.exist();
         }
      }
   }

   public CommandResult doUpdateAfterSendPackage(Device dev, int devType) {
      // Only ROADRAY devices with devType 1 send the update command through cmdSender; all other
      // cases use the base behaviour.
      return ("ROADRAY".equals(dev.sp) && devType == 1) ? this.cmdSender.sendUpateCmd(dev) : super.doUpdateAfterSendPackage(dev, devType);
   }

   public CommandResult queryMicStatus(Device dev) {
      return null;
   }

   public boolean downloadFileThumbnail(Device dev, RemoteFile fileItem) {
      if (fileItem.isNeedDownBigThumb) {
         // The remote file itself is fetched as the big thumbnail; a result of 3000 bytes or less
         // is deleted and counts as a failure, as does a TransferException.
         File bigThumb = new File(fileItem.getBigThumbnailLocalPath());

         try {
            // Ensures a leading slash, so "DCIM/a.jpg" becomes "/DCIM/a.jpg".
            String url = fileItem.remoteUrl.startsWith("/") ? fileItem.remoteUrl : "/" + fileItem.remoteUrl;
            dev.getTransportLayer(Device.FILE_TP).download(url, bigThumb, (DownloadCallback)null, true);
            if (bigThumb.exists() && bigThumb.length() > 3000L) {
               return true;
            }

            if (bigThumb.exists()) {
               bigThumb.delete();
            }
         } catch (TransferException e) {
            Logger.error("MStarDeviceRouter", e);
         }

         return false;
      } else {
         return CameraUtils.downloadThumbnail(dev, fileItem);
      }
   }

   public boolean deleteRemoteFile(Device dev, RemoteFile mf) {
      CommandResult result = ApiCaller.call(dev, AbsApi.Album_Event_DeleteFile, mf);
      return result.isSuccess();
   }

   public void downloadImage(Device dev, RemoteFile fileItem, DownloadCallback callback) throws TransferException {
      // Checked before downloading, so a thumbnail is generated from the new file only when no big
      // thumbnail existed beforehand.
      boolean isBigThumbExist = fileItem.isSomeThumbnailBigExists();
      File destFile = new File(fileItem.getDownloadDestPath());
      String url = fileItem.remoteUrl.startsWith("/") ? fileItem.remoteUrl : "/" + fileItem.remoteUrl;
      dev.getTransportLayer(Device.FILE_TP).download(url, destFile, callback, true);
      // Without a callback the local file record and downStatus 4 are set here; with a callback
      // these fields are left untouched.
      if (callback == null) {
         fileItem.localFile = DalterexSDK.getModule(AlbumService.class).localResService.newFileDownload(fileItem);
         fileItem.downStatus = 4;
      }

      if (!isBigThumbExist && destFile.exists()) {
         int width = VBaseFile.THUMB_WIDTH;
         int height = VBaseFile.THUMB_HEIGHT;
         Bitmap downloadBmp = BitmapDecoder.decodeFile(destFile.getAbsolutePath(), width, height, false);
         if (downloadBmp != null) {
            BitmapDecoder.saveBitmap(downloadBmp, fileItem.getThumbnailLocalPath());
            EventBus.getDefault().post(new AlbumEBusMsg(0x30403, fileItem));
         }
      }

      // On single-camera devices that SocUtils reports as Wi-Fi-only restricted, the remote copy
      // is deleted once the local file exists.
      if (!dev.isMultiCam() && SocUtils.isWifiOnlyRestricted(dev) && destFile.exists()) {
         this.deleteRemoteFile(dev, fileItem);
      }

   }

   public void downloadVideo(Device dev, RemoteFile fileItem, DownloadCallback callback) throws TransferException {
      String url = fileItem.remoteUrl.startsWith("/") ? fileItem.remoteUrl : "/" + fileItem.remoteUrl;
      // The video goes to the temporary path; when isDownloaded then reports success, the item is
      // cast to RemoteVideo and a track spanning startTime to startTime plus duration is prepared
      // with no fallback.
      File destFile = new File(FileUtils2.preparePath(fileItem.getTmpDownloadDestPath()));
      dev.getTransportLayer(Device.FILE_TP).download(url, destFile, callback, true);
      if (fileItem.isDownloaded()) {
         RemoteVideo videoFile = (RemoteVideo)fileItem;
         VTrack gpsTrack = VTrack.newVTrack(dev, videoFile.remoteUrl, videoFile.startTime, videoFile.startTime + videoFile.duration);
         prepareTrack(dev, videoFile, gpsTrack, false);
      }

   }

   public int emmcCopy2SdCard(final Device dev, final RemoteFile item, final ICopyTfFileListener listener) {
      (new Thread(() -> {
         copyFileLoop(item, listener);
      })).start();
      int result = ApiCaller.call(dev, AbsApi.Album_Emmc_copyto_sdcard, item).code;
      if (result == 0) {
         item.copyStatus = 4;
      } else if (result == 8200) {
         item.copyStatus = 5;
      } else if (result == 8201) {
         item.copyStatus = 6;
      } else {
         item.copyStatus = 7;
      }

      return item.copyStatus;
   }

   // While the copy is running, reports progress in 8 MiB steps once a second, capped at the file size.
   public static void copyFileLoop(RemoteFile file, AbsDeviceRouter.ICopyTfFileListener listener) {
      // copySize is not reset here, so counting continues from the item's current value; with a 20
      // MiB file it reports 8, 16 and then 20 MiB, capped from 24.
      while(file.copyStatus == 2 && !listener.isInterrupt()) {
         ThreadUtils.sleep(1000L);
         file.copySize += 8388608L;
         if (file.copySize >= file.fileSize) {
            file.copySize = file.fileSize;
         }

         listener.copySize(file, file.copySize);
      }

   }

   public int getDevInfosWhenConnected(Device dev) {
      this.cmdSender.getMediaRecordStatus(dev);
      // If recording is not running, the device is put into the playback UI and recording is
      // restarted unless the app type is 1 or OemUtils disallows it.
      if (!dev.recordInfo.isStarted) {
         this.intoPlaybackUi(dev, false);
         if (DalterexSDK.appMode.appType != 1 && OemUtils.canStartRecording(dev)) {
            this.cmdSender.setMediaRecordStatus(dev, true);
         }
      }

      dev.lastAccessDate = System.currentTimeMillis();
      dev.status.isConnected = true;
      // The connected event is posted here and again at the end, after settings, camera count and
      // the preview URL have been requested.
      EventBus.getDefault().post(new CameraEBusMsg(0x405011, dev));
      ApiCaller.send(dev, AbsApi.DEV_GET_VERSION);
      ApiCaller.send(dev, AbsApi.DEV_GET_OTA_VERSION);
      CommandResult ret = this.cmdSender.sdcardPresentQuery(dev);
      // A failed SD card query is retried once, and the retry's result is not checked.
      if (!ret.isSuccess()) {
         this.cmdSender.sdcardPresentQuery(dev);
      }

      // queryPreviewUrl below only uses the camera preview parameters when the index is not -1, so
      // the index defaults to the first camera.
      if (dev.params.camNumIndex == -1) {
         dev.params.camNumIndex = 0;
      }

      ApiCaller.send(dev, AbsApi.Media_Play_GetCameraNum);
      this.settingRouter.asynLoadingSetting(dev);
      this.devDao.save(dev);
      this.queryPreviewUrl(dev);
      // The UDP listener on port 49142 is created only for devices CameraUtils.allowsAll accepts,
      // and it replaces any earlier handler on this router.
      if (CameraUtils.allowsAll(dev)) {
         this.udpSocketHandler = new UdpSocketHandler();
         this.udpSocketHandler.listen(49142, new MstarUdpDataHandler(dev));
      }

      EventBus.getDefault().post(new CameraEBusMsg(0x405011, dev));
      return 0;
   }

   public String getUploadFilename(Device dev, Version version) {
      // Only ROADRAY devices get a name: category 4 uploads data.bin, category 5 radar.bin and any
      // other category SD_CarDV.bin; other vendors get null.
      int category = version.category;
      if ("ROADRAY".equals(dev.sp)) {
         if (4 == category) {
            return "data.bin";
         }
         if (5 == category) {
            return "radar.bin";
         }
         return "SD_CarDV.bin";
      }
      return null;
   }

   public String getUploadUrl(Device dev, Version version) {
      // ROADRAY uses a fixed upload host, LELIAN, JIMU and Yeestek use /UploadFile on the device
      // address, and all others use the CGI path on the device address.
      if ("ROADRAY".equals(dev.sp)) {
         return "http://203.0.113.1/cgi-bin/FWupload.cgi";
      }
      if (OemUtils.spMatchesAny(dev, "LELIAN", "JIMU", "Yeestek")) {
         return String.format("http://%s/UploadFile", dev.ipAddrStr);
      }
      return String.format("http://%s/cgi-bin/FWupload.cgi", dev.ipAddrStr);
   }

   /**
    * Synchronized together with handleDeviceRemoteFileList, so loading the list and paging it
    * never run at the same time on one router.
    */
   public synchronized List<RemoteFile> handleDeviceRemoteFileMoreList(Device dev, int catalog) {
      return this.remoteFileLoader.loadMoreFiles(dev, catalog);
   }

   public synchronized CommandResult handleDeviceRemoteFileList(Device dev) {
      return this.remoteFileLoader.loadFileList(dev);
   }

   public int initDeviceBaseInfo(Device dev) {
      ApiCaller.send(dev, AbsApi.Basic_Device_GetCapability);
      ApiCaller.send(dev, AbsApi.Basic_Device_GetBaseinfo);
      // The device clock is set from the phone only when phoneSyncDateSwitch is non-zero.
      if (dev.params.phoneSyncDateSwitch != 0) {
         this.cmdSender.setDeviceDatetime(dev);
      }

      ApiCaller.send(dev, AbsApi.DEV_GET_BATTERY_STATUS);
      return 0;
   }

   public CommandResult intoPlaybackUi(Device dev, boolean keepPreview) {
      return super.intoPlaybackUi(dev, keepPreview);
   }

   public CommandResult intoSettingUi(Device dev, boolean keepPreview) {
      // When the preview is kept, recording is stopped before the device enters the setting UI.
      if (keepPreview) {
         this.cmdSender.setMediaRecordStatus(dev, false);
      }

      return ApiCaller.call(dev, AbsApi.UI_Into_Setting, keepPreview);
   }

   public String queryPreviewUrl(Device dev) {
      // With a set index and at least two preview parameters, the URL ends in "av" plus the entry
      // at that index, so an entry of 2 gives /liveRTSP/av2; otherwise a URL is built only when
      // none is cached yet.
      if (-1 != dev.params.camNumIndex && dev.params.camPreviewParams != null && dev.params.camPreviewParams.length >= 2) {
         dev.streamLiveUrl = "rtsp://" + dev.ipAddrStr + "/liveRTSP/av" + dev.params.camPreviewParams[dev.params.camNumIndex];
      } else if (StringUtils.isEmpty(dev.streamLiveUrl)) {
         dev.streamLiveUrl = "rtsp://" + dev.ipAddrStr + "/liveRTSP/av4";
         if (!StringUtils.isEmpty(dev.streamType)) {
            dev.streamLiveUrl = String.format("rtsp://%s/liveRTSP/%s", dev.ipAddrStr, dev.streamType);
         }

         // A model of H2980II forces the v1 stream and overrides any streamType; hpmizhi mode uses
         // v3 for the listed models.
         if ("H2980II".equalsIgnoreCase(dev.getModel())) {
            dev.streamLiveUrl = "rtsp://" + dev.ipAddrStr + "/liveRTSP/v1";
         } else if (DalterexSDK.appMode == AppMode.hpmizhi) {
            String model = dev.getModel();
            // The lowercased model is wrapped in pipes so only whole entries match: "F970X"
            // matches "|f970x|", while "f970" matches nothing.
            if (!StringUtils.isEmpty(model) && "|f970x|f970w|f986x|f986w|f990x|f990w|f980x|f965w|".contains("|" + model.toLowerCase() + "|")) {
               dev.streamLiveUrl = "rtsp://" + dev.ipAddrStr + "/liveRTSP/v3";
            }
         }
      }

      return dev.streamLiveUrl;
   }

   public CommandResult restoreFactorySettings(Device dev) {
      // The reset is sent only after recording stops successfully, and the caller always receives
      // a fresh CommandResult whatever either command returned.
      CommandResult stopRecordRet = this.cmdSender.setMediaRecordStatus(dev, false);
      if (stopRecordRet.isSuccess()) {
         this.cmdSender.setDeviceReset(dev);
      }

      return new CommandResult();
   }

   public int switchCamera(Device dev) {
      // The next index wraps around, so with three options and current index 2 the candidate is 0;
      // the refresh queries are skipped when the candidate is 0.
      int nextIndex = (dev.params.camNumIndex + 1) % dev.params.camNumOptions.length;
      if (nextIndex != 0) {
         ApiCaller.send(dev, AbsApi.Media_Play_GetCameraNum);
         ApiCaller.send(dev, AbsApi.Media_Play_GetCameraPresentInfo);
      }

      if (dev.params.camOnlineOptions != null) {
         int checked = 0;
         // Offline cameras are skipped in turn; with online flags {true, false, true} and current
         // index 0, index 1 is skipped and 2 is chosen. After every option has been checked
         // without success the current index is kept, which returns 8200 without sending a switch.
         while(!dev.params.camOnlineOptions[nextIndex]) {
            if (++checked >= dev.params.camNumOptions.length) {
               nextIndex = dev.params.camNumIndex;
               break;
            }
            ++nextIndex;
            nextIndex %= dev.params.camNumOptions.length;
         }
      }

      if (nextIndex == dev.params.camNumIndex) {
         return 8200;
      } else {
         CommandResult ret = ApiCaller.call(dev, AbsApi.Media_Play_SwitchCamera, dev.params.camNumOptions[nextIndex]);
         // The new index is stored whatever code the switch command returns.
         dev.params.camNumIndex = nextIndex;
         dev.params.camNumHistoryIndex = nextIndex;
         return ret.code;
      }
   }

   public CommandResult takePhoto(Device dev, int photoType) {
      CommandResult ret = ApiCaller.call(dev, AbsApi.Media_Snapshot_TakePhotoByLive, null);
      // Only a successful snapshot refreshes the preview URL.
      if (ret.code == 0) {
         this.queryPreviewUrl(dev);
      }

      return ret;
   }

   public int connectDev(Device camera, int connType, boolean isReconnect) {
      // The command map is resolved before initDeviceBaseInfo issues its first commands; the
      // method returns 0 regardless of the outcome, which callers read from uCode.
      CameraModelResolver.resolveCmdMap(camera);
      this.initDeviceBaseInfo(camera);
      // Connected (uCode 0) when the camera answers its version query.
      camera.uCode = ApiCaller.call(camera, AbsApi.DEV_GET_VERSION).code;
      return 0;
   }

   public boolean downloadTrack(Device dev, RemoteVideo videoFile, VTrack track) {
      // Passing true lets a failed per-video download fall back to the base router's
      // downloadTrack.
      return this.prepareTrack(dev, videoFile, track, true);
   }
}
