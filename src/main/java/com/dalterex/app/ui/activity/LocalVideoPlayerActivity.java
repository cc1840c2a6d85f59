/*
 * Plays a list of local video files, one page each, in a swipeable pager, and adds snapshot, MP4
 * conversion, sharing, editing, reporting and deletion for the file on screen. prepareData fills
 * videoList and the parallel fileList of local paths, and both lists must stay index-aligned while
 * items are removed or inserted. Playback is always scheduled through playVideoDelayed, whose
 * runnable calls startPlayback; that sets the layout and decode type for currentView and then
 * plays the file. MP4 conversion runs on a background task while a second thread polls the growing
 * output file and posts TO_MP4_PROGRESS messages that handleCustomMessage shows in the loading
 * dialog.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.ar.CarDetUtils;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.abs.AbsFilePagerActivity;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;
import com.dalterex.libs.video.VideoLib;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import a8.ReportInfo;
import util.FileUtils2;
import util.JsonUtils;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;
import util.ViewUtils;
import util.ByteUtils;

import task.BackgroundTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import convert.VideoConverter;
import util.MediaFileUtils;
import tools.TimeFormatter;

import app.oem.OemUtils;

import player.VideoPlayer;

import t8.ReportLauncher;
import app.ui.DialogFactory;
import helper.ScreenUtils;
import v8.ShareManager;

import naming.NameGenerator;

import app.soc.SocUtils;

import dialog.ConfirmDialog;
import dialogs.ProgressDialog;

public class LocalVideoPlayerActivity extends AbsFilePagerActivity {
    /**
     * Request code used when starting the edit screen from onEditClick.
     */
    public static final int KEY_FILTER_VIDEO_REQUEST = 0x3ff;
    /**
     * Message what value posted by the conversion progress poller and recognized by
     * handleCustomMessage, with the percentage in arg1.
     */
    public static final int TO_MP4_PROGRESS = 10001;

    /**
     * Same order and length as fileList; removeCurrentItem and onReceiveAlbumMsg change both lists
     * together so currentIndex addresses the same file in each.
     */
    public List<VVideo> videoList;

    /**
     * At most one pending playback; playVideoDelayed removes the previous runnable from the
     * handler before replacing it, so fast page changes start only the last requested file.
     */
    public Runnable pendingLoadRunnable;
    /**
     * The trailing Z adds the zone offset; buildSnapshotPath puts the formatted time into each
     * snapshot name, so two snapshots within the same second share a name.
     */
    public final SimpleDateFormat snapshotDateFormat = new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());
    /**
     * Set while a snapshot is running so repeated clicks are ignored; cleared in onPostExecute, or
     * at once when no play view is current.
     */
    public boolean isSnapshotting = false;
    /**
     * Set in onCreate from SocUtils.isStickSpecialModel; createPlayView maps true to decode type 3
     * and false to 4, and updatePlayerMode compares each file's needs against it.
     */
    public boolean useHwDecode = false;
    /**
     * Path of the file last scheduled by playVideoDelayed; updatePlayerLayout uses it to look for
     * a track and startPlayback uses it to pick the decode type.
     */
    public String currentPath;
    public VerticalMapView mapView;
    /**
     * Set in initViews to sport-mode support combined with mode 0; updateBottomControls only
     * changes the AR hint when it is true.
     */
    public boolean isArEnabled = false;

    /**
     * Gates every bottomBarView visibility change made in setControllerVisible.
     */
    public boolean showBottomBar = true;

    /**
     * Players are stopped before the file is removed, then deleteCurrentFile is called with
     * isDeleted true and isNeedConfirm false, which deletes without further checks.
     */
    private void onDeleteDialogConfirm(ConfirmDialog dialog, View v) {
        stopAllPlayers();
        dialog.dismiss();
        deleteCurrentFile(true, false);
    }

    private void onConvertDialogConfirm(ConfirmDialog dialog, VVideo vVideo, View v) {
        dialog.dismiss();
        startConvertToMp4(vVideo);
    }

    /**
     * Runs after a delay, so it returns if the activity has been destroyed in the meantime. Layout
     * and decode type are set before play so the view starts with the right size and decoder;
     * callers pass -1 as seekPos.
     */
    private void startPlayback(String path, long seekPos) {
        if (isDestroyed()) {
            return;
        }
        onPlayStarted(path);
        updatePlayerLayout(isPortrait());
        updatePlayerMode(currentPath);
        AbsPlayView view = (AbsPlayView) currentView;
        view.play(path, seekPos, null);
    }

    /**
     * The "from" extra picks the source: 1 normal videos, 2 warning videos, 4 the PIP file list, 5
     * audio, anything else the serializable "filelist" extra. "img_pos" gives both the start and
     * current index, and fileList is then rebuilt from each item's local URL.
     */
    @Override
    public void prepareData() {
        Bundle bundle = getIntent().getExtras();
        int from = bundle.getInt("from", 0);
        AlbumService albumModule = DalterexSDK.getModule(AlbumService.class);
        Objects.requireNonNull(albumModule);
        if (from == 1) {
            videoList = albumModule.localResService.getDbNormalVideos();
        } else if (from == 2) {
            videoList = albumModule.localResService.getDbAllWarn();
        } else if (from == 4) {
            videoList = albumModule.localResService.pipVideoFiles;
        } else if (from == 5) {
            videoList = albumModule.localResService.getDbAudio();
        } else {
            videoList = (List<VVideo>) bundle.getSerializable("filelist");
        }
        currentIndex = startIndex = bundle.getInt("img_pos", 0);
        fileList = new ArrayList<>(videoList.size());
        for (VBaseFile vBaseFile : videoList) {
            fileList.add(vBaseFile.getLocalUrl());
        }
        Logger.info(tag, "prepare data:" + videoList.size());
    }

    @Override
    public void onFilePageChanged(int position) {
        super.onFilePageChanged(position);
        updateBottomControls();
    }

    /**
     * Portrait gives the pager full width at 16:9, for example 1080 px wide gives 1080 * 9 / 16 =
     * 607 px high, with the map (when a track exists) placed below it at 280 dp. In landscape with
     * a track and landscape map support the pager takes half the longer screen side, for example
     * 2340 / 2 = 1170 px, and the map fills the height to its right; otherwise the map is hidden
     * and the pager fills the screen.
     */
    public void updatePlayerLayout(boolean isProtrait) {
        Logger.info(tag, "_updatePlayerLayout , isProtrait:" + isProtrait);
        pager.setScrollEnable(true);
        VTrack track = new VTrack(currentPath);
        boolean isHasTrack = track.exist();
        if (null != mapView) {
            mapView.setVisibility(isHasTrack ? View.VISIBLE : View.GONE);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isProtrait) {
            // 16:9 video ratio
            int newWidth = displayMetrics.widthPixels;
            int newHeight = newWidth * 9 / 16;
            params.width = newWidth;
            params.height = newHeight;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.action_status_bar_height);
            pager.setLayoutParams(params);
            if (isHasTrack) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                relativeParams.removeRule(RelativeLayout.RIGHT_OF);
                relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                relativeParams.addRule(RelativeLayout.BELOW, R.id.pager);
                relativeParams.height = ScreenUtils.dp2px(this, 280f);
                relativeParams.bottomMargin = ScreenUtils.dp2px(this, 10f);
                relativeParams.topMargin = ScreenUtils.dp2px(this, 10f);
                relativeParams.leftMargin = ScreenUtils.dp2px(this, 10f);
                relativeParams.rightMargin = ScreenUtils.dp2px(this, 10f);
                mapView.setLayoutParams(relativeParams);
            }
        } else {
            if (isHasTrack && OemUtils.isLandscapeMapSupported()) {
                // Using the larger of width and height gives the landscape width whatever
                // orientation displayMetrics was last measured in.
                params.width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2;
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                relativeParams.removeRule(RelativeLayout.BELOW);
                relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                relativeParams.addRule(RelativeLayout.RIGHT_OF, R.id.pager);
                relativeParams.bottomMargin = 0;
                relativeParams.topMargin = 0;
                relativeParams.leftMargin = 0;
                relativeParams.rightMargin = 0;
                relativeParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mapView.setLayoutParams(relativeParams);
            } else {
                mapView.setVisibility(View.GONE);
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            pager.setLayoutParams(params);
        }

        AbsPlayView absPlayView = (AbsPlayView) currentView;
        absPlayView.updateLayout(isProtrait, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Only children attached to the pager are reached; with the offscreen limit of 1 set in
     * createPagerAdapter, these are the current page and its neighbours.
     */
    public void stopAllPlayers() {
        if (null != pager) {
            int viewCount = pager.getChildCount();
            for (int i = 0; i < viewCount; ++i) {
                View view = pager.getChildAt(i);
                if (null != view && view instanceof AbsPlayView) {
                    AbsPlayView playTextureView = (AbsPlayView) view;
                    playTextureView.stop();
                    Logger.info(tag, "stop PlayTextureView :" + i);
                }
            }
        }
    }

    /**
     * The condition reduces to !isNeedConfirm || isDeleted: the dialog path passes (true, false)
     * and deletes, while onActivityResult passes (resultCode != RESULT_CANCELED, true) and deletes
     * only when the system request was not cancelled.
     */
    public final void deleteCurrentFile(boolean isDeleted, boolean isNeedConfirm) {

        if (!isNeedConfirm || (isNeedConfirm && isDeleted)) {
            if (fileManager.deleteFile(fileList.get(currentIndex), 2)) {
                removeCurrentItem();
            } else {
                showToast(R.string.comm_file_del_failed);
            }
        }
    }

    public void takeSnapshot(final String outFilePath) {
        if (isSnapshotting) {
            return;
        }
        isSnapshotting = true;
        // The player is read on the UI thread and captured for the background call; the result is
        // handled back in onPostExecute.
        if (currentView != null && currentView instanceof AbsPlayView) {
            final AbsPlayView absPlayView = (AbsPlayView) currentView;
            final VideoPlayer tmpPlayer = absPlayView.getMediaPlayer();
            new BackgroundTask<Void, Boolean>() {
                @Override
                public Boolean doInBackground(Void v) {
                    return tmpPlayer.snapshot(outFilePath);
                }

                @Override
                public void onPostExecute(Boolean isSuccess) {
                    if (isSuccess) {
                        showToast(R.string.comm_btn_snapshot_success);
                        // A successful snapshot is registered with the local resource service so
                        // it appears in the album.
                        LocalVideoPlayerActivity.this.albumService.localResService.newFileSave(outFilePath);
                    } else {
                        showToast(R.string.comm_btn_snapshot_failed);
                    }
                    isSnapshotting = false;
                }
            }.execute();
        } else {
            isSnapshotting = false;
        }
    }

    /**
     * Joins the user image folder, the formatted current time and the "_snap.jpg" suffix.
     */
    public String buildSnapshotPath() {
        return StorageMgr.USER_IMG_PATH + snapshotDateFormat.format(System.currentTimeMillis()) + "_snap.jpg";
    }

    public boolean isPlayControllerEnabled() {
        return true;
    }

    /**
     * Decides whether createPlayView shows the speed control; hidden in veecar mode.
     */
    public boolean isScaleEnabled() {
        return !OemUtils.isAnyAppMode(AppMode.veecar);
    }

    /**
     * Hook called by startPlayback before layout and decoder setup; empty here.
     */
    public void onPlayStarted(String newFilePath) {
        //do nothing
    }

    /**
     * An MP4 extension ends with a toast. MJPEG files first show a confirm dialog with an
     * estimate; other formats convert at once.
     */
    public void onToMp4Click() {
        final VVideo vVideo = videoList.get(currentIndex);
        if (vVideo.getLocalUrl().toLowerCase().endsWith("mp4")) {
            showToast(R.string.msg_to_mp4_already);
        } else if (VideoLib.getInstance().getVideoCodecId(vVideo.getLocalUrl()) == VideoLib.AV_CODEC_ID_MJPEG){
            // Duration is in seconds here, as getDurationText scales it by 1000 to milliseconds;
            // for 300 s the estimate is 300 * 2 * 60 / 15 / 60 = 40, filled into the prompt text.
            int est = (int) (vVideo.getDuration() * 2L * 60L / 15L / 60L);
            String msg = String.format(getString(R.string.convert_to_mp4_promp), est + "");
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, msg, "DO_VIDEO_DLG");
            dialog.setConfirmText(getString(R.string.comm_btn_confirm));
            dialog.setConfirmColor(R.color.color_front_warn);
            dialog.setOnConfirmListener(v -> LocalVideoPlayerActivity.this.onConvertDialogConfirm(dialog, vVideo, v));
            dialog.show(this);
        } else {
            startConvertToMp4(vVideo);
        }
    }

    /**
     * The expected output size is guessed as 66% of the source, for example 100,000,000 bytes
     * gives 66,000,000, and drives the progress percentage. Players are stopped before the
     * converter reads the file.
     */
    public final void startConvertToMp4(final VVideo vVideo) {
        ProgressDialog progressDialog = ProgressDialog.create(this, getString(R.string.comm_wait_simple), Boolean.TRUE);
        loadingDialog = progressDialog;
        progressDialog.show();
        loadingDialog.show(this, 900);
        stopAllPlayers();
        long srcFileSize = new File(vVideo.getLocalUrl()).length();
        final long finalFileSize = (long) (srcFileSize * 0.66);
        // An AtomicBoolean lets the anonymous poller see a flag that this task changes later.
        final AtomicBoolean stopFlag = new AtomicBoolean(false);
        new BackgroundTask<Void, Integer>() {
            // Set in doInBackground; the final name with the generated base name and an .mp4
            // extension.
            public String outputPath;
            @Override
            public Integer doInBackground(Void v) {
                String rawPath = NameGenerator.generate(vVideo.getLocalUrl(), vVideo.getDuration());
                outputPath = FileUtils2.removeExtension(rawPath) + ".mp4";
                // Output goes to a temporary name first and is renamed only after a zero return,
                // so a failed run leaves no file under the final name.
                String tmpPath = FileUtils2.removeExtension(rawPath) + ".mp4_tmp.mp4";
                final File resultFile = new File(tmpPath);
                // Reports progress from the growing temp file until conversion ends
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        while(!stopFlag.get()) {
                            // Stops polling when the temp file is within 1000 bytes of the
                            // estimate, since the percentage cannot grow past that point.
                            if (resultFile.length() >= (finalFileSize - 1000L)) {
                                break;
                            }
                            // For example 33,000,000 bytes written of an estimated 66,000,000
                            // gives 50.
                            int progress = (int) (resultFile.length() * 100L / finalFileSize);
                            Message msg = Message.obtain();
                            msg.what = TO_MP4_PROGRESS;
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                            ThreadUtils.sleep(200L);
                        }
                        // 100 is posted only if the size threshold ended the loop; if conversion
                        // finished first the flag is set, nothing is posted and onPostExecute
                        // dismisses the dialog.
                        if (!stopFlag.get()) {
                            Message msg = Message.obtain();
                            msg.what = TO_MP4_PROGRESS;
                            msg.arg1 = 100;
                            handler.sendMessage(msg);
                        }
                    }
                };
                new Thread(runnable, "conver_tomp4_video").start();
                int ret = VideoConverter.convert(vVideo.getLocalUrl(), tmpPath);
                stopFlag.set(true);
                // A zero return means success: the temp file is renamed and registered with the
                // album; on any other value the partial temp file is deleted.
                if (ret == 0) {
                    resultFile.renameTo(new File(outputPath));
                    ((AlbumService) DalterexSDK.getModule("module_album")).localResService.newFileSave(outputPath);
                } else {
                    if (resultFile.exists()) {
                        resultFile.delete();
                    }
                }
                return ret;
            }

            @Override
            public void onPostExecute(Integer i) {
                // Returns without touching the dialog or toasts when the activity is gone; on
                // success the player closes itself with finish().
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
                loadingDialog = null;
                if (i == 0) {
                    showToast(R.string.msg_to_mp4_success);
                    finish();
                } else {
                    showToast(R.string.msg_to_mp4_failed);
                }
            }
        }.execute();
    }

    /**
     * Builds one play view per entry of fileList. getItemPosition returns POSITION_NONE so every
     * page is rebuilt after notifyDataSetChanged, which keeps pages in step when removeCurrentItem
     * or onReceiveAlbumMsg shift indexes.
     */
    public class PlayerPagerAdapter extends PagerAdapter implements PlayerControllerGestureLayout.OnScaleListener {

        @Override
        public void setPrimaryItem(View container, int position, Object object) {

            // Scrolling is turned back on when a new page becomes primary, because a zoom on the
            // previous page may have turned it off in onScaleChanged.
            if (currentView != object) {
                pager.setScrollEnable(true);
            }
            currentView = (View) object;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 :
                    fileList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The player is released and the scale listener, reached through the view tag set in
            // createPlayView, is detached before the view leaves the container.
            if (null != object && object instanceof AbsPlayView) {
                AbsPlayView view = (AbsPlayView) object;
                view.release();
                SimplePlayerControllerLayout controllerLayout =
                        (SimplePlayerControllerLayout) view.getTag(R.id.play_controller_layout);
                controllerLayout.setOnScaleListener(null);
            }
            container.removeView((View) object);
            Logger.info(tag, "destory item :" + position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.info(tag, "instantiate item :" + position);
            return createPlayView(container, this, position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object item) {
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void onScaleChanged(ScaleGestureDetector detector, int scaleMode, float scale, boolean isSlippery) {
            // Swiping between files is only allowed at scale 1 or while the gesture layout reports
            // a slippery move, so a zoomed frame can be panned without changing pages.
            pager.setScrollEnable(scale == 1 || isSlippery);
        }
    }



    /**
     * Inflates a page, wires its controller to the adapter for scale events and to
     * controllerListener for OSD events, and shows a cover from the file's thumbnail. The
     * controller is stored in the view tag for destroyItem, and the view is added at index 0 of
     * the parent.
     */
    public View createPlayView(ViewGroup parent, PlayerPagerAdapter adapter, int position) {
        PlayViewLayout view;
        view = (PlayViewLayout) LayoutInflater.from(this).inflate(R.layout.video_listitem_pager, parent, false);
        view.setCacheParentLayout(false);
        view.setHwDecodeMode(true);
        view.setPlayLoop(false);
        SimplePlayerControllerLayout controllerLayout =
                (SimplePlayerControllerLayout) view.findViewById(R.id.play_controller_layout);
        controllerLayout.setOnScaleListener(adapter);
        view.controllerLayout = controllerLayout;
        // Initial decode type follows useHwDecode: 3 when true, 4 when false; updatePlayerMode may
        // change it per file before play.
        view.setDecodeType(useHwDecode ? 3 : 4, null);
        controllerLayout.setOsdOnShowListener(controllerListener);
        controllerLayout.setRemotePlay(false);
        controllerLayout.setPlayerLib(view.playerLib);
        controllerLayout.setSpeedVisible(isScaleEnabled());
        controllerLayout.setSupportShowPlayBtn(false);
        if (!isPlayControllerEnabled()) {
            controllerLayout.hideProgressInfo();
        }
        view.setPlaybackCover(videoList.get(position).getLocalUrl(),
                getThumbnailPath(position),
                false);
        view.setTag(R.id.play_controller_layout, controllerLayout);
        parent.addView(view, 0);
        return view;
    }

    /**
     * The path is copied into a final local when scheduling, so a later change to currentPath or
     * the lists does not change which file this runnable plays.
     */
    public void playVideoDelayed(final int position, final long seekPos, long delay) {
        currentPath = fileList.get(position);
        if (pendingLoadRunnable != null) {
            handler.removeCallbacks(pendingLoadRunnable);
        }
        final String path = currentPath;
        pendingLoadRunnable = new Runnable() {
            @Override
            public void run() {
                startPlayback(path, seekPos);
            }
        };
        runOnUiThreadDelayed(pendingLoadRunnable, delay);
    }

    /**
     * Mirrors OSD visibility onto the activity bars only in landscape; a play click restarts the
     * current file from -1 with no delay.
     */
    public SimplePlayerControllerLayout.OsdListener controllerListener = new SimplePlayerControllerLayout.OsdListener() {
        @Override
        public void onOsdVisibilityChanged(boolean isVisible) {
            if (isLandscape()) {
                setControllerVisible(isVisible, true);
            }
        }

        @Override
        public void onPlayClicked() {
            playVideoDelayed(currentIndex, -1L, 0L);
        }
    };

    /**
     * With isNeedAnim the status bar, controller and bottom areas follow visible; without it they
     * go to the fixed portrait state: status bar and controller shown, bottom controls and bottom
     * bar hidden.
     */
    public void setControllerVisible(boolean visible, boolean isNeedAnim) {
        if (isNeedAnim) {
            setStatusBarVisible(visible);
            controllerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomControls.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (showBottomBar) bottomBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            setStatusBarVisible(true);
            controllerLayout.setVisibility(View.VISIBLE);
            if (showBottomBar) bottomBarView.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
        }
    }

    public void reloadCurrent() {
        playVideoDelayed(currentIndex, -1L, 50L);
    }

    /**
     * Only acts in mode 0. The AR hint shows for files that are neither MP4 nor playable by
     * FileUtils2.
     */
    public void updateBottomControls() {
        if (mode != 0) {
            return;
        }
        VVideo mVVideo = videoList.get(currentIndex);
        if (isArEnabled) {
            if (mVVideo.getLocalUrl().toLowerCase().endsWith("mp4") || FileUtils2.isPlayableFile(mVVideo.getLocalUrl())) {
                arHintView.setVisibility(View.GONE);
            } else {
                arHintView.setVisibility(View.VISIBLE);
            }
        }
        // Files of make type 10 hide share, edit, snapshot and convert actions
        boolean isShownMagicBtn = !(mVVideo.getMakeType() == 10);
        ViewUtils.setVisible(isShownMagicBtn, shareLayout, editLayout, snapshotLayout, toMp4Layout);
    }

    /**
     * Portrait shows the portrait bar and fixed controls with dark title and back icon; landscape
     * hides them and lets the OSD drive visibility. Player layout is recomputed last so the pager
     * and map fit the new orientation.
     */
    public void updateOrientation() {
        Logger.info(tag, "updateOrientation, isPortrait:" + isPortrait());
        if (isPortrait()) {
            portraitBar.setVisibility(View.VISIBLE);
            setControllerVisible(true, false);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
            titleView.setTextColor(this.getColor(R.color.color_font_normal));
            backView.setImageResource(R.drawable.common_nav_back_black);
        } else {
            portraitBar.setVisibility(View.GONE);
            setControllerVisible(false, true);
            titleView.setTextColor(this.getColor(R.color.white_full));
            backView.setImageResource(R.drawable.common_nav_back_white);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(R.drawable.round_gray_preview_action);
        }
        ViewUtils.setVisible(shouldShowMap() && isPortrait(), navigationView);
        updatePlayerLayout(isPortrait());
    }


    /**
     * Hardware decoding is chosen for MOV/AVI/TS files, the special stick model or MJPEG video.
     * The type is reset when that choice differs from useHwDecode, or when the view already uses
     * type 3 with playState 1; for example an H.264 MP4 with useHwDecode false keeps its type
     * unless that second case holds, in which case it is set to 4.
     */
    public void updatePlayerMode(String path) {
        if (mode == 0) {
            int playMode;
            boolean isHardwarePlayer = SocUtils.isMovAviTsFile(path) || SocUtils.isStickSpecialModel() || VideoLib.getInstance().getVideoCodecId(path) == VideoLib.AV_CODEC_ID_MJPEG;
            PlayViewLayout currentView1 = (PlayViewLayout) currentView;
            if (isHardwarePlayer != useHwDecode || (currentView1.decodeType == 3 && currentView1.playState == 1)) {
                playMode = isHardwarePlayer ? 3 : 4;
                currentView1.setDecodeType(playMode, null);
            }
        }
    }

    /**
     * Called from onCreate with true, so the portrait branch sets the top margin to the status bar
     * height. In landscape for other app modes, the 16:9 pager is centred on the longer side less
     * 45 dp: width 1080 and height 2340 give 1170 - 45 dp - 303.
     */
    public void updatePlayerSize(boolean isPortrait) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        int width = displayMetrics.widthPixels;
        layoutParams.width = width;
        layoutParams.height = width * 9 / 16;
        if (!isPortrait && DalterexSDK.appMode != AppMode.papago && DalterexSDK.appMode != AppMode.gosafe) {
            layoutParams.topMargin = Math.max(width, displayMetrics.heightPixels) / 2
                    - ScreenUtils.dp2px(this, 45.0F)
                    - layoutParams.height / 2;
        } else {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.action_status_bar_height);
        }
        pager.setLayoutParams(layoutParams);
    }

    @Override
    public void onShareClick() {
        VBaseFile mFiLe = videoList.get(currentIndex);
        // MJPEG files cannot be shared and the user is asked to convert them to MP4 first.
        if (VideoLib.getInstance().getVideoCodecId(mFiLe.getLocalUrl()) == VideoLib.AV_CODEC_ID_MJPEG) {
            showToast(R.string.share_need_mp4);
            return;
        }
        // Make type 10 files are shared as audio, all others as video.
        boolean isSpecialAudioPic = mFiLe.getMakeType() == 10;
        ShareManager.getInstance().share(this, mFiLe.getLocalUrl(), isSpecialAudioPic ? ShareManager.SHARE_TYPE_AUDIO : ShareManager.SHARE_TYPE_VIDEO);
    }

    @Override
    public void onEditClick() {
        VVideo vVideo = videoList.get(currentIndex);
        // Editing is refused while CarDetUtils reports this file as the current one, with a
        // message that analysis has started.
        if (CarDetUtils.isCurrentVideo(vVideo.getLocalUrl())) {
            showLongToastText(getString(R.string.msg_ar_video_analzye_start) + "," + getString(R.string.comm_wait_simple));
            return;
        }
        stopAllPlayers();
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("key_src_video_path", vVideo.getLocalUrl());
        // Duration is passed in milliseconds.
        intent.putExtra("key_video_duration", vVideo.getDuration() * 1000L);
        startActivityForResult(intent, KEY_FILTER_VIDEO_REQUEST);
    }

    @Override
    public void onDeleteClick() {
        // Guards against an index left outside fileList after deletions.
        if (currentIndex >= fileList.size() || currentIndex < 0) {
            showToast(R.string.album_con_deleted_file);
            return;
        }
        // Falls back to the app's own dialog when the system delete request cannot be made
        if ((ByteUtils.needsConfirm() && !MediaFileUtils.requestDeletePermission(this, 13666, fileList.get(currentIndex), 2))
                || !ByteUtils.needsConfirm()) {
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.comm_confirm_delete), "DO_VIDEO_DLG");
            dialog.setConfirmText(getString(R.string.comm_btn_delete));
            dialog.setConfirmColor(R.color.color_front_warn);
            dialog.setOnConfirmListener(v -> LocalVideoPlayerActivity.this.onDeleteDialogConfirm(dialog, v));
            dialog.show(this);
        }
    }

    /**
     * Removes the current entry from both lists, then clamps the index: with 3 files and index 2,
     * deleting leaves size 2 and index 2 becomes 1. Empty lists end the activity; otherwise the
     * new current file is played after 50 ms.
     */
    public void removeCurrentItem() {
        showToast(R.string.comm_file_del_done);
        fileList.remove(currentIndex);
        videoList.remove(currentIndex);
        indicator.setTotal(videoList.size());
        fileAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        if (fileList.size() > 0) {
            if (currentIndex >= fileList.size()) {
                currentIndex = fileList.size() - 1;
            }
            fileAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            pager.setCurrentItem(currentIndex);
            onFilePageChanged(currentIndex);
            playVideoDelayed(currentIndex, -1L, 50L);
        } else {
            finish();
        }
    }

    @Override
    public String getThumbnailPath(int position) {
        return fileManager.getFileThumbnail(fileList.get(position), 2);
    }

    @Override
    public String getDurationText(int position) {
        return TimeFormatter.formatDuration(videoList.get(position).getDuration() * 1000L);
    }

    @Override
    public long getFileSize2(int index) {
        return videoList.get(index).getFileSize();
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        // Keeps at most one page on each side alive, which limits how many players stopAllPlayers
        // and onDestroy have to handle.
        pager.setOffscreenPageLimit(1);
        return new PlayerPagerAdapter();
    }

    @Override
    public void initViews() {
        super.initViews();
        mapView = (VerticalMapView) findViewById(R.id.sport_vermap);
        topBarView.setVisibility(View.GONE);
        shareLayout.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.VISIBLE);
        snapshotLayout.setVisibility(View.VISIBLE);
        // AR support is decided once here; updateBottomControls reads it for each page.
        isArEnabled = SocUtils.isSportModeSupported() && mode == 0;
        arHintView.setVisibility(isArEnabled ? View.VISIBLE : View.GONE);
        bottomControls.setVisibility(View.GONE);
        toMp4Layout.setVisibility(View.VISIBLE);
        toMp4Layout.setOnClickListener(this);
        snapshotLayout.setOnClickListener(this);
    }

    public void onActionOrientationSwitch(View v) {
        if (isLandscape()) {
            refreshPortrait();
        } else {
            refreshLandscape();
        }
    }

    /**
     * In landscape, back switches to portrait instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape()) {
            onActionOrientationSwitch(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13666 is the request code passed to MediaFileUtils.requestDeletePermission in
        // onDeleteClick.
        if (requestCode == 13666) {
            deleteCurrentFile(resultCode != RESULT_CANCELED, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.file_report_file_btn_lay:
                if (mode != 0) {
                    return;
                }
                VVideo mFiLe = videoList.get(currentIndex);
                // A stored ReportInfo JSON supplies the default type and tags; when it cannot be
                // parsed a new empty ReportInfo is used.
                String fileInfoStr = PreferenceStore.getString("reportFileInfo_tagstring", "");
                ReportInfo reportInfo = JsonUtils.fromJson(ReportInfo.class, fileInfoStr);
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                ReportLauncher.launch(this, 1, mFiLe.getLocalUrl(), mFiLe.getDuration() * 1000L, reportInfo.type, reportInfo.tags);
                break;
            case R.id.file_tomp4_lay:
                onToMp4Click();
                break;
            case R.id.file_snapshot_btn_lay:
            case R.id.landscape_file_snapshot:
                takeSnapshot(buildSnapshotPath());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The black status bar style applies only when the status_bar_black string is non-empty
        // and the screen is portrait.
        setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)) && isPortrait());
        updateOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.keepScreenOn(this);
        updatePlayerSize(true);
        useHwDecode = SocUtils.isStickSpecialModel();
        // Registered here and unregistered in onDestroy, so album messages reach onReceiveAlbumMsg
        // only while the activity lives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Every attached player is released and the pager set to null; stopAllPlayers checks for
        // null pager, and the adapter and other callers reach pager directly.
        if (null != pager) {
            pager.destroyDrawingCache();
            int viewCount = pager.getChildCount();
            for (int i = 0; i < viewCount; ++i) {
                View view = pager.getChildAt(i);
                if (view instanceof AbsPlayView) {
                    AbsPlayView view2 = (AbsPlayView) view;
                    view2.release();
                    Logger.info(tag, "destory PlayTextureView :" + i);
                }
            }
            pager.removeAllViews();
            pager = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlbumMsg(AlbumEBusMsg msg) {
        Logger.info(tag, "[[eventBus]], new msg received:" + msg.msgId);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        switch (msg.msgId) {
            // For this message id the param is taken as a new file, inserted at the front of both
            // lists and made current at index 0.
            case 197637:
                VBaseFile video = (VBaseFile) msg.param;
                fileList.add(0, video.getLocalUrl());
                videoList.add(0, (VVideo) video);
                indicator.setTotal(videoList.size());
                fileAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
                currentIndex = 0;
                pager.setCurrentItem(currentIndex);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In mode 0 a file deleted while the activity was away is removed instead of played; other
        // modes play after 200 ms without the check.
        if (mode == 0) {
            if (new File(fileList.get(currentIndex)).exists()) {
                playVideoDelayed(currentIndex, -1L, 200L);
            } else {
                removeCurrentItem();
            }
        } else {
            playVideoDelayed(currentIndex, -1L, 200L);
        }
    }

    @Override
    public void handleCustomMessage(Message msg) {
        if (msg.what == TO_MP4_PROGRESS) {
            if (null != loadingDialog) {
                ((ProgressDialog)loadingDialog).setMessage(MessageFormat.format(getString(R.string.comm_convert_simple), msg.arg1));
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        Logger.info(tag, "page selected:" + position);
        // Returns before the first page is primary, when there is no current view yet.
        if (currentView == null) {
            return;
        }
        int count = pager.getChildCount();
        Logger.info(tag, "fileViewPager count:" + count);
        for (int i = 0; i < count; ++i) {
            View view = pager.getChildAt(i);
            if (view instanceof AbsPlayView) {
                Logger.info(tag, "stop player:" + i);
                AbsPlayView absPlayView = (AbsPlayView) view;
                absPlayView.stop();
            }
        }
        // All attached players are stopped first, then the current file is scheduled after 50 ms.
        reloadCurrent();
    }

}
