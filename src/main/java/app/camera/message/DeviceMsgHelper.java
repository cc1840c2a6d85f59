/*
 * Turns the property maps and XML file listings a camera device returns into the app's device
 * model. Most methods take a Device and a map whose keys are lowercased property names, look up
 * the property that a CameraApiHandler in the device's command map names, and write the parsed
 * value into dev.params, dev.status or the Device itself. Changes are saved through the
 * CameraService DAO or announced as CameraEBusMsg events on the default EventBus. parseRemoteFiles
 * builds RemoteVideo and RemoteImage entries from file-list replies, which dispatchRemoteFileList
 * sorts and hands to the album service. Some methods rely on state others write: parseRearStatus
 * reads the stream values updateStreamSettings stores, updateEmmcStatus reuses the capacity
 * updateSdCardStatus parses, and updateGpsPosition keeps its previous fix in lastGpsInfo.
 */
package app.camera.message;

import app.soc.SettingItem;
import app.soc.SocUtils;

import android.text.TextUtils;

import app.camera.handler.CameraUtils;
import app.oem.OemUtils;
import app.lorvara.config.CameraSettingHolder;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.model.TiredInfo;
import com.dalterex.app.core.modules.camera.model.VoltInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.XmlCommandResult;

import app.download.HttpDownloader;
import app.location.util.GpsUtils;
import app.cmdmap.CameraApiHandler;
import gps.GpsData;
import component.AppComponent;
import app.text.StrUtils;
import util.FileUtils2;
import util.Logger;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static com.dalterex.app.core.custom.api.AbsApi.*;

/**
 * 解析设备返回的属性消息
 */
public class DeviceMsgHelper {

	/**
	 * Last fix that passed GpsUtils.isValid; updateGpsPosition passes it into each new GpsData and
	 * replaces it only with another valid fix, so it belongs to this helper instance rather than
	 * to any one call.
	 */
	public GpsData lastGpsInfo = null;

	/** 摄像头编号 */
	public static int resolveCamId(Device dev, String fileName, int index) {

		// For devices whose sp matches this entry, the camera comes from a marker in the file name
		// and not from the result index; the markers are tested in a fixed order, so a name
		// holding both "-a" and "-d" yields 1.
		if (OemUtils.spMatchesAny(dev, "WEIYIKE")) {

			// Lowercasing first lets "-A" and "-a" match alike; a name with none of the four
			// markers falls through to the index mapping below.
			String fName = fileName.toLowerCase();

			if (fName.contains("-a")) {
				return 1;
			}
			else if (fName.contains("-d")) {
				return 2;
			}
			else if (fName.contains("-b")) {
				return 3;
			}
			else if (fName.contains("-c")) {
				return 4;
			}
		}

		// Maps the position of the reply in resList to a camera id: 0 gives 1, 1 gives 2, 2 gives
		// 5, 3 gives 6, so ids 3 and 4 are reached only through the file-name markers above.
		switch (index) {
		case 0: return 1;
		case 1: return 2;
		case 2: return 5;
		case 3: return 6;
		}

		// Any index above 3 with no matching marker gives 0; callers still append "_P0" to the
		// file name in that case.
		return 0;
	}

	/**
	 * Rebuilds the camera option list, the online flags and the selected camera from the
	 * RearStarus property, then posts event 589833 for changes in the online flags. It reads
	 * info.originAv and info.originCamId, so updateStreamSettings must already have stored them
	 * for the preview parameters and selected index to be right.
	 */
	public static void parseRearStatus(Device dev, Map<String, String> map) {

		//已用RTSP多路流时不处理
		if (dev.params.isUseRtspAvAsMutilCamera) {
			return;
		}

		// The map holds lowercased keys, so every lookup in this class lowercases the property
		// name; a missing or empty value leaves all camera state as it was.
		String rearStatus = map.get("Camera.Menu.RearStarus".toLowerCase());
		if (StrUtils.isEmpty(rearStatus)) {
			return;
		}

		DeviceParamInfo info = dev.params;
		Map<String, CameraApiHandler> apiMap = dev.cmdMap.getApiMap();

		// Keeps a reference to the previous array; every branch below that changes the layout
		// assigns a new array rather than writing into this one, so the comparison at the end
		// still sees the old values.
		boolean []onlineOptions_Old = info.camOnlineOptions;

		// A pipe-separated value lists the cameras directly, e.g. "front|rear|mid" gives three
		// options that are all online; camNumIndex is left untouched in this form.
		if (rearStatus.contains("|")) {
			info.camNumOptions = rearStatus.split("\\|");
			info.camOnlineOptions = new boolean[info.camNumOptions.length];
			for (int i = 0; i < info.camNumOptions.length; i++) {
				info.camOnlineOptions[i] = true;
			}
		}
		else {
			//摄像头数量选项
			if (rearStatus.equalsIgnoreCase("ON")) {
				// "ON" takes its camera names from the options of the Media_Play_SwitchCamera
				// handler and marks only the first two online; a missing handler there would
				// throw.
				if (info.camNumIndex == -1)
					info.camNumIndex = 0;
				info.camNumOptions = apiMap.get(Media_Play_SwitchCamera.name()).options;
				info.camOnlineOptions = new boolean[] {true, true, false};
			}
			else if (rearStatus.equalsIgnoreCase("FRM") ||
					rearStatus.equalsIgnoreCase("FMR")) {
				// "FRM" and "FMR" both mean three cameras online; the three names stay fixed in
				// every lettered case, only the online flags differ.
				info.camNumOptions = new String[] {"front", "rear", "mid"};
				info.camOnlineOptions = new boolean[] {true, true, true};

				// When the stream type stored by updateStreamSettings is "7", each camera previews
				// through its own parameter "4", "5" or "6"; otherwise the preview parameters are
				// cleared.
				info.camPreviewParams = "7".equals(info.originAv) ? new String[]{"4", "5", "6"} : null;

				// Selects the camera reported as the preview source, e.g. originCamId "rear" gives
				// index 1; an unknown or null source falls back to index 0.
				info.camNumIndex = DeviceParamInfo.indexOf(dev.params.camNumOptions, info.originCamId);
				if (info.camNumIndex == -1)
					info.camNumIndex = 0;
			}
			else if (rearStatus.equalsIgnoreCase("FR")) {
				// "FR" keeps front and rear online and marks mid offline; "FM" below does the
				// reverse for the rear camera.
				info.camNumOptions = new String[] {"front", "rear", "mid"};
				info.camOnlineOptions = new boolean[] {true, true, false};

				info.camPreviewParams = "7".equals(info.originAv) ? new String[]{"4", "5", "6"} : null;

				info.camNumIndex = DeviceParamInfo.indexOf(dev.params.camNumOptions, info.originCamId);
				if (info.camNumIndex == -1)
					info.camNumIndex = 0;
			}
			else if (rearStatus.equalsIgnoreCase("FM")) {
				info.camNumOptions = new String[] {"front", "rear", "mid"};
				info.camOnlineOptions = new boolean[] {true, false, true};

				info.camPreviewParams = "7".equals(info.originAv) ? new String[]{"4", "5", "6"} : null;

				info.camNumIndex = DeviceParamInfo.indexOf(dev.params.camNumOptions, info.originCamId);
				if (info.camNumIndex == -1)
					info.camNumIndex = 0;
			}
			else if (rearStatus.equalsIgnoreCase("OFF")) {
				// "OFF" keeps the option names but leaves only the front camera online and
				// selected; any value not handled here changes nothing and posts no event.
				info.camOnlineOptions = new boolean[] {true, false, false};
				info.camNumIndex = 0;
				info.camPreviewParams = null;
			}
		}

		// Nothing is posted on the first report, when there was no previous array to compare
		// against.
		if (onlineOptions_Old != null && info.camOnlineOptions != null) {

			//在线状态有改变时通知，每个变化项各发一次
			if (onlineOptions_Old.length != info.camOnlineOptions.length) {

				EventBus.getDefault().post(new CameraEBusMsg<>(589833, rearStatus));
			}
			else {
				// With equal lengths the event is posted once per changed flag, e.g. going from FR
				// to FRM changes only index 2 and posts once, while FRM to OFF changes two flags
				// and posts twice.
				for (int i = 0; i < info.camOnlineOptions.length; i++) {

					if (onlineOptions_Old[i] != info.camOnlineOptions[i]) {
						EventBus.getDefault().post(new CameraEBusMsg<>(589833, rearStatus));
					}
				}
			}
		}

	}

