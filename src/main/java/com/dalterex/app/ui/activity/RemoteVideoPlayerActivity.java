/*
 * Plays a list of videos stored on a connected camera, one pager page per video, on top of the
 * local-video player it extends. prepareData copies the album service's pending-file list into
 * remoteVideos, and loadPlayUrls builds the parallel fileList of play URLs plus a URL-to-video
 * map, so index i in fileList, remoteVideos and the pager all refer to the same video. Playback
 * goes either through the parent, after a downloaded file's URL is swapped for its local path, or,
 * for devType 7, through a start-playback command and the device's stream URL. Delete, download,
 * edit, share and report all act on currentIndex, and event-bus messages refresh the track or
 * close the screen.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import func.Action;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.libs.transport.model.HttpConfig;
import com.dalterex.libs.video.VideoLib;

import app.soc.DeviceTypeChecker;
import app.soc.SocUtils;
import a8.ReportInfo;
import app.camera.CamCommand;
import app.startup.ActivityStack;
import popup.PopupUtils;
import lane.ArDataStore;
import util.JsonUtils;
import util.Logger;
import util.NamedThread;
import util.ThreadUtils;
import util.ViewUtils;
import task.BackgroundTask;
import org.greenrobot.eventbus.Subscribe;
import o7.MjpegPlayController;
import app.oem.OemUtils;
import t8.ReportLauncher;
import app.ui.DialogFactory;
import v8.ShareManager;
import app.ui.PermissionUtils;
import app.network.NetworkConfig;
import dialog.ConfirmDialog;
import dialogs.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 远程视频列表播放界面
 */
