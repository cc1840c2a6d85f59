/*
 * Abstract base for camera-model routers that carry out device operations such as connecting,
 * listing and downloading remote files, capturing and settings, each subclass supplying the
 * model's protocol. The constructor takes the CameraService module from DalterexSDK and reuses its
 * DAO and command sender, so that module must be registered first. Methods that are not abstract
 * return neutral defaults (false, 0, null, empty string, empty list, blank result) or send a fixed
 * API command through ApiCaller. The concrete helpers convert downloaded video to mp4, fetch a
 * video's gyro (AR) and GPS track data, and build playback URLs.
 */
package com.dalterex.app.core.modules.camera;

import udp.UdpSocketHandler;

import android.content.Context;

import download.DownloadCallback;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.db.DeviceDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;

import app.oem.OemUtils;
import app.soc.ConfigUrls;
import app.soc.DeviceTypeChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lane.ArDataStore;

import util.Logger;

import org.greenrobot.eventbus.EventBus;

import api.ApiCaller;

import convert.VideoConverter;

import util.MediaFileUtils;

import util.StringUtils;

import transfer.TransferException;

import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.HttpConfig;

public abstract class AbsDeviceRouter {
	public static final String TAG = "AbsDeviceRouter";
	public UdpSocketHandler udpSocketHandler;
	protected Context context;
	protected CameraService devMgr;
	public AbsDeviceSettingRouter settingRouter;
	protected DeviceDaoPlus devDao;
	protected AbsDevApiSender cmdSender;
	/**
	 * Throws a NullPointerException at devMgr.devDao if CameraService is not registered;
	 * settingRouter starts as DftDevSettingRouter and is public, so it can be replaced afterwards.
	 */
	public AbsDeviceRouter(Context context) {
		this.context=context;
		devMgr=DalterexSDK.getModule(CameraService.class);
		devDao=devMgr.devDao;
		cmdSender=devMgr.cmdSender;
		settingRouter=new DftDevSettingRouter(context);
	}
	public abstract int connectDev(Device dev,int timeout,boolean syncDBIfSucc);
	public abstract boolean downloadFileThumbnail(Device dev,RemoteFile remoteFile);
	public abstract boolean deleteRemoteFile(Device dev,RemoteFile remoteFile);
	public abstract int switchCamera(Device dev) ;
	public abstract int initDeviceBaseInfo(Device dev);
	public abstract int getDevInfosWhenConnected(Device dev) ;
	public abstract void downloadImage(Device dev,RemoteFile remoteFile,DownloadCallback downloadCallback)throws TransferException ;
	public abstract void downloadVideo(Device dev, RemoteFile remoteFile, DownloadCallback callback)throws InterruptedException, TransferException;
	/**
	 * 根据传入的remoteFile来中断下载任务
	 * @param remoteFile
	 */
	@SuppressWarnings("unused")
	public void interruptDownload(Device dev,RemoteFile remoteFile,DownloadCallback downloadCallback){
	};
	public abstract CommandResult handleDeviceRemoteFileList(Device dev); 
	@SuppressWarnings("unused")
	public CommandResult doUpdateAfterSendPackage(Device dev,int dataLength){
		return new CommandResult();
	}; 
	@SuppressWarnings("unused")
	public String getUploadFilename(Device dev,Version version) {
		return null;
	}
	@SuppressWarnings("unused")
	public String getUploadUrl(Device dev,Version version) {
		return "";
	}
	/** Saves the camera's log for feedback; false where the camera keeps none (this base). */
	public boolean downloadDeviceLog(Device dev) {
		return false;
	}
	