	/**
	 * Builds remote file entries from one or more XML replies, one per stream for multi-camera
	 * devices, so the loop index doubles as the camera position passed to resolveCamId. type
	 * filters what is kept: 0 drops images, 1 drops videos, 2 tags videos with makeType 1;
	 * time-lapse files are kept whatever the type.
	 */
	public static List<RemoteFile> parseRemoteFiles(Device dev, CommandResult[] resList, int type) {

		// Replies that are null, failed, not XML or have no document are skipped silently, so a
		// partly failed batch still returns the files it could read.
		List<RemoteFile> remoteFileList = new LinkedList<>();

		//有多个结果，比如双路视频
		for (int i = 0; i < resList.length; i++) {

			CommandResult res = resList[i];

			if (res != null && res.isSuccess() && res instanceof XmlCommandResult) {

				Document doc = ((XmlCommandResult) res).document;

				if (doc == null) {
					continue;
				}

				// Each "file" element is read by scanning its child elements by name,
				// case-insensitively; unknown children are ignored.
				NodeList nl =  doc.getElementsByTagName("file");

				// sdf reads the "time" and "starttime" element texts; sdf2 reads the compact
				// timestamp some devices put in file names.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd-HHmmss");

				for (int k = 0; k < nl.getLength(); k++) {

					String fileUrl = "";
					long createTime = 0, fileSize = 0, startTime = 0;
					String fileName = "", gpsPath = null;
					// -1 marks a length not reported; duration and endTime are set only when a
					// positive length was read.
					int videoTime = -1;

					Node node = nl.item(k);

					NodeList subNodes = node.getChildNodes();

					for (int m = 0; m < subNodes.getLength(); m++) {

						// The loop variable is reused for the child nodes; the outer file node is
						// not needed again once its children are listed.
						node = subNodes.item(m);

						String nodeName = node.getNodeName();

						if (nodeName.equalsIgnoreCase("name")) {
							fileUrl = node.getTextContent();
						}
						else if (nodeName.equalsIgnoreCase("size")) {
							// A size that is not a whole number throws out of the method; a size
							// of zero or below drops the entry further down.
							fileSize = Long.valueOf(node.getTextContent());
						}
						else if (nodeName.equalsIgnoreCase("format")) {

							NamedNodeMap nodeMap = node.getAttributes();
							if (nodeMap != null && nodeMap.getLength() > 0) {
								// The video length is the "time" attribute of the "format"
								// element, truncated to whole seconds, e.g. "12.9" gives 12.
								Node timeNode = nodeMap.getNamedItem("time");
								if (timeNode != null) {
									String timeStr = timeNode.getNodeValue();
									if (!StrUtils.isEmpty(timeStr))
										videoTime = Float.valueOf(timeStr).intValue();
								}
							}
						}
						else if (nodeName.equalsIgnoreCase("time")) {
							// An unparsable creation time falls back to the current clock so the
							// entry still sorts somewhere sensible; an empty one leaves it at 0.
							try {
								String time = node.getTextContent();
								if (!StrUtils.isEmpty(time))
									createTime = sdf.parse(time).getTime();
							}
							catch (Exception e) {
								createTime = System.currentTimeMillis();
							}
						}
						else if (nodeName.equalsIgnoreCase("GPSPATH")) {
							String gps = node.getTextContent();
							if (StrUtils.isNotEmpty(gps))
								gpsPath = gps;
						}
						else if (nodeName.equalsIgnoreCase("starttime")) { //开始时间
							// A bad start time is ignored and leaves startTime at 0, so createTime
							// is used instead.
							try {
								String time = node.getTextContent();
								if (!StrUtils.isEmpty(time))
									startTime = sdf.parse(time).getTime();
							}
							catch (Exception e) {
							}
						}
					}

					// Entries without a URL or with no positive size are dropped before any
					// RemoteFile is built.
					if (StrUtils.isEmpty(fileUrl) || fileSize <= 0) {
						continue;
					}

					fileName = FileUtils2.getFileName(fileUrl);

					// For two specific sp values with no start time, characters 3 to 14 of the
					// file name are parsed with sdf2; a short name or a parse failure leaves
					// startTime at 0.
					if (startTime == 0) {

						if ("LELIAN".equalsIgnoreCase(dev.sp) || "JIMU".equalsIgnoreCase(dev.sp)) {

							//从文件名中取时间
							try {

								if (fileName.length() > 15) {

									String tstr = fileName.substring(3, 15);

									startTime = sdf2.parse(tstr).getTime();
								}
							}
							catch (Exception e) {
							}
						}
					}

					// The tests run in order, so with type 1 a video name fails this test and is
					// then checked as an image and as a time-lapse file.
					if (FileUtils2.isVideoFile(fileName) && type != 1) { // video

                        RemoteVideo remoteFile = new RemoteVideo();
						// A parsed start time wins over the creation time; both are epoch
						// milliseconds here.
						remoteFile.createTime = startTime > 0 ? startTime : createTime;
						remoteFile.fileSize = fileSize;
						remoteFile.name = fileName;
						remoteFile.remoteUrl = fileUrl;
						// startTime and endTime are in seconds, e.g. createTime 1,700,000,000,500
						// ms gives startTime 1,700,000,000 and with a 60 s duration endTime
						// 1,700,000,060.
						remoteFile.startTime = remoteFile.createTime/1000;
						remoteFile.gpsPath = gpsPath;

						if (videoTime > 0) {
							remoteFile.duration = videoTime;
							remoteFile.endTime = remoteFile.startTime + remoteFile.duration;
						}

                        // Multi-camera devices get the camera id stored and a "_P<id>" marker
                        // inserted into the displayed name, so files with the same name from
                        // different cameras stay distinct; remoteUrl keeps the device's original
                        // path.
                        if (dev.isMultiCam()) {
                            remoteFile.postion = resolveCamId(dev, remoteFile.name, i);
                            remoteFile.name = FileUtils2.insertSuffix(fileName, "_P" + remoteFile.postion);
                        }

						// type 2 marks every video in this list with makeType 1.
						if (type == 2) {
							remoteFile.makeType = 1;
						}

						remoteFileList.add(remoteFile);
					}
					else if (FileUtils2.isImageFile(fileName) && type != 0) { //picture
						// Images keep only time, size, name and URL; no duration or GPS path is
						// set for them.
						RemoteImage remoteFile = new RemoteImage();
						remoteFile.createTime = startTime > 0 ? startTime : createTime;
						remoteFile.fileSize = fileSize;
						remoteFile.name = fileName;
						remoteFile.remoteUrl = fileUrl;

                        if (dev.isMultiCam()) {
                            remoteFile.postion = resolveCamId(dev, remoteFile.name, i);
                            remoteFile.name = FileUtils2.insertSuffix(fileName, "_P" + remoteFile.postion);
                        }

						remoteFileList.add(remoteFile);
					}
					else if (FileUtils2.isLapseFile(fileName)) { //延时文件
                        // Time-lapse files get makeType 10 and no camera id or name marker, even
                        // on multi-camera devices.
                        RemoteVideo remoteFile = new RemoteVideo();
						remoteFile.makeType = 10;
						remoteFile.createTime = startTime > 0 ? startTime : createTime;
						remoteFile.fileSize = fileSize;
						remoteFile.name = fileName;
						remoteFile.remoteUrl = fileUrl;
						remoteFile.startTime = remoteFile.createTime/1000;

						if (videoTime > 0) {
							remoteFile.duration = videoTime;
							remoteFile.endTime = remoteFile.startTime + remoteFile.duration;
						}

						remoteFileList.add(remoteFile);
					}
				}
			}

		}

		return remoteFileList;
	}

	/**
	 * Publishes a fetched list to the album service, always sorting it first. remoteFileList is
	 * changed in place: on devices where SocUtils restricts downloads, parking recordings are
	 * moved out of it and appended to allFileList, except when type is 3.
	 */
	public static void dispatchRemoteFileList(List<RemoteFile> allFileList, List<RemoteFile> remoteFileList, int type, Device dev) {

		//部分设备的停车录影文件移到 allFileList 中

		List<RemoteFile> parkingFileList = new LinkedList<>();

		if (remoteFileList != null && !remoteFileList.isEmpty()) {

			// Both conditions are needed: without an allFileList the parking files stay where they
			// are.
			if (allFileList != null && SocUtils.isFileDownloadRestricted(dev)) {

				Iterator<RemoteFile> it = remoteFileList.iterator();

				while (it.hasNext()) {

					RemoteFile rf = it.next();

					// Removal goes through the iterator so the list can be changed while it is
					// walked.
					if (type != 3 && CameraUtils.isParkingFile(rf.remoteUrl)) {
						parkingFileList.add(rf);
						it.remove();
					}
				}

				if (!parkingFileList.isEmpty()) {
					allFileList.addAll(parkingFileList);
				}

			}

			// Sorting relies on the ordering RemoteFile defines for itself.
			Collections.sort(remoteFileList);

			DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(remoteFileList, type);
		}
		else {

			// A null or empty list is still reported, as a new empty list, so listeners for this
			// type are told it has no files.
			DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(new ArrayList<RemoteFile>(), type);

		}
	}