public class RemoteVideoPlayerActivity extends LocalVideoPlayerActivity {
	/**
	 * The video at currentIndex; set by onFilePageChanged, or by initViews if still null, and read
	 * by track downloads and decoder selection.
	 */
	public RemoteVideo curVideo;
	/**
	 * Videos in pager order, copied in prepareData from the album service's temporary list;
	 * entries are removed after a successful delete.
	 */
	public List<RemoteVideo> remoteVideos;
	/**
	 * Maps each URL in fileList back to its video; rebuilt by loadPlayUrls and rekeyed by
	 * replaceWithLocalUrl.
	 */
	public HashMap<String, RemoteVideo> remoteVideoMap;
	/**
	 * Read once from CameraService in prepareData; later UI code uses this cached reference, while
	 * background threads go through getCurDevice.
	 */
	public Device curDevice;
	public AbsDeviceRouter deviceRouter;
	public int fromWhere = 0;
	/**
	 * Formats createTime as hours, minutes and seconds for getDurationText.
	 */
	public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Snapshot names carry the time to the second plus the zone offset from the Z field.
	 */
	public final SimpleDateFormat fileNameFormat
			= new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());
	/**
	 * Set by finish after it stops the players, so onDestroy does not stop them a second time.
	 */
	public boolean finishing = false;

	/**
	 * Runs when the user confirms deletion: shows a wait dialog, stops every player, then deletes
	 * the current video on a background task.
	 */
	private void confirmDelete(ConfirmDialog dlg, View btn) {
		dlg.dismiss();
		// currentIndex can point past fileList when the list was never loaded. In that case nothing is
		// deleted.
		if (currentIndex < fileList.size()) {
			final ProgressDialog pdialog = ProgressDialog.create(this, getString(R.string.comm_wait_simple), true);
			pdialog.show(this, 10);
			stopAllPlayers();
			final List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
			new BackgroundTask<Object, Boolean>() {
				@Override
				public Boolean doInBackground(Object param) {
					// Only devType 8 pauses the current view here; the two-second sleep runs for
					// every device on the background thread, so the wait dialog stays up at least
					// that long.
					if ( (getCurDevice(RemoteVideoPlayerActivity.this) != null)
							&& (getCurDevice(RemoteVideoPlayerActivity.this).devType == 8)
							&& (currentView != null)) {
						((AbsPlayView) currentView).pause();
					}
					ThreadUtils.sleep(2000L);

					String playUrl = fileList.get(currentIndex);
					remoteFiles.add(remoteVideoMap.get(playUrl));
					// Whatever remoteFiles holds after this call is what deleteFile removes from
					// the device and what onPostExecute later removes from remoteVideos.
					albumService.remoteResService.dealDoubleCamDelFile(remoteVideos, remoteFiles);
					boolean ret = albumService.remoteResService.deleteFile(remoteFiles, false, null);
					// On success both the list and the URL index are rebuilt on the UI thread
					// in onPostExecute, before removeCurrentItem reads the reduced sizes.
					return ret;
				}

				@Override
				public void onPostExecute(Boolean ret) {
					// If the activity was destroyed during the delete, only the dialog is
					// dismissed and the lists and views are left untouched.
					if (isDestroyed()) {
						pdialog.dismiss();
						return;
					}
					if (ret) {
						remoteVideos.removeAll(remoteFiles);
						loadPlayUrls();
						removeCurrentItem();
					}
					else {
						showToast(R.string.comm_file_del_failed);
					}
					pdialog.dismiss();
				}
			}.execute();
		}
		else {
			showToast(R.string.album_con_deleted_file);
		}
	}

	/**
	 * Used by reloadCurrent for devType 8 or a missing device: resets currentPath to the current
	 * URL and redoes the layout instead of calling playVideoDelayed.
	 */
	private void playCurrent() {
		currentPath = fileList.get(currentIndex);
		updatePlayerLayout(isPortrait());
		((AbsPlayView) currentView).controllerLayout.setSupportShowPlayBtn(true);
	}

	/**
	 * Stops only the AbsPlayView children currently attached to the pager; pages the adapter has
	 * not created, and other child views, are skipped.
	 */
	@Override
	public void stopAllPlayers() {
		int cc;
		View playView;
		if (pager != null) {
			cc = pager.getChildCount();
			for(int i = 0; i < cc; i++) {
				playView = pager.getChildAt(i);
				if (playView == null) continue;
				if (playView instanceof AbsPlayView) {
					((AbsPlayView) playView).stop();
					Logger.info(tag, "stop PlayTextureView :" + i);
				}
			}
		}
	}

	@Override
	public void prepareData() {
		Bundle bundle = getIntent().getExtras();
		List<RemoteFile> tmpFileList = albumService.remoteResService.tmpDownFileList;

		remoteVideos = new ArrayList<>(tmpFileList.size());
		for (RemoteFile file : tmpFileList) {
			remoteVideos.add((RemoteVideo)file);
		}
		remoteVideoMap = new HashMap<String, RemoteVideo>();
		fileList = new ArrayList<String>(remoteVideos.size());
		// An empty list makes this -1, and the early return below then leaves fileList empty.
		// Otherwise an out-of-range position is clamped to the last item, e.g. img_pos 9 with 4
		// videos gives 3.
		currentIndex = Math.min(bundle.getInt("img_pos", 0), remoteVideos.size() - 1);
		startIndex = currentIndex;
		fromWhere = bundle.getInt("from_where", 0);

		curDevice = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
		deviceRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
		// Without a device, a router or any video, fileList and remoteVideoMap stay empty and no
		// URL is built.
		if ( (curDevice == null) || (deviceRouter == null) || (remoteVideos.size() <= 0) ) {
			return;
		}

		loadPlayUrls();
		Logger.info(tag, "prepare data:" + remoteVideos.size());
	}

	@Override
	public void onFilePageChanged(int page) {
		super.onFilePageChanged(page);
		curVideo = remoteVideos.get(currentIndex);
		updateBottomMenu(curVideo);
	}

	/**
	 * Buttons follow the download state and makeType: edit needs a downloaded, non-audio file;
	 * share needs a download; download shows only when missing. For example, a downloaded file
	 * with makeType 10 shows share and hides edit, download and report.
	 */
	public void updateBottomMenu(RemoteFile file) {
		if(file == null){
			return;
		}
		Logger.info(tag, "updateBottomMenu img:" + file.remoteUrl);
		boolean isDowned = file.isDownloaded();
		boolean isAudio = file.makeType == 10;
		editLayout.setVisibility( (!isDowned || isAudio) ? View.GONE : View.VISIBLE);
		landscapeEditBtn.setVisibility( (!isDowned || isAudio) ? View.GONE : View.VISIBLE);
		shareLayout.setVisibility( (isDowned) ? View.VISIBLE : View.GONE);
		landscapeShareBtn.setVisibility( (isDowned) ? View.VISIBLE : View.GONE);
		downloadBtnLay.setVisibility((isDowned) ? View.GONE : View.VISIBLE);
		landscapeDownloadBtn.setVisibility((isDowned) ? View.GONE : View.VISIBLE);
		// The portrait bar follows shouldShowBottomBar alone; the landscape bar also requires
		// landscape orientation.
		showBottomBar = shouldShowBottomBar(file);
		portraitBar.setVisibility( showBottomBar ? View.VISIBLE : View.GONE);
		bottomBarView.setVisibility( (showBottomBar && isLandscape()) ? View.VISIBLE : View.GONE);
		ViewUtils.setVisible(!isAudio, reportBtnLay, landscapeReportBtn);

		fileAdapter.notifyDataSetChanged();
	}

	@Override
	public View createPlayView(ViewGroup container, LocalVideoPlayerActivity.PlayerPagerAdapter adapter, int position) {
		PlayViewLayout playViewLayout = (PlayViewLayout) LayoutInflater.from(this)
				.inflate(R.layout.video_listitem_pager, container, false);
		SimplePlayerControllerLayout playControllerLayout = (SimplePlayerControllerLayout) playViewLayout
				.findViewById(R.id.play_controller_layout);
		playViewLayout.setCacheParentLayout(true);
		playViewLayout.setHwDecodeMode(true);
		playViewLayout.setPlayLoop(false);
		playControllerLayout.setOnScaleListener(adapter);
		playViewLayout.controllerLayout = playControllerLayout;
		// Decode type 3 is set up front only when useHwDecode is on; updatePlayerMode may later
		// switch between 3, 4 and 11 for the actual URL.
		if (useHwDecode) {
			playViewLayout.setDecodeType(3, curDevice);
		}
		playControllerLayout.setOsdOnShowListener(controllerListener);
		playControllerLayout.setRemotePlay(true);
		playControllerLayout.setPlayerLib(playViewLayout.playerLib);
		playControllerLayout.setScaleEnabled(isScaleEnabled());
		// The play button appears only for devType 8, the same devices that reloadCurrent sends
		// through playCurrent.
		playControllerLayout.setSupportShowPlayBtn(curDevice.devType == 8);
		if (!isPlayControllerEnabled()) {
			playControllerLayout.hideProgressInfo();
		}
		playViewLayout.setTag(R.id.play_controller_layout, playControllerLayout);
		playViewLayout.setPlaybackCover(remoteVideos.get(position).remoteUrl,
				getThumbnailPath(position), true);
		container.addView(playViewLayout, 0);
		return playViewLayout;
	}


	@Override
	public void onPlayStarted(String playUrl) {
		boolean isSupportGyro = OemUtils.isGyroSupported(curDevice);
		boolean isSupportGps = DeviceTypeChecker.supportGps(curDevice);
		Logger.info(tag, "isSupportGyro:" + isSupportGyro + ",isSupportGps:" + isSupportGps);

		if ( (!isSupportGps) && (!isSupportGyro) ) {
			return;
		}

		final VTrack downTrack = VTrack.newVTrack(curDevice, curVideo.remoteUrl,
				curVideo.startTime,
				(curVideo.startTime + curVideo.duration));
		if ( isSupportGps && downTrack.exist() && isSupportGyro
				&& ArDataStore.hasArData(StorageMgr.USER_AR_PATH, curVideo.remoteUrl) ) {
			return;
		}

		new NamedThread("onPlayVideo_down_track") {
			@Override
			public void vrun() {
				// The device is re-read when the thread runs, so a device that has gone away or
				// disconnected since playback began gets no download.
				if ( (getCurDevice(RemoteVideoPlayerActivity.this) == null)
						|| (!getCurDevice(RemoteVideoPlayerActivity.this).isConnected()) ) {
					return;
				}
				DalterexSDK.getModule(CameraService.class).deviceRouter.downloadTrack(
						getCurDevice(RemoteVideoPlayerActivity.this),
						getCurVideo(RemoteVideoPlayerActivity.this), downTrack);
			}
		}.start();
	}

	@Override
	public void playVideoDelayed(final int position, final long playPos, final long delay) {
		if ( (curDevice != null) && (curDevice.devType == 7)) {
			final String playUrl = curDevice.streamLiveUrl;
			new NamedThread("start_playback") {
				private void playUrl(String url, long playPos) {
					// The delay can outlast the activity, so a destroyed activity skips playback.
					if ( isDestroyed()) {
						return;
					}
					updatePlayerLayout(isPortrait());
					((AbsPlayView) currentView).play(url, playPos, null);
				}

				@Override
				public void vrun() {
					// 开始准备回看数据
					CamCommand.startPlayback(CamCommand.getFileIndex(getCurVideo(RemoteVideoPlayerActivity.this)));
					runOnUiThreadDelayed(new Runnable() {
						@Override
						public void run() {
							playUrl(playUrl, playPos);
						}
					}, delay);
				}
			}.start();
		}
		else {
			replaceWithLocalUrl(position);
			super.playVideoDelayed(position, playPos, delay);
		}
	}

	@Override
	public void reloadCurrent() {
		if (curDevice != null && curDevice.devType != 8) {
			playVideoDelayed(currentIndex, -1L, 1000L);
		} else {
			runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					playCurrent();
				}
			}, 0L);
		}
	}

	@Override
	public void finish() {
		stopAllPlayers();
		finishing = true;
		super.finish();
	}

	@Override
	public void updatePlayerMode(String playUrl) {
		Logger.debug(tag, "remote play device codec:" + curDevice.encodec);
		// 兼容: 未能获取到设备编码类型时，在回放时尝试检测并保存解码器类型
		if (curDevice.encodec == VideoLib.AV_CODEC_ID_UNKNOW && curDevice.devType == 4
				&& SocUtils.isRecordFileSupported(playUrl)){
			int codecId = VideoLib.getInstance().getVideoCodecId(playUrl);
			Logger.debug(tag, "remote play check ret codec:" + codecId);
			if (codecId > 0) {
				curDevice.encodec = codecId;
				DalterexSDK.getModule(CameraService.class).devDao.save(curDevice);
			}
		}

		// A not-yet-downloaded file from a devType 4 MJPEG device uses decode type 11, whose
		// player is cast to MjpegPlayController and told which file and device to read.
		if (curDevice.devType == 4 && curDevice.encodec == VideoLib.AV_CODEC_ID_MJPEG
				&& !curVideo.isDownloaded()) {
			// 使用自研软解码
			((PlayViewLayout) currentView).setDecodeType(11, curDevice);
			MjpegPlayController controller = (MjpegPlayController) ((PlayViewLayout) currentView).playerLib;
			controller.remoteFile = curVideo;
			controller.device = curDevice;
			((PlayViewLayout) currentView).controllerLayout.hideProgressInfo();
			// 该标志为使用mjpeg自研软解解码器的播放控制器添加标识
			((PlayViewLayout) currentView).mjpegSoftDecode = true;
		} else {
			// 播放使用硬解
			boolean isShouldUseHwDecode = curDevice.encodec == VideoLib.AV_CODEC_ID_MJPEG
					|| SocUtils.isMovAviTsFile(playUrl) || SocUtils.isPlaybackRestricted(curDevice);
			PlayViewLayout playViewLayout = (PlayViewLayout) currentView;
			if (isShouldUseHwDecode != useHwDecode
					|| (playViewLayout.decodeType == 3 && playViewLayout.playState == 1) ) {
				playViewLayout.setDecodeType((isShouldUseHwDecode ? 3 : 4), curDevice);
			}
		}
	}

	@Override
	public void removeCurrentItem() {
		showToast(R.string.comm_file_del_done);
		indicator.setTotal(remoteVideos.size());
		pagerAdapter.notifyDataSetChanged();
		fileAdapter.notifyDataSetChanged();
		if (fileList.size() <= 0) {
			finish();
		}
		else {
			// Deleting the last item moves the selection back one, e.g. with 3 items and index 2
			// deleted, currentIndex becomes 1. An empty list closes the screen instead.
			if (currentIndex >= fileList.size()) {
				currentIndex = fileList.size() - 1;
			}
			pagerAdapter.notifyDataSetChanged();
			fileAdapter.notifyDataSetChanged();
			pager.setCurrentItem(currentIndex);
			onFilePageChanged(currentIndex);
			playVideoDelayed(currentIndex, -1L, 50L);// 删除后，恢复播放，等待50毫秒

			// The layout refresh is scheduled after the 50 ms playback request made just above.
			runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					updatePlayerLayout(isPortrait());
				}
			}, 100L);
		}
	}

	@Override
	public void onDeleteClick() {
		final ConfirmDialog delDlg = DialogFactory.createConfirmDialog(this, getString(R.string.comm_confirm_delete), "DO_VIDEO_DLG");
		delDlg.setConfirmText(getString(R.string.comm_btn_delete));
		delDlg.setConfirmColor(R.color.color_front_warn);
		delDlg.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				confirmDelete(delDlg, btn);
			}
		});
		delDlg.show(this);
	}

	@Override
	public void onEditClick() {
		stopAllPlayers();
		VVideo videoInfo = (VVideo) remoteVideos.get(currentIndex).localFile;
		Intent intent = new Intent(this, VideoEditActivity.class);
		intent.putExtra("key_src_video_path", videoInfo.getLocalUrl());
		intent.putExtra("key_video_duration", videoInfo.getDuration() * 1000L);
		startActivity(intent);
	}

	@Override
	public void onShareClick() {
		VVideo videoInfo = (VVideo) remoteVideos.get(currentIndex).localFile;
		boolean isAudio = videoInfo.getMakeType() == 10;
		ShareManager.getInstance().share(this, videoInfo.getLocalUrl(), isAudio ? ShareManager.SHARE_TYPE_AUDIO : ShareManager.SHARE_TYPE_VIDEO);
	}

	@Override
	public long getFileSize2(int index) {
		return remoteVideos.get(index).fileSize;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.file_download_btn_lay:
			case R.id.landscape_file_download:{
				final RemoteVideo tmpVideo = remoteVideos.get(currentIndex);
				if(!tmpVideo.isDownloaded()){
					PermissionUtils.checkStoragePermission(this,
							new Action() {
								@Override
								public void invoke() { downloadVideo(tmpVideo);
								}
							}, new Action() {
								@Override
								public void invoke() { resetStoragePermissionFlag();
								}
							});
				}
				else{
					showShortToastRes(R.string.file_list_item_downloaded);
				}
				break;
			}
			// Report is ignored for files not downloaded; the last saved report type and tags come
			// from preferences as JSON, and a new ReportInfo is used when parsing yields null.
			case R.id.file_report_file_btn_lay: {
				RemoteVideo tmpVideo = (RemoteVideo) remoteVideos.get(currentIndex);
				if (!tmpVideo.isDownloaded()) return;
				VVideo videoInfo = (VVideo) tmpVideo.localFile;

				ReportInfo info = JsonUtils.fromJson(ReportInfo.class,
						PreferenceStore.getString("reportFileInfo_tagstring", ""));
				if (info == null) {
					info = new ReportInfo();
				}
				ReportLauncher.launch(this, 1,
						videoInfo.getLocalUrl(), videoInfo.getDuration() * 1000L,
						info.type, info.tags);
				break;
			}
			// Shows the playback-quality tip as a popup dropping down from resHintView.
			case R.id.iv_res_hit: {
				PopupUtils.create(
						this,
						R.layout.preview_res_hit,
						R.string.tips_playback_quality_experience
				).showAsDropDown(resHintView);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already 1 while the parent's setup runs.
		mode = 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// finish already stopped the players in the normal exit path, so they are stopped here
		// only when destruction came another way.
		if (!finishing) {
			stopAllPlayers();
		}

		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
		// For devApiType 7 the stop-playback command is sent on its own thread.
		if( (curDevice != null) && (curDevice.devApiType == 7)) {
			new NamedThread(" GoPlusCmd.stopPlayback") {
				@Override
				public void vrun() {
					// 通知设备，停止准备回看信息
					CamCommand.stopPlayback();
				}
			}.start();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onReceiveAlbumMsg(AlbumEBusMsg msg) {
		if ( isActivityDead() ) {
			return;
		}

		Logger.info(tag, "[[eventBus]], new msg received:" + msg.msgId);
		if (msg.msgId == 197636) {
			if ( (curVideo != null) && (new VTrack(curVideo.remoteUrl).equals(msg.param)) ) {
				updatePlayerLayout(isPortrait());
				((AbsPlayView) currentView).refreshTrack();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(CameraEBusMsg msg) {
		Logger.info(tag, "[[eventBus]], new msg received:" + msg.msgId);
		if (msg.msgId == 263426) {
			showShortToastRes(R.string.comm_msg_camera_disconnect);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registered on every resume; onDestroy removes it from the stack.
		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	public void exitActivity() {
		// 通知设备，退出回看功能，停止回看数据传输
		if ( (curDevice != null) && (curDevice.devApiType == 7)) {
			CamCommand.stopPlayback();
		}
		finish();
	}

	@Override
	public String getDurationText(int position) {
		RemoteVideo vi = remoteVideos.get(position);
		return timeFormat.format(vi.createTime);
	}

	@Override
	public void initViews() {
		super.initViews();
		if(curVideo == null){
			curVideo = remoteVideos.get(currentIndex);
		}
		// 设置文件是否需要播放显示
		ViewUtils.setVisible(canShowPlaybackButton(), resHintView);

		landscapeDownloadBtn.setOnClickListener(this);
		downloadBtnLay.setOnClickListener(this);
		resHintView.setOnClickListener(this);
	}

	@Override
	public boolean canShowPlaybackButton() {
		if (curDevice == null) return false;
		if( DalterexSDK.appMode != AppMode.Viidure
				&& DalterexSDK.appMode != AppMode.papago
				&& DalterexSDK.appMode != AppMode.gosafe ) {
			return false;
		}

		return (curDevice.capacity.playbackType > 0)
				|| (curDevice.devType == 8) || (curDevice.devType == 7);
	}

	/**
	 * When a video has been downloaded since the URLs were built and its entry still starts with
	 * http in any letter case, the local path replaces the URL in fileList and the map entry is
	 * rekeyed, keeping both in step.
	 */
	public final void replaceWithLocalUrl(int pos) {
		RemoteFile remoteVideo = remoteVideos.get(pos);
		if(remoteVideo.isDownloaded() && fileList.get(pos).toLowerCase().startsWith("http")){
			// 替换数据
			RemoteVideo rv = remoteVideoMap.remove(fileList.get(pos));
			fileList.set(pos, remoteVideo.localFile.getLocalUrl());
			remoteVideoMap.put(remoteVideo.localFile.getLocalUrl(), rv);
		}
	}

	/**
	 * The download screen reads the shared tmpDownFileList, so it is reset to hold only this
	 * video; remoteVideos is a separate copy and is unaffected. The bundle added is empty.
	 */
	public final void openDownloadPage(RemoteVideo remoteVideo) {
		stopAllPlayers();
		Intent intent = new Intent(this, FileDownloadActivity.class);
		Bundle bundle = new Bundle();
		albumService.remoteResService.tmpDownFileList.clear();
		albumService.remoteResService.tmpDownFileList.add(remoteVideo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Rebuilds fileList and remoteVideoMap together so that fileList.get(i) always belongs to
	 * remoteVideos.get(i). Downloaded files get their local path and the rest a device HTTP URL.
	 * If two videos produce the same URL, the map keeps only the last one.
	 */
	public final void loadPlayUrls() {
		fileList.clear();
		remoteVideoMap.clear();
		// Undownloaded videos get URLs built for the device's IP address on the fixed HTTP port,
		// so curDevice must be non-null here.
		HttpConfig config = new HttpConfig();
		config.host = curDevice.ipAddrStr;
		config.port = NetworkConfig.HTTP_PORT;

		for(RemoteVideo rv : remoteVideos){
			String playUrl = "";
			if (rv.isDownloaded()) {
				playUrl = rv.localFile.getLocalUrl();
			} else {
				playUrl = deviceRouter.getPlayBackFileUrl(curDevice, config, rv);
			}

			remoteVideoMap.put(playUrl, rv);
			fileList.add(playUrl);
		}
	}

	/**
	 * 打开下载页面下载视频
	 */
	private void downloadVideo(final RemoteVideo remoteVideo){
		openDownloadPage(remoteVideo);
	}

	/**
	 * Run when storage permission is denied; clears the static flag shared through BaseActivity.
	 */
	public static void resetStoragePermissionFlag() {
		BaseActivity.isInitGrantStoragePermission = false;
	}

	@Override
	public String buildSnapshotPath() {
		return StorageMgr.USER_IMG_PATH + fileNameFormat.format(System.currentTimeMillis()) + "_snap.jpg";
	}

	@Override
	public boolean isScaleEnabled() {
		// Scaling depends only on the connected device passing OemUtils.isNotLegacyApiDevice.
		return OemUtils.isNotLegacyApiDevice(curDevice);
	}

	@Override
	public boolean isPlayControllerEnabled() {
		// Reads curVideo, so it must be set before pages are created.
		return SocUtils.isUnsupportedDevice(curDevice, curVideo.remoteUrl);
	}

	@Override
	public void setControllerVisible(boolean visible, boolean delayHide) {
		super.setControllerVisible(visible, delayHide);
	}

	@Override
	public String getThumbnailPath(int position) {
		return remoteVideos.get(position).getThumbnailLocalPath();
	}

	@Override
	public boolean isDownloadedAt(int pos) {
		return remoteVideos.get(pos).isDownloaded();
	}

	/**
	 * Videos with makeType 1 show the bar only when SocUtils.canDeleteLockVideo allows it for
	 * curDevice; every other type always shows it.
	 */
	public final boolean shouldShowBottomBar(RemoteFile info) {
		if (info.makeType == 1) {
			return SocUtils.canDeleteLockVideo(curDevice);
		} else {
			return true;
		}
	}

	/**
	 * Static accessors used by the anonymous tasks and threads above to read fields of a given
	 * instance; the two album-service getters return the same field.
	 */
	public static AlbumService getAlbumService(RemoteVideoPlayerActivity activity) {
		return activity.albumService;
	}

	public static AlbumService getAlbumServiceForDelete(RemoteVideoPlayerActivity activity) {
		return activity.albumService;
	}

	public static RemoteVideo getCurVideo(RemoteVideoPlayerActivity instance) {
		return instance.curVideo;
	}

	public static Device getCurDevice(RemoteVideoPlayerActivity instance) {
		return instance.curDevice;
	}

	public static int getCurIndex(RemoteVideoPlayerActivity instance) {
		return instance.currentIndex;
	}

	public static List getPlayList(RemoteVideoPlayerActivity instance) {
		return instance.fileList;
	}

	public static HashMap getVideoMap(RemoteVideoPlayerActivity instance) {
		return instance.remoteVideoMap;
	}

	/**
	 * Rebuilds fileList and remoteVideoMap from remoteVideos for the given instance.
	 */
	public static void reloadList(RemoteVideoPlayerActivity instance) {
		instance.loadPlayUrls();
	}
}