	/**
	 * 把下载下来的文件转换成mp4文件，
	 * 成功后把原有路径的文件删除
	 * 
	 * @return 
	 */
	public boolean convertDownloadVideo(Device dev, String fileOriginalPath,
			RemoteFile remoteFile) {
		// Only files that OemUtils reports as convertible are tried, and non-convertible files
		// return false.
		if(OemUtils.isConvertibleVideoFile(fileOriginalPath)){
			String convertPath = remoteFile.getConvertSavedPath();
			int retCode=VideoConverter.convert(fileOriginalPath, convertPath);
			// Success needs both return code 0 and a valid output file; otherwise the original
			// file stays where it is and false is returned.
			if(retCode==0&&MediaFileUtils.isFileValid(convertPath)){
				LocalResService localMgr=((AlbumService) DalterexSDK.getModule("module_album")).localResService;
				// The RemoteFile is pointed at the converted file before the original is deleted,
				// so its record never refers to the removed path.
				remoteFile.downloadPath=convertPath;
				remoteFile.localFile=localMgr.newDownloadVideoTransf(remoteFile, new File(convertPath));
				localMgr.deleteFile(fileOriginalPath, 2);
				Logger.info(TAG, "convert to mp4 success:"+remoteFile.localFile.getLocalUrl());
				return true;
			}else{
				Logger.error(TAG, "convert to mp4 failed:"+fileOriginalPath);
			}
		}
		return false;
	}
	/**
	 * 从远程端 下载 gps文件 或者ar文件
	 * @param dev 
	 * @param sendVideo
	 * @param track 
	 * @return
	 */
	public boolean downloadTrack(Device dev, RemoteVideo sendVideo,
			VTrack track) {
		// Result is true when either the AR data or a valid GPS track is available, and it drives
		// the event posted below.
		boolean retFlag=false;
		try{
			//先检查ar数据
			if(OemUtils.isGyroSupported(dev)){
				//ar数据已存在即表示已经下载过了
				if(ArDataStore.hasArData(StorageMgr.USER_AR_PATH, sendVideo.remoteUrl)){
					retFlag=true;
				}else{
					//以sendVideo中的gyroPath 为准
					if(StringUtils.isNotEmpty(sendVideo.gyroPath)){
						// Any stale temp copy is deleted first, so the file existing after the
						// download shows that this download wrote it.
						File localFile=new File(StorageMgr.TEMP_CACHE_FILE_PATH+MediaFileUtils.getFileName(sendVideo.gyroPath));
						Logger.info(TAG, "start down gyro file:"+sendVideo.gyroPath+" [ "+localFile.getAbsolutePath()+"]");
						if(localFile.exists()){
							localFile.delete();
						}
						dev.getTransportLayer(Device.FILE_TP).download(sendVideo.gyroPath, localFile, null,true);
						if(localFile.exists()){
							retFlag=ArDataStore.saveArData(StorageMgr.USER_AR_PATH,localFile.getAbsolutePath(),sendVideo.name,sendVideo.createTime);
						}
					}
				}
			}
			// The GPS phase is skipped when the track file already exists, and the result then
			// depends only on the AR phase.
			if(!track.exist()&&DeviceTypeChecker.supportGps(dev)&&(DeviceTypeChecker.hasGpsInVideo(dev)||DeviceTypeChecker.hasGpsTxtFile(dev))){
				if(DeviceTypeChecker.hasGpsTxtFile(dev)){
					String gpsTxtRemotePath=ConfigUrls.VII_TRACK_TXT_PATH_FRAGMENT+track.name;
					if(StringUtils.isNotEmpty(sendVideo.gpsPath)){
						//如果video item本身存在gps字段，则优先使用自身的，否则使用固定格式的fragment
						gpsTxtRemotePath=sendVideo.gpsPath;
						Logger.info(TAG, "remote gps path:"+gpsTxtRemotePath);
					}
					// The download writes straight into track.localUrl, so track.exist() below
					// reflects whether it succeeded.
					dev.getTransportLayer(Device.FILE_TP).download(gpsTxtRemotePath, new File(track.localUrl), null,true);
				}
				if(!track.exist()&&DeviceTypeChecker.needParseHttpVideo(dev)){
					//这种情况需要解析该文件
					GpsDataPhraseHandler gpsPraser=new GpsDataPhraseHandler();
					String httpUrl = "http://"+dev.ipAddrStr+":"+getHttpPort();
					//保证url path 前边都有"/"
					if(!track.associaVideoUrl.startsWith("/")){
						httpUrl+="/";
					}
					httpUrl+=track.associaVideoUrl;
					gpsPraser.phaserHttpVideoFile(dev,httpUrl,track.localUrl);
				}
				if(track.exist()){
					//gps数据无效则删除；ar数据下载成功时，无论gps数据是否有效，结果都为true
					boolean gpsDataValid=GpsDataPhraseHandler.isGpsTxtValid(track.localUrl);
					// An invalid GPS file is removed so that it is not found as an existing track
					// the next time.
					if(!gpsDataValid){
						Logger.info(TAG, "check gps txt is invalid. delete:"+track.localUrl);
						track.delete();
					}
					
					if(retFlag||gpsDataValid){
						retFlag=true;
					}else{
						retFlag=false;
					}
				}
			}
		}catch (Exception e) {
			Logger.exception(TAG, e);
		}
		if(retFlag){
			// Only a successful download posts the album event carrying this track.
			EventBus.getDefault().post(new AlbumEBusMsg(197636, track));
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Default port, used by downloadTrack to build the video URL; subclasses can override it.
	 */
	public int getHttpPort() {
		return 80;
	}
	public String getPlayBackFileUrl(Device dev, HttpConfig config,RemoteFile remoteFile) {
		String urlPath = "/" + remoteFile.remoteUrl;
		if (remoteFile.remoteUrl.startsWith("/")) {
			urlPath = remoteFile.remoteUrl;
		} else {
			urlPath = "/" + remoteFile.remoteUrl;
		}
		return config.protocol+ "://" + config.host + ":" + config.port
				+ urlPath;
	}
	public String queryPreviewUrl(Device device) {
		return "";
	}
	public abstract CommandResult takePhoto(Device dev,int delayCapture);
	
	public CommandResult setMediaWorkMode(Device dev,int mode) {
		// The mode is sent as its decimal string, e.g. 2 becomes "2".
		return ApiCaller.send(dev, AbsApi.Media_Work_SetWorkMode, String.valueOf(mode));
	}
	
	public CommandResult loadingItemsIntoSetting(Device dev) {
		return settingRouter.loadingSettingItems(dev);
	}
	public abstract CommandResult restoreFactorySettings(Device dev);
	/**
	 * 进入设置页面
	 */
	public CommandResult intoSettingUi(Device dev,boolean flag){
		return ApiCaller.send(dev, AbsApi.UI_Into_Setting,flag);
	}
	public CommandResult intoPlaybackUi(Device dev,boolean flag){
		return ApiCaller.send(dev, AbsApi.UI_Into_Playback,flag);
	}
	
	public abstract CommandResult queryMicStatus(Device dev);
	public int cancelEMMCCopy2SdCard(Device dev) {
		// Only the errorCode of the call result is returned.
		return ApiCaller.call(dev, AbsApi.Album_cancel_Emmc_copyto_sdcard).errorCode;
	}
	public int emmcCopy2SdCard(Device dev, RemoteFile reoftFile,ICopyTfFileListener listener){
		// The base copies nothing and returns 0 without calling the listener.
		return 0;
	} 
	public interface ICopyTfFileListener{
		boolean isInterrupt();
		void copySize(RemoteFile rf,long copysize);
	}
	public  List<RemoteFile> handleDeviceRemoteFileMoreList(Device dev,int offset) {
		// The base ignores offset and returns a new empty list.
		return new ArrayList<RemoteFile>();
	}
}