	/**
	 * Picks the device's identity from the properties and then refreshes the firmware version from
	 * the same map.
	 */
	public void updateDeviceUuid(Device dev, Map<String, String> map) {
		//SSID名
		String str = map.get("Net.WIFI_AP.SSID".toLowerCase());

		//MAC地址
		String addrStr = map.get("Camera.Menu.MacAddr".toLowerCase());

		String snStr = map.get("Camera.Menu.Sn".toLowerCase());

		// DeviceUUID is read only when UUID is missing or empty.
		String uuidStr = map.get("Camera.Menu.UUID".toLowerCase());
		if (StrUtils.isEmpty(uuidStr)) {
			uuidStr = map.get("Camera.Menu.DeviceUUID".toLowerCase());
		}

		//依次用 SN、UUID、MAC 作为设备的唯一标识
		if (!StrUtils.isEmpty(snStr)) {
			// If serial, UUID and MAC are all empty, devUuid keeps its previous value.
			dev.devUuid = snStr;
		}
		else if (!StrUtils.isEmpty(uuidStr)) {
			dev.devUuid = uuidStr;
		}
		else if (!StrUtils.isEmpty(addrStr)) {
			dev.devUuid = addrStr;
		}

		//更新固件版本
		updateFirmwareVersion(dev, map);
	}

	//更新电池状态相关
	public void updateBattery(Device dev, Map<String, String> map) {

		// Reads the battery property named by the DEV_GET_BATTERY_STATUS handler; with no handler
		// or no value nothing changes and no event is posted.
		Map<String, CameraApiHandler> apiMap = dev.cmdMap.getApiMap();
		CameraApiHandler apiHandler = apiMap.get(DEV_GET_BATTERY_STATUS.name());

		String str = null;
		int level = 0;

		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {

			str = map.get(apiHandler.propertyName.toLowerCase());

			if (!StrUtils.isEmpty(str)) {
				// The value must be a whole number, otherwise Integer.valueOf throws out of the
				// method.
				level = Integer.valueOf(str);

				dev.status.setBatteryCapactiy(level);

				if (level >= 100)
					dev.status.setBatteryStatus(0);//已充满

				// The status code follows fixed bands: 75 and up gives 5, 50 to 74 gives 1, 25 to
				// 49 gives 2, 0 to 24 gives 3, e.g. level 60 gives 1; a negative level keeps the
				// previous status.
				if (level >= 75) { //75以上
					dev.status.setBatteryStatus(5);
				}
				else if (level >= 50) {
					dev.status.setBatteryStatus(1);
				}
				else if (level >= 25) {
					dev.status.setBatteryStatus(2);
				}
				else if (level >= 0) {
					dev.status.setBatteryStatus(3);
				}

				// Event 264452 carries the whole device so listeners can read both the capacity
				// and the status just set.
				EventBus.getDefault().post(new CameraEBusMsg<>(264452, dev));
			}
		}
	}

	//直播源
	public void updateStreamSettings(Device dev, Map<String, String> map) {

		// Sets the preview transport and stream type from the RTSP properties and, for combined
		// streams such as "4/5", builds the camera list from them. It also stores the raw av and
		// camid values that parseRearStatus reads later.
		String rtspStr = null, camtype = null;

		//tcp or udp
		rtspStr = map.get("Camera.Preview.RTSP.over".toLowerCase());

		if (!StrUtils.isEmpty(rtspStr)) {
			Logger.info("MStarDeviceMsgHelper", "Camera.Preview.RTSP.over = " + rtspStr);

			// Only "tcp", in any case, is kept as given, so "TCP" is stored as "TCP"; every other
			// non-empty value becomes "udp".
			if (rtspStr.equalsIgnoreCase("tcp")) {
				dev.streamTransport = rtspStr;
			}
			else {
				dev.streamTransport = "udp";
			}
		}

		rtspStr = map.get("Camera.Preview.RTSP.av".toLowerCase());
		camtype = map.get("Camera.Preview.Source.1.Camid".toLowerCase());

        DeviceParamInfo info = dev.params;
		// Both raw values are stored even when null, replacing whatever the previous report left.
		info.originAv = rtspStr;
		info.originCamId = camtype;

		boolean customRtsp = false;

		if (!StrUtils.isEmpty(rtspStr)) {

			// Values "1" to "6" select a stream type name; anything else, including combined
			// values such as "4/5", leaves streamType as it was.
			switch (rtspStr) {

				case "1":
					dev.streamType = "av1";
					break;

				case "2":
					dev.streamType = "v1";
					break;

				case "3":
					dev.streamType = "av2";
					break;

				case "4":
					dev.streamType = "av4";
					break;

				case "5":
					dev.streamType = "v3";
					break;

				case "6":
					dev.streamType = "v2";
					break;

				case "7":
					// "7" means two cameras on one device: names come from the
					// Media_Play_SwitchCamera handler, the third camera is offline, and each
					// camera previews through parameter "4" or "5".
					dev.params.camNumOptions = dev.cmdMap.getApiMap().get(AbsApi.Media_Play_SwitchCamera.name()).options;
					dev.params.camOnlineOptions = new boolean[] {true, true, false};

					dev.params.camPreviewParams = new String[] {"4", "5"};

					if (StrUtils.isEmpty(camtype) || !camtype.equalsIgnoreCase("rear")) { //默认
						// Only a camid of "rear", in any case, selects the second camera; empty or
						// other values select the first.
						dev.params.camNumIndex = 0;
					}
					else {
						dev.params.camNumIndex = 1;
					}
					break;

			}

			//用多路RTSP流拼接成多路摄像头
			if (rtspStr.contains("/")) {

				// A slash-separated value lists one preview parameter per camera, e.g. "4/5" gives
				// two cameras previewing through "4" and "5".
				String [] params = rtspStr.split("/");

				if (params.length == 2) //前/后
				{
					info.camNumOptions = new String[] {"front", "rear"};
					// The online array has three slots while only two names exist; the third slot
					// is marked offline.
					info.camOnlineOptions = new boolean[] {true, true, false};

					info.camPreviewParams = params;
					info.isUseRtspAvAsMutilCamera = true;

					if (StrUtils.isEmpty(camtype) || !camtype.equalsIgnoreCase("rear")) { //默认
						dev.params.camNumIndex = 0;
					}
					else {
						dev.params.camNumIndex = 1;
					}
				}
				else if (params.length >= 3)
				{
					// With three or more streams, e.g. "4/5/6/8", the names become front, rear,
					// mid and then the raw parameter "8" for each extra stream, all online.
					info.camPreviewParams = params;
					info.isUseRtspAvAsMutilCamera = true;

					info.camNumOptions = new String[params.length];
					info.camNumOptions[0] = "front";
					info.camNumOptions[1] = "rear";
					info.camNumOptions[2] = "mid";

					info.camOnlineOptions = new boolean[params.length];

					for (int i = 0; i < params.length; i++) {
						info.camOnlineOptions[i] = true;

						if (i > 2) {
							info.camNumOptions[i] = params[i];
						}
					}

					// The selected camera is the position of camid among those names; a camid not
					// in the list gives the index indexOf returns for a miss, and an empty camid
					// keeps the previous index.
					if (!StrUtils.isEmpty(camtype))
						info.camNumIndex = DeviceParamInfo.indexOf(info.camNumOptions, camtype);
				}

				// Marks that this report used the combined form, so the collapse step below leaves
				// the layout alone.
				customRtsp = true;
			}
		}

		//不再是拼接流时，只保留第一路
		if (info.isUseRtspAvAsMutilCamera && !customRtsp) {
			// When the device earlier used combined streams but this report does not, every camera
			// but the first is marked offline and the first is selected; the flag itself stays
			// set.
			if (info.camOnlineOptions != null) {
				for (int i = 1; i < info.camOnlineOptions.length; i++) {
					info.camOnlineOptions[i] = false;
				}

				info.camNumIndex = 0;
			}
		}


		Logger.info("MStarDeviceMsgHelper", "kelo Camera.Preview.RTSP.av " + rtspStr + " ----> streamType:" + dev.streamType);
	}

	/**
	 * Applies one full settings report to the device. Most blocks follow one pattern: fetch the
	 * handler for an AbsApi name, read its property from the map, and when the value is non-empty
	 * store either its position in the matching options array or 1 for "ON", 0 for "OFF" and -1
	 * for anything else. Order matters in a few places, noted where it occurs.
	 */
	public void updateParams(Device dev, Map<String, String> maps) {

        DeviceParamInfo info = dev.params;

		Map<String, String> map = maps;
		Map<String, CameraApiHandler> apiMap = dev.cmdMap.getApiMap();
		CameraApiHandler apiHandler;

		// Runs first so identity and version fields are set and saved before the settings below
		// are read.
		updateDeviceInfo(dev, map);

		//Theta 无SSID时禁用设备状态
		if (DalterexSDK.appMode == AppMode.theta) {
			String str = map.get("Camera.Menu.ssid".toLowerCase());
			if (StrUtils.isEmpty(str)) {
				// In this app mode a report without an SSID disables the device's entry in the
				// shared state list.
				AppComponent.getInstance().deviceStates.getState(dev).enabled = false;
			}
		}

		String sd0Status = map.get("Camera.Menu.SD0".toLowerCase());
		String sdInfo = map.get("Camera.Menu.SDInfo".toLowerCase());

		//先取一次内存卡状态
		if (!StrUtils.isEmpty(sd0Status) && !"null".equalsIgnoreCase(sd0Status) && StrUtils.isEmpty(sdInfo)) {
			// Registers an SD0 status query when the device reports SD0 but not SDInfo; this must
			// happen before the memory-card block below, which only runs when such a handler
			// exists.
			apiMap.put(DEV_SDCARD_STATUS_QUERY.name(), new CameraApiHandler("get&property=Camera.Menu.SD0", "Camera.Menu.SD0"));
		}

		//录影分辨率选择
		apiHandler = apiMap.get(Config_Video_RecordResolution.name());
		// Resolution is matched by name against videoGraphicQCOptions, so updateRecordResolutions
		// must already have filled that list.
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				selectVideoGraphicQC(str, info);
			}
		}

		//视频编码方式 H264/H265
		apiHandler = apiMap.get(Config_Video_ENC.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				// For video encoding, capture resolution and G-sensor level an unknown value falls
				// back to the first option; the other index fields below keep whatever indexOf
				// returns for a miss.
				info.videoEncode = DeviceParamInfo.indexOf(info.videoEncodeOptions, str);
				if (info.videoEncode == -1) {
					info.videoEncode = 0;
				}
			}
		}

		//拍照分辨率
		apiHandler = apiMap.get(Config_Snapshot_ImageSize.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.captureResolution = DeviceParamInfo.indexOf(info.captureResolutionOptions, str);
				if (info.captureResolution == -1) {
					info.captureResolution = 0;
				}
			}
		}

		//GSensor 灵敏度
		apiHandler = apiMap.get(Config_Snapshot_SensorLevel.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.gSensor = DeviceParamInfo.indexOf(info.gSensorOptions, str);
				if (info.gSensor == -1) {
					info.gSensor = 0;
				}
			}
		}

		//停车GSensor
		apiHandler = apiMap.get(Config_Parking_Sensor.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				// No fallback here: an unknown value is stored as indexOf returns it.
				info.parkingSensor = DeviceParamInfo.indexOf(info.parkingSensorOptions, str);
			}
		}

		//抗闪灯频率
		apiHandler = apiMap.get(Config_ANTI_FLICKER.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.antiFlicker = DeviceParamInfo.indexOf(info.antiFlickerOptions, str);
			}
		}

		//视频曝光强度
		apiHandler = apiMap.get(Config_Video_Exposure.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.movieExposure = DeviceParamInfo.indexOf(info.movieExposureOptions, str);
			}
		}

		// 格式化分区
		apiHandler = apiMap.get(Config_format_type.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				dev.params.formateType = DeviceParamInfo.indexOf(dev.params.formateTypeOptions, str);
			}
		}

		//宽动态
		apiHandler = apiMap.get(Config_Video_WideDynamic.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				// Two-state settings map "ON" to 1, "OFF" to 0 and any other text to -1, compared
				// case-insensitively.
				info.wdrSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//打开关闭麦克风的开关
		apiHandler = apiMap.get(Config_Voice_Microphone.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.voiceMicrophone = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		// 图像全镜像
		apiHandler = apiMap.get(Config_Video_ALL_MIRROR.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String allMirror = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(allMirror)) {
				info.allMirrorMode = allMirror.equalsIgnoreCase("ON") ? 1 : (allMirror.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		// 图像垂直翻转
		apiHandler = apiMap.get(Config_Video_Vertical_FLIP.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String flip = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(flip)) {
				info.verticalMirrorMode = flip.equalsIgnoreCase("ON") ? 1 : (flip.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//视频录制长度
		apiHandler = apiMap.get(Config_Video_FileDuration.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.recordFileDuration = DeviceParamInfo.indexOf(info.recordFileDurationOptions, str);
			}
		}

		//电压维护
		apiHandler = apiMap.get(Config_Volgate_level_items.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.voltageIndex = DeviceParamInfo.indexOf(info.voltageOptions, str);
			}
		}

		//按键音设置
		apiHandler = apiMap.get(Config_Voice_Tone.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.toneSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//开机提示音
		apiHandler = apiMap.get(Config_Voice_StartUp.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.startupVoiceSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//语音控制开关
		apiHandler = apiMap.get(Config_Voice_Ctrl_Switch.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.voiceCtrlSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//屏幕显示方式
		apiHandler = apiMap.get(Config_Video_DisplayMode.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.displayMode = DeviceParamInfo.indexOf(info.displayModeOptions, str);
			}
		}

		//屏幕亮度
		apiHandler = apiMap.get(Config_Device_ScreenLight.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.screenLight = DeviceParamInfo.indexOf(info.screenLightOptions, str);
			}
		}

		//自动熄屏开关和选项
		apiHandler = apiMap.get(Config_Device_ScreenSaverDuration.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.autoScreenSaverDuration = DeviceParamInfo.indexOf(info.autoScreenSaverDurationOptions, str);
			}
		}

		//扬声器音量
		apiHandler = apiMap.get(Config_Voice_SpeakerLevel.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				// Speaker volume uses indexOfIntRang with true rather than an exact match, unlike
				// the other index fields.
				info.voiceSpeaker = DeviceParamInfo.indexOfIntRang(info.voiceSpeakerOptions, str, true);
			}
		}

		//日期时间水印
		apiHandler = apiMap.get(Config_Video_Watermark.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.videoOsd = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//水印内容项
		apiHandler = apiMap.get(Config_Video_Watermark_Items.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.videoOsdItem = DeviceParamInfo.indexOf(info.videoOsdItemOptions, str);
			}
		}

		//实时画面OSD
		String tmpStr = map.get("Camera.Menu.DisplayLiveOSD".toLowerCase());
		// Unlike the other switches, this one stores -1 for every value other than "ON", never 0.
		if (!StrUtils.isEmpty(tmpStr)) {
			//开关状态
			info.displayLiveOSD = tmpStr.equalsIgnoreCase("ON") ? 1 : -1;
		}

		//水印车速
		apiHandler = apiMap.get(Config_Video_OSD_Speed.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.osdSpeed = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//锁按键录影
		apiHandler = apiMap.get(Config_Video_Emr_Rec_Lock.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				// Here any value other than "ON" gives 0, never -1.
				info.emrRecLockSwitch = str.equalsIgnoreCase("ON") ? 1 : 0;
			}
		}

		//延时关机
		apiHandler = apiMap.get(Config_PowerOff_Delay.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.autoPowerOffDuration = DeviceParamInfo.indexOf(info.autoPowerOffDurationOptions, str);
			}
		}

		//停车监控
		apiHandler = apiMap.get(Config_Parking_Guard.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.parkProtect = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//停车延时摄影 TimelapseRecFrameRate
		apiHandler = apiMap.get(Config_Parking_RecFrame.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.timelapseRecFrameRate = DeviceParamInfo.indexOf(info.timelapseRecFrameRateOptions, str);
			}
		}

		//移动侦测
		apiHandler = apiMap.get(Config_Motion_Detect.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.motionDetect = DeviceParamInfo.indexOf(info.motionDetectOptions, str);
			}
		}

		//移动检测选项
		apiHandler = apiMap.get(Config_Video_MotionCheck.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.motionCheck = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//状态指示灯开关选项
		apiHandler = apiMap.get(Config_Status_Led_Switch.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.statusLedSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//IR模式选项
		apiHandler = apiMap.get(Config_IR_Model.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.irSwitch = DeviceParamInfo.indexOf(info.irSwitchOptions, str);
			}
		}

		//ADAS
		apiHandler = apiMap.get(Config_ALARM_ADAS_ITEMS.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.adasItem = DeviceParamInfo.indexOf(info.adasItemOptions, str);
			}
		}

		//循环记录
		apiHandler = apiMap.get(Config_Cycle_Rec_Switch.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.cycleRecSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//停车时长max duration
		apiHandler = apiMap.get(Config_Parking_DurationLimit.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.timelapseRecDuration = DeviceParamInfo.indexOf(info.timelapseRecDurationOption, str);
			}
		}

		//停车模式
		apiHandler = apiMap.get(Config_Parking_Mode.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.parkMode = DeviceParamInfo.indexOf(info.parkModeOptions, str);
			}
		}

		//车速单位
		apiHandler = apiMap.get(Config_UNIT_SPEED.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());

			//取不到时改用 Camera.Menu.SpeedUnit 属性
			if (StrUtils.isEmpty(str)) {
				// When the handler's own property is absent, the device is probed for
				// Camera.Menu.SpeedUnit; if that is present the shared handler is rewritten to
				// read and set SpeedUnit, so later queries and commands for this setting use that
				// property.
				str = map.get("Camera.Menu.SpeedUnit".toLowerCase());

				if (!StrUtils.isEmpty(str)) {
					// The command text ends in "value=" so the new value can be appended when the
					// setting is sent.
					apiHandler.commandText = "set&property=SpeedUnit&value=";
					apiHandler.propertyName = "Camera.Menu.SpeedUnit";
					str = map.get("Camera.Menu.SpeedUnit".toLowerCase());
				}
			}

			if (!StrUtils.isEmpty(str)) {
				info.speedUnit = DeviceParamInfo.indexOf(info.speedUnitOptions, str);
                // The matched label is copied into the app config and saved only when it differs,
                // case-insensitively, from the stored unit, e.g. index 1 with label "mph" replaces
                // a stored "km/h".
                if (info.speedUnit >= 0) {
                	str = info.speedUnitLabels[info.speedUnit];
                	if (!StrUtils.isEmpty(str) && !str.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())) {
						DalterexSDK.configMgr.config.setSpeedUnit(str);
						ConfigMgr configMgr = DalterexSDK.configMgr;
						configMgr.configDao.save(configMgr.config);
					}
                }
			}
		}

        //WIFI 密码
        apiHandler = apiMap.get(Manage_Wifi_Password.name());
        if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
            String str = map.get(apiHandler.propertyName.toLowerCase());
            if (!StrUtils.isEmpty(str)) {
                // The device record is saved only when the password actually changed, so repeated
                // reports cause no writes.
                if (!str.equals(dev.wifiPwd)) {
                    dev.wifiPwd = str;
                    DalterexSDK.getModule(CameraService.class).devDao.save(dev);
                }
            }
        }

        //内存卡.
        CameraApiHandler sdCardStatusHandler = apiMap.get(DEV_SDCARD_STATUS_QUERY.name());
        CameraApiHandler sdCardStatusHandlerInfo = apiMap.get(DEV_SDCARD_STATUS_QUERY1.name());
        if (sdCardStatusHandler != null && !StrUtils.isEmpty(sdCardStatusHandler.propertyName) ||
                sdCardStatusHandlerInfo != null && !StrUtils.isEmpty(sdCardStatusHandlerInfo.propertyName)) {

            // The card status and capacity are parsed here only while sdcardState is 0; other
            // states are left to the dedicated status queries.
            if (dev.status.sdcardState == 0) {
                updateSdCardStatus(dev, map);
            }

        }

		//前照灯
		apiHandler = apiMap.get(Config_HeadLight_Alert.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			Logger.info("MStarDeviceMsgHelper", "Config_HeadLight_Alert value = " + str);
			if (!StrUtils.isEmpty(str)) {
				info.headLightAlert = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//格式化提醒
		apiHandler = apiMap.get(Config_Format_Alert.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			Logger.info("MStarDeviceMsgHelper", "Config_Format_Alert value = " + str);
			if (!StrUtils.isEmpty(str)) {
				info.formatAlert = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//疲劳驾驶时间
		apiHandler = apiMap.get(Config_Driving_Fatigue.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.drivingFatigueDuration = DeviceParamInfo.indexOf(info.drivingFatigueDurationOptions, str);
			}
		}

		//手机同步时间 PHONE_SYNC_DATE
		apiHandler = apiMap.get(Config_PHONE_SYNC_DATE.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.phoneSyncDateSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//录制灵敏度
		apiHandler = apiMap.get(Config_Microphone_Record_Sentivity.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.micSensitivity = DeviceParamInfo.indexOf(info.micSensitivityOptions, str);
			}
		}

		//倾斜监测保存图片
		apiHandler = apiMap.get(Config_Tilt_Snapshoot.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.tiltSnapshootSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//速度抓拍
		apiHandler = apiMap.get(Config_ALARM_SpeedCam.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.speedSnapshotSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//外置存储Enable_external_storage
		apiHandler = apiMap.get(Config_Enable_external_storage.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.externalRecSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//EDOG
		apiHandler = apiMap.get(Config_EDOG_SWITCH.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.edogSwitch = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
			}
		}

		//时间时区
		apiHandler = apiMap.get(Config_Time_Zone.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.timeZone = DeviceParamInfo.indexOf(info.timeZoneOptions, str);
			}
		}

		//时间格式
		apiHandler = apiMap.get(Basic_Device_SetTimeFormat.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.timeFormat = DeviceParamInfo.indexOf(info.timeFormatOptions, str);

				// The stored index is mapped onto the app's time-format list shifted by one: index
				// 0 clears the format, index 2 selects entry 1 of getTimeFormates().
				if (DalterexSDK.appMode == AppMode.theta) {
					int timeFormat = info.timeFormat;
					DalterexSDK.configMgr.setTimeFormat(timeFormat > 0 ? DalterexSDK.configMgr.getTimeFormates().get(timeFormat - 1) : "");
				}
			}
		}

		//语言
		apiHandler = apiMap.get(Basic_Device_SetLanguage.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());
			if (!StrUtils.isEmpty(str)) {
				info.language = DeviceParamInfo.indexOf(info.languageOptions, str);
			}
		}

		//设置表中的配置项
		if (DalterexSDK.settingTable != null) {
			Map<String, SettingItem> tMap = DalterexSDK.settingTable.getItems();

			String str;
			boolean isOnOffItem = false;

			// Walks every entry of the global setting table and fills in those whose key appears
			// in this report; entries whose key is absent keep their old value.
			for (SettingItem item : tMap.values()) {

				str = map.get(item.key.toLowerCase());

				if (!StrUtils.isEmpty(str)) {

					// Each reported item is registered with the device's command map so it can be
					// set later.
					dev.cmdMap.addSetting(item);

					isOnOffItem = false;

					// A two-option item counts as on/off only when its two options are "ON" and
					// "OFF" in either order and any case.
					if (item.options != null && item.options.length == 2) {
						if ((item.options[0].equalsIgnoreCase("ON") || item.options[1].equalsIgnoreCase("ON")) &&
								(item.options[0].equalsIgnoreCase("OFF") || item.options[1].equalsIgnoreCase("OFF"))) {
							isOnOffItem = true;
						}
					}

					if (item.options != null) {
						//如果是ON/OFF类型，直接设置状态值
						if (isOnOffItem) {
							item.text = str;
							item.value = item.text.equalsIgnoreCase("ON") ? 1 : (item.text.equalsIgnoreCase("OFF") ? 0 : -1);
						}
						else {
							item.value = DeviceParamInfo.indexOf(item.options, str);
						}
					}
					else {

						//文本输入类型
						if (item.type == 5) {
							// Type 5 items hold free text, so the raw string is kept in text and
							// value is fixed at 0.
							item.value = 0;
							item.text = str;
						}
						else {
							item.value = str.equalsIgnoreCase("ON") ? 1 : (str.equalsIgnoreCase("OFF") ? 0 : -1);
						}
					}
				}
				else if (str != null) {
					// A key present with an empty value resets a type 5 item's value to 0 but
					// keeps its previous text.
					if (item.type == 5) {
						item.value = 0;
					}
				}
			}

			//刷新设置界面原始字段
			if ("KAIYI".equals(dev.sp) && dev.cmdMap instanceof CameraSettingHolder) {
				((CameraSettingHolder) dev.cmdMap).applyMap(map);
			}
		}

		//更新前录后录的状态
		String rearStatus = map.get("Camera.Menu.RearStarus".toLowerCase());
		// Runs after the setting table and before the mirror blocks because those read
		// info.camNumOptions, which parseRearStatus may replace here.
		if (!StrUtils.isEmpty(rearStatus)) {
			//更新前后录开关的状态
			parseRearStatus(dev, map);
		}

		//后视镜
		apiHandler = apiMap.get(Config_Rear_Mirror.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String str = map.get(apiHandler.propertyName.toLowerCase());

			// In this app mode the rear mirror index is always read; otherwise only when more than
			// one camera option exists, so a single-camera device keeps its old value.
			if (OemUtils.isAnyAppMode(AppMode.akeeyo)) {
				info.rearMirror = DeviceParamInfo.indexOf(info.rearMirrorOptions, str);
			}
			else if (info.camNumOptions != null && info.camNumOptions.length > 1) {
				info.rearMirror = DeviceParamInfo.indexOf(info.rearMirrorOptions, str);
			}

			Logger.info("MStarDeviceMsgHelper", "Config_Rear_Mirror value = " + str + ", info.rearMirror = " + info.rearMirror);
		}

		//水平镜像
		apiHandler = apiMap.get(Config_Video_Horizontal_MIRROR.name());
		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {
			String value = map.get(apiHandler.propertyName.toLowerCase());
			if (DalterexSDK.appMode == AppMode.km99) {
				if (info.camNumOptions == null || info.camNumOptions.length <= 1) {
					// In this app mode on a single-camera device, "01" gives 1, "11" gives 0 and
					// any other value, including none, gives -1.
					info.horizontalMirrorMode = "01".equals(value) ? 1 : "11".equals(value) ? 0 : -1;
				}
			}

			Logger.info("MStarDeviceMsgHelper", "Config_Video_Horizontal_MIRROR value = " + value + ", info.horizontalMirrorMode = " + info.horizontalMirrorMode);
		}

		//固件版本
		if (StrUtils.isEmpty(dev.version)) {

			// Only fills an empty version; the same lowercased key is also read by
			// updateFirmwareVersion through updateDeviceInfo above.
			String ver = map.get("Camera.menu.FWversion".toLowerCase());

			if (!StrUtils.isEmpty(ver)) {

				dev.version = SocUtils.stripDeviceSuffix(dev, ver);
				DalterexSDK.getModule(CameraService.class).devDao.save(dev);
			}
		}

		///Camera.Preview.RTSP.over: tcp or udp
		String str = map.get("Camera.Preview.RTSP.over".toLowerCase());

		if (!StrUtils.isEmpty(str)) {
			Logger.info("MStarDeviceMsgHelper", "Camera.Preview.RTSP.over = " + str);

			// Same rule as in updateStreamSettings: "tcp" in any case is kept as given, anything
			// else becomes "udp".
			if (str.equalsIgnoreCase("tcp")) {
				dev.streamTransport = str;
			}
			else {
				dev.streamTransport = "udp";
			}
		}

		//可以回放的文件列表
		str = map.get("Camera.Menu.BroswerFileChan".toLowerCase());

		if (!StrUtils.isEmpty(str)) {
			// Resets the folder map to one key per channel, each with a count of 0, e.g.
			// "normal/event" gives two keys; an absent value leaves the map as it was.
			String [] chans = str.split("/");

			dev.fileFolderCountMap.clear();

			for(String chan : chans) {
				dev.fileFolderCountMap.put(chan, 0);
			}
		}

        info.iccid = map.get("Camera.Menu.ICCID".toLowerCase());
        info.imei = map.get("Camera.Menu.IMEI".toLowerCase());

        boolean needDownloadCHX = false;

        // The download needs both ICCID and IMEI, and the IMEI must be a single name segment
        // because it becomes part of a local file path.
        if (!StrUtils.isEmpty(info.iccid) && !StrUtils.isEmpty(info.imei) && isSingleNameSegment(info.imei)) {
            needDownloadCHX = true;
        }

        if (needDownloadCHX) {
            // The image is cached per IMEI; if the file exists it is reused without downloading.
            String fileName = StorageMgr.APP_SKIN_RES_PATH + info.imei + "-xiaochengxu.bmp";
            File file = new File(fileName);

            if (!file.exists()) {
                //小程序二维码
                String url = "http://" + dev.ipAddrStr + "/QR_small_routine.bmp";

                HttpDownloader downloader = new HttpDownloader();

                try {
                    downloader.downloadBuffered(url, file, null, false);

                    if (file.exists()) {
                        // A downloaded file under 1000 bytes is deleted and no path is stored, so
                        // the next report tries again.
                        if (file.length() < 1000) { //小于1k视为无效文件
                            file.delete();
                        }
                        else {
                            info.xiaoCHXLocalPath = fileName;
                        }
                    }

                } catch (IOException e) {
                    Logger.error("MStarDeviceMsgHelper", e);
                }
            }
            else {
                info.xiaoCHXLocalPath = fileName;
            }
        }


	}

	/**
	 * True when the value has no forward slash, no backslash and no platform separator, so joining
	 * it onto a directory cannot leave that directory.
	 */
	private static boolean isSingleNameSegment(String value) {
		return value.indexOf('/') < 0 && value.indexOf('\\') < 0 && value.indexOf(File.separatorChar) < 0;
	}

	public void updateCapability(Device device, Map<String, String> map) {

		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();
		CameraApiHandler apiHandler;

		String umsg = null;

		apiHandler = apiMap.get(Basic_Device_GetCapability.name());

		//总能力
		umsg = map.get(apiHandler.propertyName.toLowerCase());

		// Hands the raw capability string, which may be null, to SocUtils for parsing into the
		// device.
		SocUtils.parseCapability(device, umsg);
	}

	/** 更新GPS数据 */
	public void updateGpsPosition(Device device, Map<String, String> map, CommandResult raw) {

		// Reads the position property named by the DEV_GET_REALTIME_GPS_POS handler and publishes
		// status and fix events; without that handler nothing happens.
		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();
		CameraApiHandler apiHandler;

		String str;

		apiHandler = apiMap.get(DEV_GET_REALTIME_GPS_POS.name());

		if (apiHandler != null && !StrUtils.isEmpty(apiHandler.propertyName)) {

			str = map.get(apiHandler.propertyName.toLowerCase());

			if (!StrUtils.isEmpty(str)) {

				// The previous valid fix is passed in so GpsData can build on it.
				GpsData gpsData = new GpsData(str, lastGpsInfo);

				if (gpsData.isValid()) {

					//先上报GPS状态，再上报具体的定位数据
					if (device.status.gpsStatus == -99) {
						// While gpsStatus still holds -99, the first valid report records its
						// status and posts 589831 with it; the check below then sees no change and
						// posts nothing more for status.
						device.status.gpsStatus = gpsData.status;
						EventBus.getDefault().post(new CameraEBusMsg<>(589831, device.status.gpsStatus));
					}

					// Later status changes post 265731 carrying the whole GpsData, not just the
					// status.
					if (device.status.gpsStatus != gpsData.status) {
						device.status.gpsStatus = gpsData.status;
						EventBus.getDefault().post(new CameraEBusMsg<>(265731, gpsData));
					}

					// Only fixes accepted by GpsUtils become the new lastGpsInfo and are posted as
					// 265729; others can still have changed the status above.
					if (GpsUtils.isValid(gpsData)) {
						lastGpsInfo = gpsData;
						EventBus.getDefault().post(new CameraEBusMsg<>(265729, gpsData));
					}
				}
			}
			else {
				// An empty position value marks the raw result as failed with code -1 so the
				// caller sees the query as unsuccessful.
				raw.code = -1;
			}
		}
	}

	/**
	 * Stores the OTA version as the device's inner version and saves; updateDeviceInfo writes the
	 * same field from CustomerVersion, so whichever runs last wins.
	 */
	public void updateOtaVersion(Device dev, Map<String, String> map) {

		String str = map.get("Camera.Menu.otaversion".toLowerCase());

		if (!StrUtils.isEmpty(str)) {

			dev.setInnerVersion(str);
			DalterexSDK.getModule(CameraService.class).devDao.save(dev);
		}
	}

	/**
	 * Copies identity and module details from the report onto the device, each only when non-empty
	 * so a partial report never clears a known value.
	 */
	public void updateDeviceInfo(Device dev, Map<String, String> map) {

		String devidStr = map.get("Camera.Menu.devid".toLowerCase());
		String gpsidStr = map.get("Camera.Menu.gpsid".toLowerCase());
		String innerModelStr = map.get("Camera.Menu.CustomerId".toLowerCase());
		String innerVersionStr = map.get("Camera.Menu.CustomerVersion".toLowerCase());

		//电子狗模块信息
		String edogModel = map.get("Camera.Menu.DataModel".toLowerCase());
		String edogVersion = map.get("Camera.Menu.DataVersion".toLowerCase());

		String radarModel = map.get("Camera.Menu.RadarModel".toLowerCase());
		String radarVersion = map.get("Camera.Menu.RadarVersion".toLowerCase());

		// The firmware version is refreshed first and saved on its own when it changed.
		updateFirmwareVersion(dev, map);

		if (!StrUtils.isEmpty(gpsidStr)) {
			dev.setGpsid(gpsidStr);
		}

		if (!StrUtils.isEmpty(innerModelStr)) {
			dev.setInnerModel(innerModelStr);
		}

		if (!StrUtils.isEmpty(innerVersionStr)) {
			dev.setInnerVersion(innerVersionStr);
		}

		if (!StrUtils.isEmpty(edogModel)) {
			dev.setEdogModel(edogModel);
		}

		if (!StrUtils.isEmpty(edogVersion)) {
			dev.setEdogVersion(edogVersion);
		}

		if (!StrUtils.isEmpty(radarModel)) {
			dev.setRadarModel(radarModel);
		}

		if (!StrUtils.isEmpty(radarVersion)) {
			dev.setRadarVersion(radarVersion);
		}

		// The device is saved on every call, whether or not any field changed.
		DalterexSDK.getModule(CameraService.class).devDao.save(dev);
	}

	/**
	 * Reads the firmware version, falling back to DevInfo.ver when FWVersion is missing or is the
	 * placeholder "0001", strips the device-specific suffix, and saves only when the result
	 * differs, ignoring case, from dev.version.
	 */
	public final void updateFirmwareVersion(Device dev, Map<String, String> map) {

		String firmwareVersions = map.get("Camera.Menu.FWVersion".toLowerCase());

		//没有或为 0001 时改用 DevInfo.ver
		if (StrUtils.isEmpty(firmwareVersions) || "0001".equals(firmwareVersions)) {
			firmwareVersions = map.get("Camera.Menu.DevInfo.ver".toLowerCase());
		}

		if (!StrUtils.isEmpty(firmwareVersions)) {

			String version = SocUtils.stripDeviceSuffix(dev, firmwareVersions);

			// An empty result after stripping leaves the stored version untouched.
			if (!StrUtils.isEmpty(version) && !version.equalsIgnoreCase(dev.version)) {
				dev.setVersion(version);
				DalterexSDK.getModule(CameraService.class).devDao.save(dev);
			}
		}
	}

	/**
	 * Reads the EMMC state from the DEV_EMMC_STATUS_QUERY property and, when the EMMC is usable,
	 * builds a two-entry storage list of TF card and EMMC for the storage picker.
	 */
	public void updateEmmcStatus(Device device, Map<String, String> map) {

		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();
		CameraApiHandler apiHandler;

		String str = null;

		apiHandler = apiMap.get(DEV_EMMC_STATUS_QUERY.name());

		if (apiHandler == null)
			return;

		// An empty value leaves the EMMC state and storage list unchanged.
		str = map.get(apiHandler.propertyName.toLowerCase());

		if (!StrUtils.isEmpty(str)) {
            // NORMAL and NEED_FORMAT both build the list; NEED_FORMAT then records state 9 instead
            // of 0.
            if ((str.equalsIgnoreCase("EMMC_NORMAL") || str.equalsIgnoreCase(
                    "EMMC_NEED_FORMAT"))) {
                device.status.emmcState = 0;

                if (str.equalsIgnoreCase("EMMC_NEED_FORMAT")) {
                    device.status.emmcState = 9;
                }

                List<DeviceSdCard> sdcards = new ArrayList<>();

                DeviceSdCard sdcard = new DeviceSdCard();
                sdcard.name = "TF Card";
                sdcard.index = "0";

				// The TF card entry reuses the capacity and free space updateSdCardStatus stored,
				// so it shows zeros if that has not run yet.
				sdcard.sdCapacity = device.sdCapacity;
				sdcard.sdFree = device.params.sdFree;
				sdcard.sdUsed = sdcard.sdCapacity - sdcard.sdFree;
				sdcard.type = "1";

				DeviceSdCard emmcCard = new DeviceSdCard();
				emmcCard.name = "EMMC";
				emmcCard.index = "1";
				emmcCard.type = "0";

				sdcards.add(sdcard);
				sdcards.add(emmcCard);

				device.params.sdcardOptions = new String[sdcards.size()];
				device.params.sdcardLabels = new String[sdcards.size()];
				for (int i = 0; i < sdcards.size(); i++) {
					DeviceSdCard dsc = sdcards.get(i);
					device.params.sdcardOptions[i] = dsc.index;
					device.params.sdcardLabels[i] = dsc.name;
				}

				DeviceParamInfo info = device.params;
				info.storageList = sdcards;
				info.isCanCopy = true;

				//先取出两个属性
				String totalStr = map.get("Camera.Menu.EmmcInfo.LifeTimeTotal".toLowerCase());
				String remainStr = map.get("Camera.Menu.EmmcInfo.RemainLifeTime".toLowerCase());

				float fv = 0;
				String dv;

				if (!StrUtils.isEmpty(totalStr) && !StrUtils.isEmpty(remainStr)) {
					try {

						// The last character is the unit: "M" multiplies by 1048576 and any other
						// letter by 1073741824, e.g. "7.5G" gives 8053063680 bytes and "512M"
						// gives 536870912.
						fv = Float.valueOf(totalStr.substring(0, totalStr.length() - 1));
						dv = totalStr.substring(totalStr.length() - 1);

						//末位为单位，M 或 G
						emmcCard.sdCapacity = (long)(fv * (dv.equalsIgnoreCase("M") ? 1048576 : 1073741824));

						// A malformed remaining-life value is swallowed by the catch, which can
						// leave the capacity set but free and used space at their defaults.
						fv = Float.valueOf(remainStr.substring(0, remainStr.length() - 1));
						dv = remainStr.substring(remainStr.length() - 1);

						emmcCard.sdFree = (long)(fv * (dv.equalsIgnoreCase("M") ? 1048576 : 1073741824));
						emmcCard.sdUsed = emmcCard.sdCapacity - emmcCard.sdFree;
					} catch (Exception e) {
					}
				}

			}
		else if (str.equalsIgnoreCase("EMMC_FORMAT_ING")) { //格式化中
			// Formatting records state 13 and keeps the existing storage list.
			device.status.emmcState = 13;
		}
		else {
			// Any other reported value records 99 and drops the storage list built by earlier
			// reports.
			device.status.emmcState = 99;
			//清理之前保存的存储列表
			device.params.cleanMultiStorage();
		}
		}
	}

	/**
	 * Applies a recording-status report: recording on or off, elapsed time, audio switch, default
	 * camera layout and, for mailbox 2 replies, the memory-card state.
	 */
	public void updateRecordStatus(AbsApi cmd, Device device, Map<String, String> map) {

		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();

		String statusStr;

		statusStr = map.get("Camera.Preview.MJPEG.status.record".toLowerCase());

		if (!StrUtils.isEmpty(statusStr)) {

			// Only "Recording" starts the timer; any other non-empty status stops it.
			if (statusStr.equalsIgnoreCase("Recording")) {
				device.recordInfo.started();
			}
			else {
				device.recordInfo.stoped();
			}
		}

		// Recording time in ms, as the camera's rec_time push gives it.
		statusStr = map.get("Camera.Preview.MJPEG.status.rec_time".toLowerCase());
		// The elapsed time is applied only while recording, so a stopped recorder keeps its last
		// value; a non-numeric value throws.
		if (device.recordInfo.isStarted && !StrUtils.isEmpty(statusStr)) {
			device.recordInfo.times = Long.parseLong(statusStr);
		}

		//音频开关
		statusStr = map.get("Camera.Preview.MJPEG.status.MovieAudio".toLowerCase());
		if (!TextUtils.isEmpty(statusStr)) {
			// The audio switch is applied and posted as 264449 only for devices whose use type is
			// 3.
			if (device.getUseType() == 3) {
				boolean audioRecord = statusStr.equalsIgnoreCase("ON");
				device.params.audioRecord = audioRecord ? 1 : 0;
				EventBus.getDefault().post(new CameraEBusMsg<>(264449, audioRecord));
			}
		}

		// A standby second channel implies two cameras: a default layout is set up only if none
		// exists yet, taking names from the Media_Play_SwitchCamera handler.
		if ("Standby".equalsIgnoreCase(map.get("Camera.Preview.MJPEG.status.ahd_one".toLowerCase()))) {
			if (device.params.camNumIndex == -1)
				device.params.camNumIndex = 0;
			if (device.params.camNumOptions == null) {
				device.params.camNumOptions = apiMap.get(Media_Play_SwitchCamera.name()).options;
				device.params.camOnlineOptions = new boolean[] {true, true, false};
			}
		}

		//更新卡类型状态
		if (cmd == Basic_Msg_MailBox_2) {

			CameraApiHandler apiHandler;
			String csTmp = "", ltt = "";
			// The previous state is kept so an event is posted only when this reply changes it.
			int old = device.status.sdcardState;

			apiHandler = apiMap.get(Basic_Msg_MailBox_2.name());
			if (apiHandler != null) {
				csTmp = map.get(apiHandler.propertyName.toLowerCase());
			}

			//有时是信箱中返回，而不是通过具体 GET获取的，需要分开处理
			if (StrUtils.isEmpty(csTmp)) {
				// The card status may come in a mailbox push rather than a direct query, so the
				// generic CardInfo property is tried when the handler's property is empty.
				csTmp = map.get("Camera.Menu.CardInfo.CardStatus".toLowerCase());
			}

			ltt = map.get("Camera.Menu.CardInfo.LifeTimeTotal".toLowerCase());

			// Returning here skips the change check, so a reply without card data leaves the state
			// and recording untouched.
			if (StrUtils.isEmpty(csTmp) && StrUtils.isEmpty(ltt)) {
				return;
			}

            // "NONE" gives 99; a status found, case-insensitively, inside the list
            // "NEED_FORMAT|FORMAT_ING|FORMAT_FAILED|CARD_ERROR" gives 12, e.g. "format_ing" is
            // uppercased and found.
            if ("NONE".equalsIgnoreCase(csTmp)) {
                device.status.sdcardState = 99;
            }
            else if (!StrUtils.isEmpty(csTmp) && "NEED_FORMAT|FORMAT_ING|FORMAT_FAILED|CARD_ERROR".contains(
                    csTmp.toUpperCase(Locale.ROOT))) {
                device.status.sdcardState = 12;
            }
            else if (!StrUtils.isEmpty(ltt)) {
                // With no recognised status but a lifetime value present, the card is taken as
                // usable, state 0; otherwise the state is kept.
                device.status.sdcardState = 0;
            }

            //状态有变化的时候
            if (old != device.status.sdcardState) {

                // On a change, recording is stopped when storage is no longer usable and 589832 is
                // posted with that result.
                boolean ok = device.status.isStorageOk();

                //卡无效时停止录影
                if (!ok) {
                    device.recordInfo.stoped();
                }

                EventBus.getDefault().post(new CameraEBusMsg<>(589832, ok));
            }
        }

	}

	//获取内存卡相关
	public void updateSdCardStatus(Device device, Map<String, String> map) {

		// Works out the memory-card state and capacity from whichever status properties the report
		// contains, and posts 589832 when the state changes.
		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();
		CameraApiHandler apiHandler;

		String str = null;
		int old = device.status.sdcardState;

		//优先检测报告的状态
		apiHandler = apiMap.get(DEV_SDCARD_STATUS_QUERY1.name());
		// The newer status query has priority, then the mailbox property, then the older SD0-style
		// query.
		if (apiHandler != null) {
			str = map.get(apiHandler.propertyName.toLowerCase());
		}

		//有时是信箱中返回，而不是通过具体 GET获取的，需要分开处理
		if (StrUtils.isEmpty(str)) {
			// Mailbox replies carry the status under the CardInfo key instead of the handler's
			// property.
			str = map.get("Camera.Menu.CardInfo.CardStatus".toLowerCase());
		}

		//旧的信息
		if (StrUtils.isEmpty(str)) {

			apiHandler = apiMap.get(DEV_SDCARD_STATUS_QUERY.name());

			if (apiHandler != null) {
				str = map.get(apiHandler.propertyName.toLowerCase());
			}
		}

		if (!StrUtils.isEmpty(str)) {
            // "on", "ready" and "NORMAL" in any case give 0, "FORMAT_ING" gives 13, and any other
            // non-empty text gives 99; with no status at all the state is left as it was.
            if ((str.equalsIgnoreCase("on") || str.equalsIgnoreCase("ready") || str.equalsIgnoreCase(
                    "NORMAL") || str.equalsIgnoreCase("READY"))) {
                device.status.sdcardState = 0;
            }
            else if (str.equalsIgnoreCase("FORMAT_ING")) { //格式化中
                device.status.sdcardState = 13;
            }
            else { //默认是非法
                device.status.sdcardState = 99;
            }
        }

		String totalStr = map.get("Camera.Menu.CardInfo.LifeTimeTotal".toLowerCase());
		String remainStr = map.get("Camera.Menu.CardInfo.RemainLifeTime".toLowerCase());

		//取不到时改用 total / remain
		if (StrUtils.isEmpty(totalStr) || StrUtils.isEmpty(remainStr)) {
			// Both lifetime values must be present; otherwise the total and remain pair is used
			// instead, never a mix of the two.
			totalStr = map.get("Camera.Menu.CardInfo.total".toLowerCase());
			remainStr = map.get("Camera.Menu.CardInfo.remain".toLowerCase());
		}

		if (!StrUtils.isEmpty(totalStr) && !StrUtils.isEmpty(remainStr)) {
			try {

				//末位为单位，M 或 G
				float v1 = Float.valueOf(totalStr.substring(0, totalStr.length() - 1));
				String u1 = totalStr.substring(totalStr.length() - 1);
				// Same unit rule as for EMMC: e.g. "30G" gives 32212254720 bytes, "512M" gives
				// 536870912.
				device.sdCapacity = (long)(v1 * (u1.equalsIgnoreCase("M") ? 1048576 : 1073741824));

				v1 = Float.valueOf(remainStr.substring(0, remainStr.length() - 1));
				u1 = remainStr.substring(remainStr.length() - 1);
				device.params.sdFree = (long)(v1 * (u1.equalsIgnoreCase("M") ? 1048576 : 1073741824));

				// Parsed capacity forces state 0 even if the status text above gave 99; a parse
				// failure leaves the state from the status text and may leave only the capacity
				// updated.
				device.status.sdcardState = 0;

			} catch (Exception e) {
			}
		}

		if (old != device.status.sdcardState) {
			// This event carries isStorageCanWork, while updateRecordStatus posts isStorageOk for
			// the same event code.
			EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.isStorageCanWork()));
		}
	}

	//更新压力和温度状态
	public void updateTiredInfo(AbsApi cmd, Device device, Map<String, String> map, boolean front) {

		// Reads tire pressure and temperature for the property of the given command; front says
		// which tire the info describes. The info is posted even when the value has too few
		// fields, with isValid false.
		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();
		CameraApiHandler apiHandler;
		String str = null;

		apiHandler = apiMap.get(cmd.name());

		if (apiHandler == null) {
			return;
		}

		str = map.get(apiHandler.propertyName.toLowerCase());

		if (StrUtils.isEmpty(str)) {
			return;
		}

		Logger.info("MStarDeviceMsgHelper", "handleTiredInfo value:" + str);

		TiredInfo info = new TiredInfo();
		info.isFront = front;
		info.isValid = false;

		// The value is split on runs of whitespace into pressure, pressure unit, pressure status,
		// temperature, temperature unit and temperature status.
		String [] arr = str.split("\\s+");

		// Fewer than six fields leave every field at its default; a temperature that is not a
		// number throws.
		if (arr.length >= 6) {
			info.tiredStr = arr[0];
			info.tireUnit = arr[1];
			info.tireStatus = info.statusFromStr(arr[2]);
			info.temperature = Float.parseFloat(arr[3]);
			info.tempUnit = arr[4];
			info.tempStatus = info.statusFromStr(arr[5]);
			info.isValid = true;
		}

		// The first tire or voltage report posts 265736 once; hasTireInfo is shared with
		// updateVoltage, so whichever arrives first sends it.
		if (!device.status.hasTireInfo) {
			device.status.hasTireInfo = true;
			EventBus.getDefault().post(new CameraEBusMsg<>(265736, info));
		}

		// Every report is posted as 265733, including the first.
		EventBus.getDefault().post(new CameraEBusMsg<>(265733, info));
	}

	//解析记录的分辨率
	public void updateRecordResolutions(Device device, Map<String, String> map) {

		// Rebuilds the list of recording resolutions from a comma-separated capability string; the
		// list is what selectVideoGraphicQC later matches names against.
		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();
		CameraApiHandler apiHandler;

		String str = null;
		apiHandler = apiMap.get(Config_Video_RecordResolution_Capability.name());
		if (apiHandler == null)
			return;

		str = map.get(apiHandler.propertyName.toLowerCase());

		if (!StrUtils.isEmpty(str)) {
			String [] tmp = str.split(",");

			DeviceParamInfo.RecordResolutionInfo imageInfo;
			List<DeviceParamInfo.RecordResolutionInfo> imageInfoList = new ArrayList<>();

			for (int i = 0; i < tmp.length; i++) {

				// Empty entries are skipped but indices keep their original positions, e.g. "A,,B"
				// gives A at 0 and B at 2.
				if (StrUtils.isEmpty(tmp[i]))
					continue;

				imageInfo = new DeviceParamInfo.RecordResolutionInfo();
				imageInfo.name = tmp[i];
				imageInfo.index = i;
				imageInfoList.add(imageInfo);
			}

			device.params.videoGraphicQCOptions = imageInfoList;
			// Labels keep the raw split array, empty entries included, so label positions line up
			// with the indices above.
			device.params.videoGraphicQCLabels = tmp;
		}
	}

	//电压，格式为 "电压值 状态" 或只有电压值
	public void updateVoltage(Device device, Map<String, String> map) {

		// Reads the voltage property, formatted as a number optionally followed by a status word,
		// and posts it as 265734.
		Map<String, CameraApiHandler> apiMap = device.cmdMap.getApiMap();
		CameraApiHandler apiHandler;

		String str;
		apiHandler = apiMap.get(Config_Volgate_level.name());
		if (apiHandler == null)
			return;

		str = map.get(apiHandler.propertyName.toLowerCase());
		if (StrUtils.isEmpty(str))
			return;

		String[] arr = str.split("\\s+");
		VoltInfo info = new VoltInfo();

		// "12.4 X" gives value 12.4 and the status parsed from "X"; a lone "12.4" gives status 0;
		// non-numeric input throws.
		if (arr.length >= 2) {
			info.value = Float.parseFloat(arr[0]);
			info.status = info.statusFromStr(arr[1]);
		}
		else {
			//只有电压值
			info.value = Float.parseFloat(str);
			info.status = 0;
		}

		// Shares the hasTireInfo flag with updateTiredInfo, so 265736 is sent only for the first
		// of the two kinds of report.
		if (!device.status.hasTireInfo) {
			device.status.hasTireInfo = true;
			EventBus.getDefault().post(new CameraEBusMsg<>(265736, info));
		}

		EventBus.getDefault().post(new CameraEBusMsg<>(265734, info));
	}

	/**
	 * Selects the recording resolution whose name matches option, ignoring case. With no match and
	 * nothing selected before, the first option is used; with no match but an earlier selection,
	 * that selection is kept. An empty option list changes nothing, but the list itself must not
	 * be null.
	 */
	public void selectVideoGraphicQC(String option, DeviceParamInfo info) {

		if (info.videoGraphicQCOptions.size() > 0) {
			DeviceParamInfo.RecordResolutionInfo imageInfo;

			for (int i = 0; i < info.videoGraphicQCOptions.size(); i++) {
				imageInfo = info.videoGraphicQCOptions.get(i);
				if (imageInfo.name.equalsIgnoreCase(option)) {
					info.videoGraphicQC = imageInfo;
					break;
				}
			}

			if (info.videoGraphicQC == null) { //尚未选中，取第一个
				info.videoGraphicQC = info.videoGraphicQCOptions.get(0);
			}
		}
	}

}
