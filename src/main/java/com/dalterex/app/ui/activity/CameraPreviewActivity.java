/*
 * Shows the live video from the connected camera and drives its controls: snapshot, video and
 * audio recording, microphone, mirroring, camera switching, work mode, live mode, video lock, and
 * the way out to the album and settings pages. onCreate binds the views, picks a render surface
 * from the decoder type, and builds the player and a PreviewController; onResume starts the live
 * stream, and onPause, onBackPressed and onDestroy stop it and log out. Device commands run in
 * BackgroundTask doInBackground off the UI thread, and views are updated in onPostExecute. The
 * shared operationIdle flag lets only one such action run at a time, and the living flag in the
 * synchronized startLive and stopLive keeps the stream from being started or stopped twice. Device
 * state changes arrive as EventBus messages on the main thread, and handler messages drive the
 * duration text, the OSD clock, play retries and popup dismissal.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortenia.ffmpegLib.ffmpegWrapper;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.camera.service.HeartbeatMgr;
import com.dalterex.app.ui.activity.abs.AbsPlayerUiActivity;
import com.dalterex.app.ui.fw.soltezo.DataTplViewLayout;
import com.dalterex.app.ui.widget.imageview.RecycledImageView;
import com.dalterex.app.ui.widget.sport.views.VerticalPanelView;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;
import com.dalterex.base.widget.dialogs.MyLoadingView;
import com.dalterex.libs.player.EventHandler;
import com.dalterex.libs.transport.model.CommandResult;
import com.xiaojinzi.component.anno.RouterAnno;

import tortenia.com.GPCamLib.CamWrapper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimerTask;

import api.ApiCaller;
import app.camera.CamCommand;
import app.camera.GoPlusUtilsKt;
import util.StringUtils;
import tools.TimeFormatter;
import common.VideoSizeUtils;
import component.AppComponent;
import factory.PlayerFactory;
import dialogs.ProgressDialog;
import app.location.util.GpsUtils;
import app.oem.OemUtils;
import util.OptionIndexUtils;
import media.PlayerControl;
import player.VideoPlayer;
import popup.PopupUtils;
import preview.PreviewController;
import api.Api4Manager;
import helper.ScreenUtils;
import app.soc.SocUtils;
import app.startup.ActivityStack;
import app.startup.ErrCodeTranslator;
import app.ui.SdCardStatusText;
import stream.StreamPlayer;
import task.BackgroundTask;
import app.toast.ToastUtils;
import app.tpl.DataStyleTplMgr;
import udp.DeviceUdpListener;
import util.Logger;
import util.NamedThread;
import util.RecordDurationTimer;
import util.ThreadUtils;
import util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouterAnno(
        host = "app",
        path = "device_preview"
)
public class CameraPreviewActivity extends AbsPlayerUiActivity<PreviewController> {
    /**
     * Fetched from DalterexSDK in onCreate. Its cmdSender issues every device command here, and
     * its curWorkMode, cachePriviewBitmap and isArValid fields are shared with other screens.
     */
    public CameraService cameraService;
    /**
     * Created in initPlayerView once the player is fully configured, released and set to null in
     * onDestroy. It owns the actual live start, stop and restart and supplies preview bitmaps.
     */
    public PreviewController previewController;
    /**
     * The stick device from cameraService. Its params, status and recordInfo fields are read for
     * nearly every visibility and guard decision and are updated by the command layer while this
     * page runs.
     */
    public Device device;
    //is going to switch microphone
    public boolean micSwitching = false;
    /**
     * Built in initPlayerView with at most 3 simultaneous streams and used only for the snapshot
     * click sound; onDestroy unloads the sample and releases the pool.
     */
    public SoundPool soundPool;
    public DataTplViewLayout watermarkLayout;
    public ViewGroup surfaceLayout;
    public TextView playErrInfo;

    /**
     * True until the first onResume background start completes. While it is set, onResume closes
     * the RTSP demuxer, logs on, may query the mic state, and may schedule the one-time resolution
     * hint popup.
     */
    public boolean resHitPending = true;
    public ImageView recordVerImage, mirrorVerImage, recordHorImage, recordSportImage;

    public View mirrorHorLayout;

    public ImageView switchCameraVerImage;

    public ImageView switchCameraHorImage;
    public View noSportPanel;
    public ImageView micVerImage, micHorImage;




    public ImageView snapshotProgressHor, snapshotProgressVer, snapshotProgressSport;
    public ViewGroup snapshotHorLayout, snapshotVerLayout, snapshotSportLayout;

    public RelativeLayout mediaLoadingLayout;
    public ViewGroup osdLayout;
    public TextView osdDateText;
    /**
     * Stays -1 until soundPool.load in initPlayerView returns the sample id that playSnapshotSound
     * plays.
     */
    public int snapshotSoundId = -1;
    public ImageView recProgressHor, recProgressVer, recProgressSport;
    public LinearLayout snapshotRecHorLayout;

    public RecycledImageView surfaceThumb;
    /**
     * Cleared for one device family in initPlayerView, so the cached preview bitmap is never laid
     * over the surface as a cover while the stream starts.
     */
    public boolean showSurfaceThumb = true;
    public ImageView snapshotThumb;
    /**
     * Only the landscape tap handler and adjustLayoutForOrientation change this. Landscape starts
     * with the bars hidden, and each tap on the surface flips it.
     */
    public boolean actionBarShown = true;
    public TextView previewResWarnText;

    /**
     * True when the capability reports a sport panel and the screen is portrait. While set, the
     * horizontal switch-camera and mic buttons are also shown in portrait next to the sport panel.
     */
    public boolean dualCamActive = false;
    /**
     * onPlayerError retries up to this many times. onPlayerOutput resets playRetryCount to 0, so
     * the limit counts consecutive failures.
     */
    public static int maxPlayRetry = 5;

    public View recordStatusLayout;
    public ImageView recordNormalStatus, recordSensorStatus;
    public TextView recTitleText, recDurationText;
    /**
     * Exists only while recording on a device with record-time support. updateRecordUi creates it,
     * and both the stop branch of updateRecordUi and onPause cancel it and set it to null.
     */
    public RecordDurationTimer recDurationTimer;
    /**
     * The player's mirror state after the last local toggle. onActionSwitchCamera reapplies it
     * when moving to a camera other than index 0.
     */
    public boolean rearMirrorStatus;
    public View resHitAnchor;
    public PopupWindow resHitPopup;
    public RelativeLayout mediaLayout;
    public RelativeLayout actionBarHorLayout;
    public ImageView sportPanelSwitch;
    public VerticalPanelView sportPanel;

    public SurfaceView surfaceView;
    public GLSurfaceView glSurfaceView;
    public TextureView textureView;
    // for the OSD date text
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Replaced in bindViews by SocUtils.getDecoderType. Type 8 selects the GL surface, 10 or 12
     * select the TextureView, and any other value uses the plain SurfaceView.
     */
    public int previewType = 9;
    /**
     * Gate shared by all user actions: each action returns early with a wait toast when this is
     * false, clears it while its command runs, and sets it back in its completion path.
     */
    public boolean operationIdle = true;
    public VideoPlayer player;

    public int playRetryCount = 0;//播放重试次数
    /**
     * stopLive sets this false after stopping the controller, and startLive sets it true before
     * starting it. onPlayerError also clears it so that the retry's startLive is not skipped.
     */
    public boolean living = false;//是否在播放


    @Override
    public VideoPlayer getPlayer() {
        return null;
    }


    /**
     * Order matters: device must be set before bindViews, which reads its params, and bindViews
     * must run before initPlayerView, which uses the bound views and previewType. The EventBus
     * registration here is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        // The second argument is the inverse of the status_bar_black string resource.
        // adjustLayoutForOrientation recomputes it, also requiring portrait.
        setStatusBarStyle(0x0, !StringUtils.isTrue(getString(R.string.status_bar_black)));
        sportPanel = findViewById(R.id.sport_panel);
        sportPanel.setCycleSpeedVisible(View.GONE);
        cameraService = DalterexSDK.getModule(CameraService.class);
        device = cameraService.getStickDevice();
        // Clears any leftover operating mark, so record status events are not treated as belonging
        // to an action in progress when the page opens.
        device.recordInfo.isOperating = false;
        bindViews();
        initPlayerView();
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up the views and sets their first visibility from device capabilities, vendor checks
     * and orientation. Orientation-dependent parts are set again in adjustLayoutForOrientation and
     * onResume.
     */
    public final void bindViews() {
        mediaLayout = findViewById(R.id.rl_media_layout);
        surfaceLayout = findViewById(R.id.ll_surface_layout);
        watermarkLayout = findViewById(R.id.sport_watermark);
        mediaLoadingLayout = findViewById(R.id.rl_media_loading_layout);
        playErrInfo = findViewById(R.id.play_err_info);
        MyLoadingView view = findViewById(R.id.wait_progress);
        view.setTextVisibility(View.GONE);
        surfaceView = findViewById(R.id.surface_view);
        glSurfaceView = findViewById(R.id.gl_surface_view);
        textureView = findViewById(R.id.texture_surface_view);

        sportPanelSwitch = findViewById(R.id.tv_sport_panel_switch);
        // bindDevice returning true means the watermark layout can show this device's data. Only
        // then does the OSD switch appear and the saved preference (default true) get applied.
        // initPlayerView calls bindDevice again before setting the template.
        if (watermarkLayout != null && watermarkLayout.bindDevice(device)) {
            this.sportPanelSwitch.setVisibility(View.VISIBLE);
            setSportOsdVisible(PreferenceStore.get("sport_data_osd_switch_tagboolean", true).booleanValue());
        }
        // Picks exactly one of the three render views to show. initPlayerView later hands the same
        // view to PlayerFactory, so the two branch sets must agree.
        previewType = SocUtils.getDecoderType(device);
        if (8 == previewType) {
            glSurfaceView.setVisibility(View.VISIBLE);
            // GLSurfaceView requires the EGL client version to be set before setRenderer; the
            // ffmpegWrapper singleton then does the GLES 2 drawing.
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(ffmpegWrapper.getInstance());
        } else if (12 == previewType || 10 == previewType) {
            textureView.setVisibility(View.VISIBLE);
        } else {
            surfaceView.setVisibility(View.VISIBLE);
        }

        surfaceThumb = findViewById(R.id.iv_surface_thumb);
        snapshotRecHorLayout = findViewById(R.id.iv_snapshot_rec_hor);

        previewResWarnText = findViewById(R.id.preview_res_warn_txt);
        // The resolution warning text is shown only for the device family that
        // OemUtils.isCzsFamily matches.
        previewResWarnText.setVisibility(OemUtils.isCzsFamily(device) ? View.VISIBLE : View.GONE);
        noSportPanel = findViewById(R.id.no_sport_panel);
        micVerImage = findViewById(R.id.iv_mic_ver);
        micHorImage = findViewById(R.id.iv_mic_hor);
        recordVerImage = findViewById(R.id.iv_record_ver);
        recordHorImage = findViewById(R.id.iv_record_hor);
        recordSportImage = findViewById(R.id.iv_record_sport);
        snapshotThumb = findViewById(R.id.iv_snapshot_thumb);

        switchCameraHorImage = findViewById(R.id.switch_camera_btn_hor);
        switchCameraVerImage = findViewById(R.id.switch_camera_btn_ver);
        // With one camera or none there is nothing to switch to, so both switch buttons are
        // hidden. Later code repeats this check before showing them.
        if (device.params.getCamCount(device) <= 1) {
            switchCameraHorImage.setVisibility(View.GONE);
            switchCameraVerImage.setVisibility(View.GONE);
        }
        mirrorVerImage = findViewById(R.id.iv_mirror_ver);
        mirrorHorLayout = findViewById(R.id.iv_mirror_ly_hor);
        // At most one of the two mirror controls is visible: the horizontal one in landscape, the
        // vertical one in portrait, and both only when SocUtils reports a front camera.
        mirrorHorLayout.setVisibility(
                SocUtils.shouldShowFrontCamera(device) && isLandscape() ? View.VISIBLE : View.GONE);
        mirrorVerImage.setVisibility(
                SocUtils.shouldShowFrontCamera(device) && !isLandscape() ? View.VISIBLE : View.GONE);

        micVerImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && !isLandscape() ? View.VISIBLE : View.GONE);
        micHorImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && isLandscape() ? View.VISIBLE : View.GONE);
        snapshotHorLayout = findViewById(R.id.layout_snapshot_hor);
        snapshotProgressHor = findViewById(R.id.iv_snapshot_progress_hor);
        snapshotVerLayout = findViewById(R.id.layout_snapshot_ver);
        snapshotProgressVer = findViewById(R.id.iv_snapshot_progress_ver);
        snapshotSportLayout = findViewById(R.id.iv_snapshot_sport);
        snapshotProgressSport = findViewById(R.id.iv_snapshot_progress_sport);
        osdLayout = findViewById(R.id.preview_osd_ly);
        osdDateText = findViewById(R.id.preview_osd_date_txt);
        recProgressHor = findViewById(R.id.iv_rec_progress_hor);
        recProgressVer = findViewById(R.id.iv_rec_progress_ver);
        recProgressSport = findViewById(R.id.iv_rec_progress_sport);
        recordStatusLayout = findViewById(R.id.record_status_layout);
        recordNormalStatus = findViewById(R.id.iv_record_normal_status);
        recordSensorStatus = findViewById(R.id.iv_record_sensor_status);
        // The sensor-recording icon follows isSensorRecOn. Event handling and onActionLockVideo
        // refresh it later.
        recordSensorStatus.setVisibility(device.recordInfo.isSensorRecOn ? View.VISIBLE : View.GONE);
        recTitleText = findViewById(R.id.tv_rec_title);
        recDurationText = findViewById(R.id.tv_rec_duration);
        // Both record button groups and their divider are removed when the capability manager
        // reports no record buttons.
        if (!AppComponent.getInstance().capabilityMgr.getCapability(device).hasRecordButtons()) {
            findViewById(R.id.layout_rec_hor).setVisibility(View.GONE);
            findViewById(R.id.layout_rec_ver).setVisibility(View.GONE);
            findViewById(R.id.layout_rec_ver_line).setVisibility(View.GONE);
        }
        actionBarHorLayout = findViewById(R.id.acitonbar_layout_hor);
        if (OemUtils.canLockVideo(device)) {
            findViewById(R.id.layout_video_lock_ver).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_video_lock_hor).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_rec_ver_line2).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_lock_sport).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_video_lock_hor).setVisibility(View.GONE);
            findViewById(R.id.layout_video_lock_ver).setVisibility(View.GONE);
            findViewById(R.id.layout_rec_ver_line2).setVisibility(View.GONE);
            findViewById(R.id.iv_lock_sport).setVisibility(View.GONE);
        }
        // The two branches are exclusive: one device family gets the live-mode button, and
        // otherwise four listed app modes get the resolution hint anchor. resHitAnchor stays null
        // in every other case.
        if (OemUtils.isSpecialSargoDevice(device)) {
            findViewById(R.id.iv_live_mode_ver).setVisibility(View.VISIBLE);
        } else if (OemUtils.isAnyAppMode(AppMode.Viidure, AppMode.papago, AppMode.gosafe, AppMode.gocam)) {
            resHitAnchor = findViewById(R.id.iv_res_hit);
            resHitAnchor.setVisibility(View.VISIBLE);
        }
        ViewUtils.setVisible(OemUtils.isAiguozheOrUseType3(device), findViewById(R.id.iv_audio_record));
    }



    /**
     * Sets up the sound, the snapshot buttons, the sport panel, and a player configured for the
     * decoder type and device. It then builds the PreviewController and runs the first orientation
     * layout.
     */
    public final void initPlayerView() {
        showSurfaceThumb = !OemUtils.isSpecialSargoDevice(device);
        ((TextView) findViewById(R.id.tv_title_hor)).setText(device.deviceName);
        ((TextView) findViewById(R.id.tv_title_ver)).setText(device.deviceName);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // SoundPool.load is asynchronous. The returned id is stored at once, but a play call made
        // before decoding finishes produces no sound.
        soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(audioAttributes)
                .build();
        snapshotSoundId = soundPool.load(this, R.raw.snapshot, 1);
        boolean isSnapshotDisable = SocUtils.isSnapshotDisabled(device, true);
        snapshotHorLayout.setVisibility(isSnapshotDisable ? View.GONE : View.VISIBLE);
        snapshotVerLayout.setVisibility(isSnapshotDisable ? View.GONE : View.VISIBLE);
        snapshotSportLayout.setVisibility(isSnapshotDisable ? View.GONE : View.VISIBLE);
        // Computed once here and recomputed in onResume and on capability events;
        // adjustLayoutForOrientation only reads it.
        dualCamActive = AppComponent.getInstance().capabilityMgr.getCapability(device).hasSportPanel() && isPortrait();
        sportPanel.setVisibility(dualCamActive ? View.VISIBLE : View.GONE);
        noSportPanel.setVisibility(dualCamActive ? View.GONE : View.VISIBLE);
        if (dualCamActive && !isLandscape()) {
            switchCameraHorImage.setVisibility(
                    device.params.getCamCount(device) > 1 ? View.VISIBLE : View.GONE);
            micHorImage.setVisibility(OemUtils.hasVoiceMicrophone(device) ? View.VISIBLE : View.GONE);
        }
        // The GL path sends a PIP setting of 0 through CamWrapper and skips the transport and
        // buffer settings that the other player types receive below.
        if (8 == previewType) {
            player = PlayerFactory.create(glSurfaceView, this, 8);
            CamWrapper.getComWrapperInstance().GPCamSendGetSetPIP(0);
            // A media-overlay surface sits above other regular SurfaceViews in the window but
            // still behind the window itself, so the overlay controls stay drawable on top.
            glSurfaceView.setZOrderMediaOverlay(true);
        } else {
            boolean useTextureView = (12 == previewType || 10 == previewType);
            if (!useTextureView) {
                surfaceView.setZOrderMediaOverlay(true);
            }

            // TextureView composes inside the view hierarchy, so only the SurfaceView needs the
            // z-order call above.
            player = PlayerFactory.create(useTextureView ? textureView : surfaceView, this, previewType);
            player.playMode = 0;
            player.useTcp = !SocUtils.isPreviewTcpRestricted(device);
            player.lowDelay = SocUtils.isDisabled(device);
            player.autoReconnect = true;
            player.scaleToFit = SocUtils.isNotFitcam();
            player.compatMode = SocUtils.isFhVersionOk(device);
            player.setHardwareDecode(SocUtils.isXmTextDevice(device));

            // Only the first matching branch applies, so a device that is both large-buffer and
            // max-large-buffer gets the 8/4 parameters with size 1500000. Devices matching none of
            // the checks get 6/3 and keep the default buffer size.
            if (SocUtils.isLargeBufferPreview(device)) {
                ((PlayerControl) player).setBufferParams(8, 4);
                ((PlayerControl) player).setBufferSize(1500000);
            } else if (SocUtils.isMaxLargeBufferPreview(device)) {
                ((PlayerControl) player).setBufferParams(24, 6);
                ((PlayerControl) player).setBufferSize(2000000);
                player.autoReconnect = true;
            } else if (device.devType == 8) {
                ((PlayerControl) player).setBufferParams(8, 4);
                ((PlayerControl) player).setBufferSize(1500000);
                player.autoReconnect = true;
            } else {
                ((PlayerControl) player).setBufferParams(6, 3);
            }
            // Only a StreamPlayer for devType 4 exposes a stream handler. It is stored on the
            // Api4Manager singleton so that manager can reach this player's stream.
            if (player instanceof StreamPlayer && device.devType == 4) {
                Api4Manager.getInstance().streamHandler = ((StreamPlayer) player).getStreamHandler();
            }
            if (SocUtils.isBlockedDevice(device)) {
                player.dropLateFrames = true;
            }
        }
        // The data template is tied to the player so the watermark can draw over its video. This
        // requires bindDevice to accept the device, as in bindViews.
        if (watermarkLayout != null && watermarkLayout.bindDevice(device)) {
            watermarkLayout.setDataTpl(DataStyleTplMgr.getInstance().getCurrentTpl(), player);
        }
        // Built last so that it receives the fully configured player. adjustLayoutForOrientation
        // runs afterwards, which lets its non-null check forward the initial size to the
        // controller.
        previewController = new PreviewController(this, player, this);
        adjustLayoutForOrientation();
        // Portrait taps do nothing; in landscape each tap flips actionBarShown and shows or hides
        // the bars together with the status bar.
        surfaceLayout.setOnClickListener(view -> {
            if (isLandscape()) {
                actionBarShown = !actionBarShown;
                setActionBarVisible(actionBarShown);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole layout for the new orientation instead of relying on a recreated
        // activity, so every orientation-dependent visibility is set here.
        adjustLayoutForOrientation();
    }

    /**
     * Switches bars, buttons and margins between portrait and landscape. It then refreshes record
     * and SD text, battery and the album guide, because their visibility also depends on
     * orientation.
     */
    public final void adjustLayoutForOrientation() {
        boolean isLandscape = isLandscape();
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(this);
        findViewById(R.id.acitonbar_layout_hor)
                .setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.acitonbar_layout_ver)
                .setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        snapshotRecHorLayout.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        mirrorHorLayout.setVisibility(SocUtils.shouldShowFrontCamera(device) && isLandscape ? View.VISIBLE :
                View.GONE);
        mirrorVerImage.setVisibility(SocUtils.shouldShowFrontCamera(device) && !isLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_orientation_ver).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_orientation_hor).setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        if (device.params.getCamCount(device) > 1) {
            switchCameraHorImage.setVisibility(isLandscape || dualCamActive ? View.VISIBLE : View.GONE);
            switchCameraVerImage.setVisibility(isLandscape || dualCamActive ? View.GONE : View.VISIBLE);
            switchCameraHorImage.setImageLevel(device.params.camNumIndex);
            switchCameraVerImage.setImageLevel(device.params.camNumIndex);
        }
        findViewById(R.id.rl_ctrl_ver).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        // Dark status-bar content is requested only in portrait and only when the resource does
        // not ask for a black bar.
        setStatusBarStyle(0x0, !StringUtils.isTrue(getString(R.string.status_bar_black)) && !isLandscape);
        RelativeLayout.LayoutParams layoutMediaParams = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutRecParams = (RelativeLayout.LayoutParams) recordStatusLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutSnapshotParams = (RelativeLayout.LayoutParams) snapshotThumb.getLayoutParams();
        if (isPortrait()) {
            // Portrait uses a 16:9 box on the shorter screen side. For example, on 1080x2340
            // pixels the width is 1080 and the height is 1080*9/16 = 607 after integer division.
            layoutMediaParams.width = Math.min(metrics.widthPixels, metrics.heightPixels);
            layoutMediaParams.height = layoutMediaParams.width * 9 / 16;
            layoutRecParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_8));
            layoutRecParams.topMargin = layoutRecParams.getMarginStart();
            layoutSnapshotParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_80);
            micVerImage.setVisibility(OemUtils.hasVoiceMicrophone(device) ? View.VISIBLE : View.GONE);
            micHorImage.setVisibility(dualCamActive && OemUtils.hasVoiceMicrophone(device) ? View.VISIBLE : View.GONE);
            sportPanel.setVisibility(dualCamActive ? View.VISIBLE : View.GONE);
            ViewUtils.setVisible(false, findViewById(R.id.iv_audio_record_hor));
        } else {
            // Landscape fills the parent and starts with the bars hidden. The size passed to the
            // controller below is then the MATCH_PARENT constant, not a pixel count.
            layoutMediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutMediaParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutRecParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_48));
            layoutRecParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_38);
            layoutSnapshotParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
            micVerImage.setVisibility(View.GONE);
            sportPanel.setVisibility(View.GONE);
            actionBarShown = false;
            setActionBarVisible(false);
        }
        mediaLayout.setLayoutParams(layoutMediaParams);
        recordStatusLayout.setLayoutParams(layoutRecParams);
        snapshotThumb.setLayoutParams(layoutSnapshotParams);
        // previewController is null only before initPlayerView creates it. Afterwards it is told
        // the new size and orientation so it can refit the video.
        if (previewController != null) {
            previewController.onLayoutChanged(layoutMediaParams.width, layoutMediaParams.height, isPortrait());
        }
        updateRecordAndSdcard();
        refreshBattery();
        showAlbumGuide();
    }

    /**
     * A negative battery status hides both battery groups. Otherwise the icon is chosen by status
     * code: 0 full, 8 high, 1 medium, 2 low, 3 empty, 4 exhausted, 5 charging. Any other code
     * leaves the previous icon in place.
     */
    public final void refreshBattery() {
        if (device.status.getBatteryStatus() < 0) {
            findViewById(R.id.ll_battery_layout_ver).setVisibility(View.GONE);
            findViewById(R.id.ll_battery_layout_hor).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.ll_battery_layout_ver).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_battery_layout_hor).setVisibility(View.VISIBLE);
        TextView batteryNameVerText = (TextView) findViewById(R.id.tv_camera_battery_ver);
        TextView batteryNameHorText = (TextView) findViewById(R.id.tv_camera_battery_hor);
        TextView batteryValueVerText = (TextView) findViewById(R.id.tv_camera_battery_value_ver);
        TextView batteryValueHorText = (TextView) findViewById(R.id.tv_camera_battery_value_hor);
        ImageView batteryVerImg = (ImageView) findViewById(R.id.iv_camera_battery_ver);
        ImageView batteryHorImg = (ImageView) findViewById(R.id.iv_camera_battery_hor);
        batteryNameVerText.setText(R.string.setting_table_name_battery);
        batteryNameHorText.setText(R.string.setting_table_name_battery);
        // The percentage is filled in only when the device reports capacity. Without capacity the
        // value views keep whatever visibility the layout gave them.
        if (OemUtils.hasBatteryCapacity(device)) {
            batteryValueVerText.setText(device.status.batteryCapactiy + "%");
            batteryValueHorText.setText(device.status.batteryCapactiy + "%");
            batteryValueVerText.setVisibility(View.VISIBLE);
            batteryValueHorText.setVisibility(View.VISIBLE);
        }
        switch (device.status.getBatteryStatus()) {
            case 2:
                batteryVerImg.setImageResource(R.drawable.battery_low_gray);
                batteryHorImg.setImageResource(R.drawable.battery_low_white);
                break;
            case 1:
                batteryVerImg.setImageResource(R.drawable.battery_med_gray);
                batteryHorImg.setImageResource(R.drawable.battery_med_white);
                break;
            case 8:
                batteryVerImg.setImageResource(R.drawable.battery_high_gray);
                batteryHorImg.setImageResource(R.drawable.battery_high_white);
                break;
            case 0:
                batteryVerImg.setImageResource(R.drawable.battery_full_gray);
                batteryHorImg.setImageResource(R.drawable.battery_full_white);
                break;
            // While charging, the label changes to the charging text and the percentage is hidden,
            // even when capacity is known.
            case 5:
                batteryVerImg.setImageResource(R.drawable.battery_charge_green);
                batteryHorImg.setImageResource(R.drawable.battery_charge_green);
                batteryNameVerText.setText(R.string.setting_table_name_battery_charging);
                batteryNameHorText.setText(R.string.setting_table_name_battery_charging);
                batteryValueVerText.setVisibility(View.GONE);
                batteryValueHorText.setVisibility(View.GONE);
                break;
            case 3:
                batteryVerImg.setImageResource(R.drawable.battery_empty_gray);
                batteryHorImg.setImageResource(R.drawable.battery_empty_white);
                break;
            case 4:
                batteryVerImg.setImageResource(R.drawable.battery_exhausted_red);
                batteryHorImg.setImageResource(R.drawable.battery_exhausted_red);
                break;
        }
    }



    /**
     * The choice is persisted first, so onActionSportOSDSwitch reads the new value on the next
     * tap. The switch icon shows on or off either way, even when there is no watermark layout.
     */
    public final void setSportOsdVisible(boolean visible) {
        PreferenceStore.put("sport_data_osd_switch_tagboolean", visible);
        if (watermarkLayout != null) {
            watermarkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        sportPanelSwitch.setImageResource(
                visible ? R.drawable.video_btn_sr_on : R.drawable.video_btn_sr_off);
    }

    /**
     * Shown only in portrait while the one-time preference is still true. After 6 s the delayed
     * call dismisses it and clears the preference, so the guide appears once. This runs on every
     * layout pass, so a rotation while it is pending schedules another dismissal.
     */
    public final void showAlbumGuide() {
        if (isPortrait()
                && PreferenceStore.get("need_guide_into_camera_album_tagboolean", true).booleanValue()) {
            TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, -5f, 5f);
            // A 6-cycle interpolator over 6000 ms makes the guide bob between -5 and +5 pixels
            // vertically once per second.
            translateAnim.setInterpolator(new CycleInterpolator(6.0f));
            translateAnim.setDuration(6000);
            findViewById(R.id.ll_album_guide).setAnimation(translateAnim);
            findViewById(R.id.ll_album_guide).setVisibility(View.VISIBLE);
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionGuideAlbum(findViewById(R.id.ll_album_guide));
                }
            }, 6000L);
        } else {
            findViewById(R.id.ll_album_guide).setVisibility(View.GONE);
        }
    }

    public final void updateRecordAndSdcard() {
        updateRecordUi();
        updateSdcardLabel();
    }

    /**
     * An empty status text means the storage is usable and both labels are hidden. Otherwise the
     * same text is set on both, and only the label for the current orientation is visible.
     */
    public final void updateSdcardLabel() {
        TextView sdcardTextHor = (TextView) findViewById(R.id.tv_sdcard_hor);
        TextView sdcardTextVer = (TextView) findViewById(R.id.tv_sdcard_ver);
        String sdcardStatusText = SdCardStatusText.getPreviewSdCardStatusText(this, device);
        boolean showSdcard = !TextUtils.isEmpty(sdcardStatusText);
        ViewUtils.setVisible(showSdcard && isLandscape(), sdcardTextHor);
        ViewUtils.setVisible(showSdcard && !isLandscape(), sdcardTextVer);
        if (!TextUtils.isEmpty(sdcardStatusText)) {
            sdcardTextHor.setText(sdcardStatusText);
            sdcardTextVer.setText(sdcardStatusText);
        }
    }


    /**
     * Bars, snapshot and record strip, mic, mirror, camera switch and audio-record icon are all
     * shown or hidden together, each still limited by its own device capability.
     */
    public final void setActionBarVisible(boolean show) {
        // setStatusBarVisible gets the same flag as the bars, so the status bar follows the action bar
        // in landscape.
        setStatusBarVisible(show);
        actionBarHorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        snapshotRecHorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        micHorImage.setVisibility(
                OemUtils.hasVoiceMicrophone(device) && show ? View.VISIBLE : View.GONE);
        mirrorHorLayout.setVisibility(
                SocUtils.shouldShowFrontCamera(device) && show ? View.VISIBLE : View.GONE);
        if (device.params.getCamCount(device) > 1) {
            switchCameraHorImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        ViewUtils.setVisible(OemUtils.isAiguozheOrUseType3(device) && show,
                findViewById(R.id.iv_audio_record_hor));
    }

    /**
     * Taps within 1000 ms of the last one are ignored. With camera index 1 selected on a device
     * with at most two cameras the mirror is set on the device; otherwise the player mirrors the
     * image locally and the gate reopens at once.
     */
    public void onActionMirror(View v) {
        if (ViewUtils.isFastClick(v, 1000L)) return;
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        operationIdle = false;
        if (device != null && device.params.camNumIndex == 1 && device.params.getCamCount(device) <= 2) {
            toggleRearMirror();
        } else {
            player.toggleMirror();
            rearMirrorStatus = player.mirrored;
            operationIdle = true;
            Logger.warn(tag, "rearMirrorStatus1 = " + rearMirrorStatus);
        }
    }

    /**
     * Sends the opposite rearMirror value to the device: 0 becomes 1 and anything else becomes 0.
     * If rearMirror is -1, no command is sent and code -1 is returned, so onPostExecute falls back
     * to the local player mirror.
     */
    public final void toggleRearMirror() {
        // For devices matching one sp vendor string, the live stream is stopped around the command
        // and the loading cover is shown for that time.
        boolean needLoadingView = device.params.rearMirror != -1 &&
                "HUAXIN".equalsIgnoreCase(device.sp);
        if (needLoadingView) {
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }

        new BackgroundTask<Object, CommandResult>() {
            @Override
            public CommandResult doInBackground(Object o) {
                if (device.params.rearMirror != -1) {
                    if (needLoadingView) {
                        stopLive();
                    }
                    CommandResult r = cameraService.cmdSender
                            .setRearMirror(device, device.params.rearMirror == 0 ? 1 : 0);

                    if (needLoadingView) {
                        startLive();
                    }
                    return r;
                } else {
                    return new CommandResult(-1);
                }
            }

            @Override
            public void onPostExecute(CommandResult result) {
                if (isDestroyed() || isFinishing()) return;
                // Any non-zero code, including the -1 used when the device has no rearMirror
                // value, mirrors locally instead and records the new state in rearMirrorStatus.
                if (result.code != 0) {
                    player.toggleMirror();
                    rearMirrorStatus = player.mirrored;
                    Logger.warn(tag, "rearMirrorStatus2 = " + rearMirrorStatus);
                }
                operationIdle = true;
            }
        }.execute();
    }

    /**
     * Synchronized on the activity, so background tasks and UI callbacks cannot interleave start
     * and stop. The living check makes a second stop a logged no-op.
     */
    public final synchronized void stopLive() {
        if (!living) {
            Logger.warn(tag, "already not living.");
            return;
        }
        previewController.stopLive();
        living = false;
    }

    /**
     * living is set before the controller call, so a concurrent caller blocked on the lock sees
     * the stream as started and returns.
     */
    public final synchronized void startLive() {
        if (living) {
            Logger.warn(tag, "already living.");
            return;
        }
        living = true;
        previewController.startLive(device);
    }

    /**
     * Shared precondition for snapshot, record, work mode switch and lock. A non-empty status text
     * means the storage is not ready: it is shown as a long toast and the method returns false.
     */
    public final boolean isStorageReady() {
        String sdcardStatusText = SdCardStatusText.getPreviewSdCardStatusText(this, device);
        if (!TextUtils.isEmpty(sdcardStatusText)) {
            showLongToastText(sdcardStatusText);
            return false;
        }
        return true;
    }

    /**
     * Blocked while another action runs or while uiHistoryStatus is not -1, which covers leaving
     * for the album or settings until onResume resets it. Extra device-specific checks follow. The
     * icons flip before the command and are flipped back if it fails.
     */
    public synchronized void onActionMicSwitch(View v) {
        if (!operationIdle || (device.recordInfo.uiHistoryStatus != -1)) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        // For devType 7, the mic can only be changed while CamCommand.curMode is 0; otherwise the
        // user is told to switch modes first.
        if (device.devType == 7
                && CamCommand.curMode != 0) {
            showToast(R.string.mic_need_switch_to_rec);
            return;
        }

        // devType 8 refuses while recording, except for devices whose sp matches the single listed
        // vendor string.
        if (device.devType == 8
                && device.recordInfo.isStarted
                && !OemUtils.spMatchesAny(device, "GKUVISION")) {
            showLongToastText(getString(R.string.comm_msg_rec_stop_first));
            return;
        }
        boolean isIcatchSureCam = OemUtils.needsSpecialHandling(device);
        operationIdle = false;
        // A fresh frame replaces the service's cached bitmap only while the snapshot thumbnail is
        // hidden. Without a fresh frame the cached bitmap is used as the cover during the restart.
        Bitmap previewBitmap = previewController.getPreviewBitmap();
        if (previewBitmap == null) {
            previewBitmap = cameraService.cachePriviewBitmap;
        } else if (snapshotThumb.getVisibility() == View.GONE) {
            cameraService.updatePreviewCachedBitmap(previewBitmap);
        }
        if (isIcatchSureCam) {
            if (previewBitmap != null && !previewBitmap.isRecycled() && showSurfaceThumb) {
                surfaceThumb.setVisibility(View.VISIBLE);
                surfaceThumb.setImageBitmap(previewBitmap);
            }
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }
        // Both values are captured before the background work, so the later comparison detects
        // whether the mic command changed the recording state and the failure path knows which
        // icons to restore.
        final boolean isRecording = device.recordInfo.isStarted;
        final boolean isMicOpen = (device.params.voiceMicrophone == 1);
        micVerImage.setImageDrawable(ContextCompat.getDrawable(this,
                isMicOpen ? R.drawable.mic_off : R.drawable.mic_on));
        micHorImage.setImageDrawable(ContextCompat.getDrawable(this,
                isMicOpen ? R.drawable.mic_off_w : R.drawable.mic_on_w));
        new BackgroundTask<Object, CommandResult>("switchMic") {
            @Override
            public CommandResult doInBackground(Object o) {
                // micSwitching makes the mic-state event handler skip icon updates while the
                // switch is in progress, so the optimistic icons are not overwritten midway.
                micSwitching = true;
                device.recordInfo.isOperating = true;
                if (isRecording
                        && OemUtils.shouldStopRecOnMicSwitch(device)) {
                    cameraService.cmdSender
                            .setMediaRecordStatus(device, false);
                }

                if (isIcatchSureCam) {
                    stopLive();
                }
                if (DalterexSDK.appMode == AppMode.papago
                        || DalterexSDK.appMode == AppMode.gocam) {
                    Logger.warn(tag, "papago before set mic, sleep 100ms.");
                    ThreadUtils.sleep(200);
                }

                CommandResult r = cameraService.cmdSender
                        .setVoiceMicrophone(device, !isMicOpen);
                // Example: recording was on and the device stopped it during the mic change, so
                // isStarted is now false, which differs from true, and recording is turned back
                // on.
                if (isRecording != device.recordInfo.isStarted) {
                    cameraService.cmdSender
                            .setMediaRecordStatus(device,
                                    isRecording);
                }
                if (isIcatchSureCam) {
                    startLive();
                }
                // The one-second pause keeps the gate closed after the command, so the next tap
                // does not reach the device while it settles.
                ThreadUtils.sleep(1000);
                return r;
            }

            @Override
            public void onPostExecute(CommandResult result) {
                if (isDestroyed() || isFinishing()) return;
                operationIdle = true;
                micSwitching = false;
                device.recordInfo.isOperating = false;
                if (result.isSuccess()) {
                    CameraPreviewActivity.this
                            .showToast(isMicOpen ? R.string.comm_msg_mic_off_success
                                    : R.string.comm_msg_mic_on_success);
                } else {
                    //change back
                    micVerImage.setImageDrawable(ContextCompat.getDrawable(
                            CameraPreviewActivity.this,
                            isMicOpen ? R.drawable.mic_on : R.drawable.mic_off));
                    micHorImage.setImageDrawable(ContextCompat.getDrawable(
                            CameraPreviewActivity.this,
                            isMicOpen ? R.drawable.mic_on_w : R.drawable.mic_off_w));
                    CameraPreviewActivity.this.showToast(R.string.comm_msg_set_failed);
                }
            }
        }.execute();

    }

    /**
     * Flips the device audioRecord setting and stops video recording first where OemUtils requires
     * it. On success updateRecordUi redraws the audio-record icons from the new value.
     */
    public void onActionAudioRecord(View v) {
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        showLoading(10);
        operationIdle = false;
        // Captured on the UI thread, so the command sends the opposite of the value shown at tap
        // time even if the device field changes meanwhile.
        final boolean isAudioRecording = device.params.audioRecord == 1;
        new BackgroundTask<Object, CommandResult>("switchAudioRecord") {
            @Override
            public CommandResult doInBackground(Object o) {
                device.recordInfo.isOperating = true;
                if (device.recordInfo.isStarted
                        && OemUtils.shouldStopRecOnMicSwitch(device)) {
                    cameraService.cmdSender
                            .setMediaRecordStatus(device, false);
                }
                CommandResult r = cameraService.cmdSender
                        .setAudioRecord(device, !isAudioRecording);
                ThreadUtils.sleep(1000);
                return r;
            }

            @Override
            public void onPostExecute(CommandResult result) {
                if (isDestroyed() || isFinishing()) return;
                if (result.isSuccess()) {
                    updateRecordUi();
                } else {
                    CameraPreviewActivity.this.showToast(R.string.comm_msg_set_failed);
                }
                hideLoading();
                operationIdle = true;
                device.recordInfo.isOperating = false;
            }
        }.execute();
    }

    /**
     * Switches to the next camera. For most device types the stream is stopped and restarted
     * around the switch; devTypes 1, 7 and 8 and two sp vendor strings keep it running and wait
     * 500 ms instead.
     */
    public void onActionSwitchCamera(View v) {
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }

        operationIdle = false;
        final boolean needLoadingView = (device.devType != 1
                && device.devType != 7
                && device.devType != 8)
                && !"BOTAI".equalsIgnoreCase(device.sp)
                && !"Yeestek".equalsIgnoreCase(device.sp);
        if (needLoadingView) {
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }
        // If the next index wraps to 0 the mirror is reset, otherwise the saved rear mirror state
        // is reapplied. Example: with 2 options at index 1, (1+1)%2 = 0 resets; at index 0, 1%2 =
        // 1 restores rearMirrorStatus.
        if (device.params.camNumOptions != null) {
            if ((device.params.camNumIndex + 1) % device.params.camNumOptions.length <= 0) {
                player.resetMirror();
            } else if (player.mirrored != rearMirrorStatus) {
                player.toggleMirror();
            }
            ViewUtils.setVisible(OemUtils.isAnyAppMode(AppMode.pelseedashcam), surfaceThumb);
        }
        // The loading cover shown above is not hidden here; refreshOsdState hides it once the
        // restarted player outputs frames.
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object o) {
                if (needLoadingView) {
                    stopLive();
                }
                int r = cameraService.switchCamera(device);
                // devType 3 gets an extra 3 s wait after the switch command before the stream is
                // restarted.
                if (device.devType == 3) {
                    ThreadUtils.sleep(3000);
                }
                if (needLoadingView) {
                    startLive();
                } else {
                    ThreadUtils.sleep(500);
                }
                return r;
            }

            @Override
            public void onPostExecute(Object result) {
                if (isDestroyed() || isFinishing()) return;
                int r = (int) result;
                // Only a 0 result refreshes the mirror buttons and sets both switch icons'
                // drawable level to the new camera index. The gate reopens on any result.
                if (r == 0) {
                    mirrorHorLayout.setVisibility(SocUtils.shouldShowFrontCamera(device) && isLandscape() ? View.VISIBLE : View.GONE);
                    mirrorVerImage.setVisibility(SocUtils.shouldShowFrontCamera(device) && isPortrait() ? View.VISIBLE : View.GONE);
                    switchCameraHorImage.setImageLevel(device.params.camNumIndex);
                    switchCameraVerImage.setImageLevel(device.params.camNumIndex);
                }
                operationIdle = true;
            }

        }.execute();
    }

    /**
     * Passing snapshotThumb itself makes onActionGotoAlbum treat this as the snapshot route rather
     * than the SD card album.
     */
    public void onActionSnapshotThumb(View v) {
        onActionGotoAlbum(snapshotThumb);
        snapshotThumb.setVisibility(View.GONE);
    }


    public void onActionSportOSDSwitch(View v) {
        // Reads the stored flag (default true) and applies its inverse, which setSportOsdVisible
        // persists.
        boolean showOsd = (!PreferenceStore.get("sport_data_osd_switch_tagboolean", true).booleanValue());
        setSportOsdVisible(showOsd);
    }

    /**
     * Anchored under resHitAnchor, which exists only in the four app modes chosen in bindViews.
     * Message 4 dismisses it, and onResume posts that message 10 s after scheduling the popup.
     */
    public void onActionShowResHit(View v) {
        if (isActivityDead()) return;
        resHitPopup = PopupUtils.create(this, R.layout.preview_res_hit,
                R.string.preview_res_warn_txt);
        resHitPopup.showAsDropDown(resHitAnchor);
    }

    /**
     * Clears the one-time guide preference and hides the guide. The view argument is unused, so
     * callers pass null.
     */
    public void onActionGuideAlbum(View v) {
        PreferenceStore.put("need_guide_into_camera_album_tagboolean", false);
        findViewById(R.id.ll_album_guide).setVisibility(View.GONE);
    }

    /**
     * Checks the gate, the storage state and recording before leaving for the album. A
     * multi-storage device with more than one usable card first asks which card to open.
     */
    public void onActionGotoAlbum(View v) {
        if (!operationIdle || device.recordInfo.uiHistoryStatus != -1) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        // Multi-storage devices skip the unplugged-card refusal, because another storage may still
        // be usable.
        boolean isSmartchip = device.params.hasMultiStorage();
        if (device.status.isTFUnPlugin() && !isSmartchip) {
            showToast(R.string.storage_con_dev_sdcard_format_unplugin);
            return;
        }
        // When storage cannot work, the toast always shows. Only the listed app modes, device
        // types 7 and 8, and API types 1 and 4 stop here; all others continue to the album.
        if (!device.status.isStorageCanWork()) {
            if (device.status.isTFExpNeedFormat()) {
                showToast(R.string.comm_lable_sdcard_exp);
            } else {
                showToast(R.string.preview_lable_sdcard_error);
            }
            if (OemUtils.isAnyAppMode(AppMode.papago, AppMode.gocam, AppMode.gosafe)
                    || device.devType == 8
                    || device.devType == 7
                    || device.devApiType == 1
                    || device.devApiType == 4) {
                return;
            }
        }
        if (findViewById(R.id.ll_album_guide).getVisibility() == View.VISIBLE) {
            onActionGuideAlbum(null);
        }

        if (device.devType == 8
                && device.recordInfo.isStarted) {
            showLongToastText(getString(R.string.comm_msg_rec_stop_first));
            return;
        }

        // The SD card album is the route for any view except the snapshot thumbnail, and card
        // selection applies only to SD routes on multi-storage devices.
        boolean isSdcardKind = (v != snapshotThumb);
        boolean canSelectDir = isSdcardKind && isSmartchip;
        if (canSelectDir) {
            int autoFolderItem = 0;
            int validItemCount = 0;
            // Counts storage entries whose status is not 2 and keeps the last such index. Example:
            // statuses [2, 0] give one usable card at index 1, so that card opens directly; [0, 2,
            // 1] give two, so the dialog appears.
            for (int i = 0; i < device.params.storageList.size(); i++) {
                if (device.params.storageList.get(i)
                        .getStatus(device) != 2) {
                    autoFolderItem = i;
                    validItemCount++;
                }
            }
            // The dialog lists the translated sdcardLabels, and the chosen position becomes the
            // folder index through onStorageSelected.
            if (validItemCount > 1) {
                String[] names = new String[device.params.sdcardLabels.length];
                for (int i = 0; i < device.params.sdcardLabels.length; i++) {
                    names[i] = ErrCodeTranslator.translateText(device.params.sdcardLabels[i]);
                }
                new BottomSelectDialog(this,
                        (dlg, data, position) ->
                                onStorageSelected(dlg, data, position), -1,
                        names).showDialog();
                return;
            } else {
                openAlbum(true, canSelectDir, autoFolderItem);
            }
        } else {
            openAlbum(isSdcardKind, canSelectDir, -1);
        }
    }

    /**
     * The dialog position is passed on as the SD card index for setSelectSdCard.
     */
    private void onStorageSelected(BottomSelectDialog dlg, List data, int postion) {
        dlg.dismiss();
        openAlbum(true, true, postion);
    }

    /**
     * Stops recording and preview, and selects a card when needed, before opening the album or
     * download page. uiHistoryStatus records whether recording was on (1 or 0); it stays set after
     * leaving, and onResume resets it to -1.
     */
    public final void openAlbum(boolean isSdcardKind, boolean isSmartChip, int folderIndex) {
        operationIdle = false;
        device.recordInfo.uiHistoryStatus = device.recordInfo.isStarted ? 1 : 0;
        (loadingDialog = ProgressDialog
                .create(this, getString(R.string.comm_wait_simple), true)).show(this, 10);
        device.recordInfo.isOperating = true;
        new BackgroundTask() {
            boolean recordStoped = false;
            boolean liveStopedTmp = false;

            @Override
            public Object doInBackground(Object o) {
                int r = 0;
                // devType 7 stops recording before preview; other types stop preview first, then
                // recording, after turning off audio recording for the OemUtils-matched mode.
                if (device.devType == 7) {
                    if (device.recordInfo.isStarted) {
                        r = cameraService.cmdSender
                                .setMediaRecordStatus(device, false).code;
                        if (r == 0) {
                            recordStoped = true;
                        } else {
                            Logger.error(tag, "into album stop rec failed.");
                        }
                    }
                    if (SocUtils.isEnabled(device)) {
                        Logger.warn(tag, "into album stop preview first.");
                        stopLive();
                        liveStopedTmp = true;
                    }
                } else {
                    if (device.params.audioRecord == 1
                            && OemUtils.isAiguozheMode(device)) {
                        cameraService.cmdSender
                                .setAudioRecord(device, false);
                    }
                    if (SocUtils.isEnabled(device)) {
                        Logger.warn(tag, "into album stop preview first.");
                        stopLive();
                        liveStopedTmp = true;
                    }
                    if (device.recordInfo.isStarted) {
                        r = cameraService.cmdSender
                                .setMediaRecordStatus(device, false).code;
                        if (r == 0) {
                            recordStoped = true;
                        } else {
                            Logger.error(tag, "into album stop rec failed.");
                        }
                    }
                }

                // A -13 result from card selection restores what was stopped: recording is
                // restarted, with uiHistoryStatus reset, and preview is restarted. The page then
                // stays open.
                if (isSdcardKind && isSmartChip) {
                    r = cameraService.cmdSender
                            .setSelectSdCard(cameraService.curConnectedDevice, folderIndex).code;
                    if (r == -13) {
                        if (recordStoped) {
                            cameraService.cmdSender
                                    .setMediaRecordStatus(device, true);
                            device.recordInfo.uiHistoryStatus = -1;
                        }
                        if (liveStopedTmp) {
                            startLive();
                        }
                    }
                }
                return r;
            }

            @Override
            public void onPostExecute(Object result) {
                // isOperating is cleared even when the page is gone, so a dead page does not leave
                // the record state marked busy.
                if (isDestroyed() || isFinishing()) {
                    device.recordInfo.isOperating = false;
                    return;
                }
                int r = (int) result;
                if (r == -13
                        && isSmartChip) {
                    CameraPreviewActivity.this
                            .showLongToastText(getString(R.string.storage_con_dev_sdcard_format_unplugin));
                    device.recordInfo.uiHistoryStatus = -1;
                } else {
                    // SD routes open the album on tab 0. The snapshot route opens a download page
                    // when the thumbnail's tag holds a file, with it as the only entry of
                    // tmpDownFileList, and otherwise opens the album on tab 1.
                    if (isSdcardKind) {
                        //jump to album
                        Intent intent = new Intent(CameraPreviewActivity.this,
                                CameraAlbumActivity.class);
                        intent.putExtra("index_tab", 0);
                        CameraPreviewActivity.this.startActivity(intent);
                    } else {
                        AlbumService service = DalterexSDK.getModule(AlbumService.class);
                        if (snapshotThumb.getTag() != null) {
                            RemoteFile file = (RemoteFile) snapshotThumb.getTag();
                            file.datetime = getString(R.string.just_now);
                            service.remoteResService.tmpDownFileList.clear();
                            service.remoteResService.tmpDownFileList.add(file);
                            Intent intent = new Intent(CameraPreviewActivity.this,
                                    FileDownloadActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            //jump to album
                            Intent intent = new Intent(CameraPreviewActivity.this,
                                    CameraAlbumActivity.class);
                            intent.putExtra("index_tab", 1);
                            CameraPreviewActivity.this.startActivity(intent);
                        }

                    }
                    if (recordStoped) {
                        showToast(R.string.comm_msg_rec_off_success);
                    }
                }
                loadingDialog.dismiss();
                operationIdle = true;
                device.recordInfo.isOperating = false;

            }

        }.execute();
    }

    /**
     * When SocUtils.isEnabled, the preview is stopped in the background and the device may be put
     * into work mode 1 before the settings page opens. Otherwise settings opens at once.
     */
    public void onActionGotoSetting(View v) {
        if (!operationIdle || device.recordInfo.uiHistoryStatus != -1) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        if (device.devType == 8 && device.recordInfo.isStarted) {
            showLongToastText(getString(R.string.comm_msg_rec_stop_first));
            return;
        }
        operationIdle = false;
        // Records the recording state as 1 or 0 so onActionMicSwitch and others stay blocked until
        // onResume resets it to -1.
        device.recordInfo.uiHistoryStatus = device.recordInfo.isStarted ? 1 : 0;
        if (SocUtils.isEnabled(device)) {
            (loadingDialog = ProgressDialog
                    .create(this, getString(R.string.comm_wait_simple), true)).show(this, 10);
            new BackgroundTask<Object, Boolean>("stop_preview_icatch") {
                @Override
                public Boolean doInBackground(Object o) {
                    if (device.params.audioRecord == 1
                            && OemUtils.isAiguozheMode(device)) {
                        cameraService.cmdSender
                                .setAudioRecord(device, false);
                    }
                    if (device.devType == 7) {
                        cameraService.cmdSender
                                .setMediaRecordStatus(device, false);
                    }
                    Logger.warn(tag, "into setting stop preview first.");
                    stopLive();
                    // Devices that need a work mode switch are moved to mode 1 only if they are
                    // not already in it.
                    if (OptionIndexUtils.needsWorkModeSwitch(device)
                            && cameraService.curWorkMode != 1) {
                        cameraService.swithchWorkMode(device, 1);
                    }
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    if (isDestroyed() || isFinishing()) return;
                    loadingDialog.dismiss();
                    if (result) {
                        startActivity(new Intent(CameraPreviewActivity.this, CameraSettingActivity.class));
                    } else {
                        showToast(R.string.comm_msg_set_failed);
                    }
                    operationIdle = true;
                }
            }.execute();
        } else {
            startActivity(new Intent(this, CameraSettingActivity.class));
            operationIdle = true;
        }
    }



    /**
     * Guards come first, in order: gate, audio recording active (silent return), storage, and
     * devType 8 recording. Mode-switch devices leave mode 0 first and then take the snapshot.
     */
    public synchronized void onActionSnapshot(View v) {
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        // No toast here: a snapshot tap while audioRecord is 1 does nothing.
        if (device.params.audioRecord == 1) {
            return;
        }
        if (!isStorageReady()) {
            return;
        }
        if (device.devType == 8
                && device.recordInfo.isStarted) {
            showLongToastText(getString(R.string.comm_msg_rec_stop_first));
            return;
        }
        operationIdle = false;
        // These device classes need work mode 0 for photos. One device family only switches mode
        // and does not take the snapshot, so the user must tap again.
        if (OptionIndexUtils.needsWorkModeSwitch(device)
                || GoPlusUtilsKt.needsSnapScreenFix(device)
                || DeviceUdpListener.isUdpDevice(device)
                || device.devType == 8) {
            if (cameraService.curWorkMode != 0) {
                if (OemUtils.isSpecialSargoDevice(device)) {
                    switchWorkMode(null);
                } else {
                    switchWorkMode(() -> takeSnapshot(v));
                }
            } else {
                takeSnapshot(v);
            }
        } else {
            takeSnapshot(v);
        }
    }


    /**
     * Toggles curWorkMode between 0 and 1, stopping and restarting the stream around the switch
     * except for devType 7. The dialog text is chosen from the mode before the switch.
     */
    public final void switchWorkMode(Runnable afterSuccess) {
        ProgressDialog dialog = ProgressDialog.create(this,
                getString(cameraService.curWorkMode == 0
                        ? R.string.comm_msg_mode_rec_success
                        : R.string.comm_msg_mode_photo_success), true);
        dialog.setNotCancelable();
        dialog.show(this, 10);
        // This storage check runs after the dialog is shown, so a failure dismisses it and reopens
        // the gate that the caller closed.
        if (!isStorageReady()) {
            dialog.dismiss();
            operationIdle = true;
            return;
        }
        boolean needClosePreview = (device.devType != 7);
        new BackgroundTask<Object, Boolean>() {
            @Override
            public Boolean doInBackground(Object o) {
                if (needClosePreview) {
                    stopLive();
                }
                boolean r = cameraService
                        .swithchWorkMode(device,
                                cameraService.curWorkMode == 0 ? 1 : 0);
                if (needClosePreview) {
                    startLive();
                }
                return r;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (isDestroyed() || isFinishing()) return;
                dialog.dismiss();
                // The gate stays closed when afterSuccess runs, so the follow-up snapshot or
                // recording holds it until it completes.
                operationIdle = !(result && afterSuccess != null);
                // The toast and title are chosen from curWorkMode read after the switch. Example:
                // starting in mode 1, a successful switch reads 0, showing the photo-mode toast
                // and title.
                if (result) {
                    if (cameraService.curWorkMode == 0) {
                        showToast(R.string.comm_msg_mode_photo_success);
                        recTitleText.setText(R.string.msg_photo_mode);
                    } else {
                        showToast(R.string.comm_msg_mode_rec_success);
                    }
                    if (afterSuccess != null) {
                        afterSuccess.run();
                    }
                    micVerImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && !isLandscape() ? View.VISIBLE : View.GONE);
                    micHorImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && isLandscape() ? View.VISIBLE : View.GONE);
                    micVerImage.setImageDrawable(getDrawable(
                            device.params.voiceMicrophone == 1 ? R.drawable.mic_on
                                    : R.drawable.mic_off));
                    micHorImage.setImageDrawable(getDrawable(
                            device.params.voiceMicrophone == 1 ? R.drawable.mic_on_w
                                    : R.drawable.mic_off_w));
                } else {
                    showToast(R.string.comm_msg_mode_switch_failed);
                }
            }
        }.execute();
    }

    /**
     * Shows a spinner on the tapped button, plays the click, and asks the device for a photo. On
     * success the frame captured here becomes the thumbnail that playSnapshotAnimation flies into
     * place.
     */
    public final void takeSnapshot(View v) {
        Bitmap bitmap = previewController.getPreviewBitmap();
        if (bitmap == null) {
            bitmap = cameraService.cachePriviewBitmap;
        } else if (snapshotThumb.getVisibility() == View.GONE) {
            cameraService.updatePreviewCachedBitmap(bitmap);
        }
        if (v.getId() == R.id.iv_snapshot_hor) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            snapshotProgressHor.setAnimation(rotateAnimation);
            snapshotProgressHor.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_snapshot_ver) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            snapshotProgressVer.setAnimation(rotateAnimation);
            snapshotProgressVer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_snapshot_sport) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            snapshotProgressSport.setAnimation(rotateAnimation);
            snapshotProgressSport.setVisibility(View.VISIBLE);
        }
        // For devApiType 1 devices that are not recording, are not UDP devices, and are not in one
        // app mode, an extra toast is shown before the shot.
        if (!device.recordInfo.isStarted
                && device.devApiType == 1
                && !DeviceUdpListener.isUdpDevice(device)
                && (DalterexSDK.appMode != AppMode.papago)) {
            showToast(R.string.comm_msg_rec_when_snapshot);
        }
        playSnapshotSound();
        final Bitmap finalBitmap = bitmap;
        // The stream is stopped around the photo command only for one device model, or for another
        // family while in work mode 0.
        final boolean needClosePreview = OemUtils.isPapagoB100(device) || (
                cameraService.curWorkMode == 0
                        && OemUtils.isSpecialSargoDevice(device));
        new BackgroundTask() {
            @Override
            public CommandResult doInBackground(Object o) {
                if (needClosePreview) {
                    stopLive();
                }
                CommandResult r = cameraService
                        .takePhoto(device);
                if (needClosePreview) {
                    startLive();
                }
                return r;
            }

            @Override
            public void onPostExecute(Object result) {
                if (isDestroyed() || isFinishing()) return;
                CommandResult cr = (CommandResult) result;
                if (cr.code == 0) {
                    showToast(R.string.comm_msg_snapshot_success);
                    if (finalBitmap != null && !finalBitmap.isRecycled()) {
                        // INVISIBLE keeps the thumbnail in layout so it has a measured size, and
                        // the true tag lets playSnapshotAnimation run. A false tag makes that
                        // method return without animating.
                        snapshotThumb.setVisibility(View.INVISIBLE);
                        snapshotThumb.setImageBitmap(finalBitmap);
                        snapshotThumb.setTag(true);
                    } else {
                        snapshotThumb.setTag(false);
                    }

                    // The animation gets the RemoteFile when the command returns one, and that
                    // file becomes the thumbnail's tag for openAlbum's download route.
                    if (cr.data != null && (cr.data instanceof RemoteFile)) {
                        playSnapshotAnimation((RemoteFile) cr.data);
                    } else {
                        playSnapshotAnimation(null);
                    }
                    if (OptionIndexUtils.needsWorkModeSwitch(device)
                            || device.devApiType == 5) {
                        updateRecordAndSdcard();
                    }
                } else {
                    snapshotThumb.setVisibility(View.GONE);
                }
                // Any view id other than the horizontal or vertical button stops the sport
                // spinner, so all spinners started above are cleared.
                if (v.getId() == R.id.iv_snapshot_hor) {
                    snapshotProgressHor.clearAnimation();
                    snapshotProgressHor.setVisibility(View.GONE);
                } else if (v.getId() == R.id.iv_snapshot_ver) {
                    snapshotProgressVer.clearAnimation();
                    snapshotProgressVer.setVisibility(View.GONE);
                } else {
                    snapshotProgressSport.clearAnimation();
                    snapshotProgressSport.setVisibility(View.GONE);
                }
                operationIdle = true;
            }
        }.execute();
    }

    private void toggleRecordingFromClick(View v) {
        toggleRecording(v);
    }

    /**
     * The caller has already closed the gate. The storage check applies only when starting, and a
     * failure there reopens the gate. The command asks for the opposite of isStarted at the time
     * the task runs.
     */
    public final void toggleRecording(View v) {
        if (!device.recordInfo.isStarted) {
            //start with check, stop not care.
            if (!isStorageReady()) {
                operationIdle = true;
                return;
            }
        }
        if (v.getId() == R.id.iv_record_hor) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            recProgressHor.setAnimation(rotateAnimation);
            recProgressHor.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_record_ver) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            recProgressVer.setAnimation(rotateAnimation);
            recProgressVer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_record_sport) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            recProgressSport.setAnimation(rotateAnimation);
            recProgressSport.setVisibility(View.VISIBLE);
        }

        // Devices matching SocUtils.isNonGshjCam stop and restart the stream around the record
        // command and show the loading cover meanwhile.
        final boolean needClosePreview = SocUtils.isNonGshjCam(device);
        if (needClosePreview) {
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }
        new BackgroundTask() {
            boolean liveStopedTmp = false;

            @Override
            public CommandResult doInBackground(Object o) {
                device.recordInfo.isOperating = true;
                if (needClosePreview) {
                    stopLive();
                    liveStopedTmp = true;
                }
                if (device.params.audioRecord == 1
                        && OemUtils.isAiguozheMode(device)) {
                    cameraService.cmdSender
                            .setAudioRecord(device, false);
                }
                // The success toast below reads isStarted after this command, so it relies on the
                // command layer updating that field.
                CommandResult r = cameraService.cmdSender
                        .setMediaRecordStatus(device, !device.recordInfo.isStarted);
                if (device.devApiType == 3) {
                    ThreadUtils.sleep(1000);
                }
                if (liveStopedTmp) {
                    startLive();
                }
                return r;
            }

            @Override
            public void onPostExecute(Object result) {
                if (isDestroyed() || isFinishing()) {
                    device.recordInfo.isOperating = false;
                    return;
                }
                CommandResult cr = (CommandResult) result;
                // On success devType 4 shows no toast and skips the immediate refresh, so its
                // record UI changes only through later status events.
                if (cr.code == 0) {
                    if (device.devType != 4) {
                        CameraPreviewActivity.this
                                .showToast(device.recordInfo.isStarted ? R.string.comm_msg_rec_on_success
                                        : R.string.comm_msg_rec_off_success);
                        //update record duration time immediately.
                        updateRecordAndSdcard();
                    }
                } else if (cr.code == 8199) {
                    // Code 8199 gets its own failure toast. Only devTypes 1 and 4 also hide the
                    // loading cover here; others wait for the player output to hide it.
                    CameraPreviewActivity.this
                            .showToast(R.string.comm_msg_rec_on_emr_failed);
                    if (device.devType == 1
                            || device.devType == 4) {
                        mediaLoadingLayout.setVisibility(View.GONE);
                    }
                } else if (device.devType == 7
                        && CamCommand.isNoSdCard) {
                    CameraPreviewActivity.this
                            .showToast(R.string.preview_lable_sdcard_error);
                } else {
                    if (device.devType != 4) {
                        CameraPreviewActivity.this
                                .showToast(R.string.comm_msg_rec_on_failed);
                    }
                }
                if (v.getId() == R.id.iv_record_hor) {
                    recProgressHor.clearAnimation();
                    recProgressHor.setVisibility(View.GONE);
                } else if (v.getId() == R.id.iv_record_ver) {
                    recProgressVer.clearAnimation();
                    recProgressVer.setVisibility(View.GONE);
                } else {
                    recProgressSport.clearAnimation();
                    recProgressSport.setVisibility(View.GONE);
                }
                // The gate and isOperating are released one second later from a separate thread,
                // so a status event or tap right after the command is still treated as busy.
                new NamedThread("clean_isAllowedOptionMenu") {
                    @Override
                    public void vrun() {
                        ThreadUtils.sleep(1000);
                        operationIdle = true;
                        device.recordInfo.isOperating = false;
                    }
                }.start();
            }
        }.execute();
    }

    /**
     * Synchronized so two taps cannot both pass the gate check. Mode-switch devices are moved to
     * work mode 1 first, and recording starts from switchWorkMode's success callback.
     */
    public void onActionRecord(View v) {
        synchronized (this) {
            if (!operationIdle || (device.recordInfo.uiHistoryStatus != -1)) {
                showToast(R.string.comm_wait_simple);
                return;
            }
            operationIdle = false;
            if (OptionIndexUtils.needsWorkModeSwitch(device)
                    || GoPlusUtilsKt.needsSnapScreenFix(device)
                    || DeviceUdpListener.isUdpDevice(device)
                    || device.devType == 8) {
                if (cameraService.curWorkMode != 1) {
                    switchWorkMode(() -> toggleRecordingFromClick(v));
                } else {
                    toggleRecording(v);
                }
            } else {
                toggleRecording(v);
            }
        }
    }

    /**
     * Checks run in this order: capability, storage, recording active, then the gate. Success
     * refreshes the sensor-record icon from the device state, and every other code shows the same
     * failure toast.
     */
    public void onActionLockVideo(View v) {
        if (!OemUtils.canLockVideo(device)) {
            showToast(R.string.comm_dev_unsupport);
            return;
        }
        if (!isStorageReady()) {
            return;
        }
        if (!device.recordInfo.isStarted) {
            showToast(R.string.msg_rec_not_start);
            return;
        }
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        operationIdle = false;
        (loadingDialog = ProgressDialog
                .create(this, getString(R.string.comm_wait_simple), true)).show(this, 10);
        new BackgroundTask<Object, CommandResult>() {
            @Override
            public CommandResult doInBackground(Object o) {
                return cameraService.cmdSender.setLockVideo(device);
            }

            @Override
            public void onPostExecute(CommandResult result) {
                // The gate reopens and the dialog is dismissed before the liveness check, so both
                // are released even if the page is already finishing.
                operationIdle = true;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (isDestroyed() || isFinishing()) return;
                switch (result.code) {
                    case 0: {
                        boolean sensorRecStatus = device.recordInfo.isSensorRecOn;
                        recordSensorStatus.setVisibility(sensorRecStatus ? View.VISIBLE : View.GONE);
                        break;
                    }
                    case -99:
                        CameraPreviewActivity.this
                                .showToast(R.string.comm_msg_video_lock_failed);
                        break;
                    default:
                        CameraPreviewActivity.this
                                .showToast(R.string.comm_msg_video_lock_failed);
                }
            }
        }.execute();
    }

    /**
     * Toggles orientation with the base class helpers; the resulting configuration change runs
     * adjustLayoutForOrientation.
     */
    public void onActionOrientationSwitch(View v) {
        if (isLandscape()) {
            refreshPortrait();
        } else {
            refreshLandscape();
        }
    }

    /**
     * Builds the mode list from curWorkMode and capability: photo mode offers 3 or 2 entries,
     * record mode 6 or 4. With no matching list, or any other work mode, the tap does nothing. The
     * dialog preselects curLiveModeIndex.
     */
    public void onActionLiveModeSwitch(View v) {
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        String[] names = null;
        if (cameraService.curWorkMode == 0) {
            if (OemUtils.hasDevCapability0110(device)) {
                names = new String[]{getString(R.string.snapshot_type_1),
                        getString(R.string.snapshot_type_2),
                        getString(R.string.snapshot_type_3),};
            } else {
                if (OemUtils.isSargoG10Series(device)) {
                    names = new String[]{getString(R.string.snapshot_type_1),
                            getString(R.string.snapshot_type_2),};
                }
            }
        } else if (cameraService.curWorkMode == 1) {
            if (OemUtils.hasDevCapability0110(device)) {
                names = new String[]{getString(R.string.rec_type_1),
                        getString(R.string.rec_type_2),
                        getString(R.string.rec_type_3),
                        getString(R.string.rec_type_4),
                        getString(R.string.rec_type_5),
                        getString(R.string.rec_type_6),};
            } else {
                if (OemUtils.isSargoG10Series(device)) {
                    names = new String[]{getString(R.string.rec_type_1),
                            getString(R.string.rec_type_2),
                            getString(R.string.rec_type_3),
                            getString(R.string.rec_type_4),};
                }
            }
        }
        if (names == null) {
            return;
        }
        new BottomSelectDialog(this,
                (dlg, data, position) ->
                        onLiveModeSelected(dlg, data, position),
                cameraService.curLiveModeIndex, names).showDialog();
    }

    /**
     * Stops the stream, pauses recording in record mode, applies the live mode at the chosen
     * position, resumes recording, and restarts the stream. Afterwards the mic icons are redrawn
     * from the device state.
     */
    private void onLiveModeSelected(BottomSelectDialog dlg, List data, int postion) {
        dlg.dismiss();
        operationIdle = false;
        ProgressDialog dialog = ProgressDialog
                .create(this, getString(R.string.comm_wait_simple), true);
        dialog.show(this, 10);
        new BackgroundTask<Object, Boolean>() {
            @Override
            public Boolean doInBackground(Object o) {
                stopLive();
                // Recording is paused only in work mode 1 while recording, so the mode change does
                // not interrupt a photo-mode session.
                boolean isRecording = (cameraService.curWorkMode
                        == 1)
                        && device.recordInfo.isStarted;
                if (isRecording) {
                    cameraService.cmdSender
                            .setMediaRecordStatus(
                                    device, false);
                }
                Boolean r = cameraService
                        .switchLiveMode(device, postion);
                if (isRecording) {
                    cameraService.cmdSender
                            .setMediaRecordStatus(
                                    device, true);
                }
                startLive();
                return r;
            }

            @Override
            public void onPostExecute(Boolean result) {
                dialog.dismiss();
                operationIdle = true;
                micVerImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && !isLandscape() ? View.VISIBLE : View.GONE);
                micHorImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && isLandscape() ? View.VISIBLE : View.GONE);
                micVerImage.setImageDrawable(getDrawable(
                        device.params.voiceMicrophone == 1 ? R.drawable.mic_on
                                : R.drawable.mic_off));
                micHorImage.setImageDrawable(getDrawable(
                        device.params.voiceMicrophone == 1 ? R.drawable.mic_on_w
                                : R.drawable.mic_off_w));
                if (result) {
                    ToastUtils.showShortRes(R.string.comm_msg_set_success);
                } else {
                    ToastUtils.showShortRes(R.string.comm_msg_set_failed);
                }
            }
        }.execute();
    }

    /**
     * Runs on the main thread through EventBus and ignores events once the page is finishing. Each
     * message id refreshes the part of the UI that depends on the changed device state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(CameraEBusMsg event) {
        if (isDestroyed() || isFinishing()) return;
        // Two frequent ids are left out of the log; every other id is logged before dispatch.
        if (event.msgId != 265737
                && event.msgId != 265729) {
            Logger.warn(tag, "rev msg1:" + event.msgId);
        }
        switch (event.msgId) {
            // The mic icon follows the device state only while resumed and not during
            // onActionMicSwitch, whose optimistic icons would otherwise be replaced.
            case 589830:
                if (isResumed()
                        && !micSwitching) {
                    micVerImage.setImageDrawable(getDrawable(
                            device.params.voiceMicrophone == 1 ? R.drawable.mic_on
                                    : R.drawable.mic_off));
                    micHorImage.setImageDrawable(getDrawable(
                            device.params.voiceMicrophone == 1 ? R.drawable.mic_on_w
                                    : R.drawable.mic_off_w));
                }
                break;
            case 264452:
            case 264453:
            case 264454:
                refreshBattery();
                break;
            case 589832:
                updateSdcardLabel();
                break;
            case 589833: {
                // A camera count change may require a stream restart, done only while resumed. The
                // plugin flag is cleared right after restartLivePreview is called, even when the
                // gate makes that call a no-op.
                if (isResumed() && device.params.camNeedSwitchByPlugin) {
                    restartLivePreview();
                    device.params.camNeedSwitchByPlugin = false;
                }
                if (device.params.getCamCount(device) > 1) {
                    switchCameraHorImage.setVisibility(isLandscape() || dualCamActive ? View.VISIBLE : View.GONE);
                    switchCameraVerImage.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);
                } else {
                    switchCameraHorImage.setVisibility(View.GONE);
                    switchCameraVerImage.setVisibility(View.GONE);
                }
                break;
            }
            case 589834:
            case 589835: {
                Logger.warn(tag, "DEVICE_NEED_RESTART_PREVIEW msg come.");
                // A restart request is acted on only while resumed, streaming and idle, so it
                // cannot collide with an action that is already restarting the stream.
                if (isResumed() && living && operationIdle) {
                    Logger.warn(tag, "DEVICE_NEED_RESTART_PREVIEW msg come, do it");
                    operationIdle = false;
                    mediaLoadingLayout.setVisibility(View.VISIBLE);
                    new BackgroundTask<Object, Boolean>() {
                        @Override
                        public Boolean doInBackground(Object o) {
                            ThreadUtils.sleep(500);
                            previewController.restartLive(device);
                            return true;
                        }

                        @Override
                        public void onPostExecute(Boolean result) {
                            mediaLoadingLayout.setVisibility(View.GONE);
                            operationIdle = true;
                        }
                    }.execute();
                }
                break;
            }
            case 264449: {
                recordSensorStatus
                        .setVisibility(device.recordInfo.isSensorRecOn ? View.VISIBLE : View.GONE);
                if (isResumed()) {
                    if (!device.recordInfo.isIgnoreWhenOperating(device)) {
                        refreshRecStatus();
                    }
                }
                break;
            }
            case 264450: {
                // The event carries the new sensor-recording state as a Boolean, which is used
                // directly.
                Boolean state = (Boolean) event.param;
                recordSensorStatus.setVisibility(state ? View.VISIBLE : View.GONE);
                break;
            }
            // The player is put into its error state and the page closes.
            case 263426:
                player.setState(VideoPlayer.PlayerState.PLAYER_ERR);
                finish();
                break;
            case 265731:
            case 265736:
            // Recomputes dualCamActive after a capability change. In portrait this also shows or
            // hides the horizontal mic and switch buttons used alongside the sport panel.
            case 589831: {
                boolean isDualCam = AppComponent.getInstance().capabilityMgr.getCapability(device).hasSportPanel() && isPortrait();
                dualCamActive = isDualCam;
                sportPanel.setVisibility(isDualCam ? View.VISIBLE : View.GONE);
                noSportPanel.setVisibility(isDualCam ? View.GONE : View.VISIBLE);
                if (!isLandscape()) {
                    micHorImage.setVisibility(isDualCam && OemUtils.hasVoiceMicrophone(device) ? View.VISIBLE : View.GONE);
                    switchCameraHorImage.setVisibility(isDualCam && device.params.getCamCount(device) > 1
                            ? View.VISIBLE : View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Work mode 0 always reports photo mode. Otherwise video recording wins over audio recording,
     * and the idle text depends on the app mode.
     */
    public final int getRecStatusText(boolean isRecording, boolean isVoiceRecording) {
        int strId;
        if (cameraService.curWorkMode == 0) {
            strId = R.string.msg_photo_mode;
        } else {
            if (isRecording) {
                strId = R.string.msg_recording;
            } else if (isVoiceRecording) {
                strId = R.string.msg_audio_record;
            } else {
                strId = DalterexSDK.appMode == AppMode.aiguozhe ? R.string.msg_preview : R.string.comm_msg_rec_unrec;
            }
        }
        return strId;
    }

    public final void refreshRecStatus() {
        Logger.warn(tag, "--updateRecStatus--");
        updateRecordUi();
    }

    /**
     * Redraws the record title, icons and duration from device.recordInfo, creating or cancelling
     * the duration timer to match. The duration text is hidden first and shown only for devices
     * with record-time support.
     */
    public final void updateRecordUi() {
        recDurationText.setVisibility(View.GONE);
        boolean isRecording = device.recordInfo.isStarted;
        // recording start
        if (isRecording) {
            if (SocUtils.isRecordTimeCapable(device)) {
                recDurationText.setVisibility(View.VISIBLE);
                if (recDurationTimer == null) {
                    recDurationTimer = new RecordDurationTimer("rec_duration");
                    // Ticks every second from the timer's thread. Example: times 12000 reads 12 %
                    // 10 = 2 and becomes 13000 locally; at 20000 the value 20 % 10 = 0 asks the
                    // device for the real duration.
                    recDurationTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //every 10s get record time duration
                            if (((device.recordInfo.times / 1000) % 10) == 0) {
                                cameraService.cmdSender
                                        .getMediaRecordDuration(device);
                            } else {
                                device.recordInfo.times += 1000;
                            }
                            // The text cannot be set from the timer thread, so message 1 makes
                            // handleMessage format times on the UI thread.
                            handler.sendEmptyMessage(1);
                        }
                    }, 0, 1000);
                }
            }

            // Stopping before starting restarts the frame animation, since starting an animation
            // that is already running does not restart it.
            AnimationDrawable animationDrawable = (AnimationDrawable) recordNormalStatus.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        } else {
            // stop
            if (recDurationTimer != null) {
                if (!recDurationTimer.isCancelled()) {
                    recDurationTimer.cancel();
                    recDurationText.setText("--:--");
                }
                recDurationTimer = null;
            }
        }
        // In one app mode the animated record icon is never shown; elsewhere it replaces the title
        // text while recording.
        boolean needShowRecord =
                DalterexSDK.appMode != AppMode.aiguozhe && isRecording;
        ViewUtils.setVisible(needShowRecord, recordNormalStatus);
        ViewUtils.setVisible(!needShowRecord, recTitleText);
        recTitleText
                .setText(getRecStatusText(isRecording, device.params.audioRecord == 1));
        recordVerImage.setImageDrawable(getDrawable(isRecording
                ? R.drawable.camer_ic_video_02 : R.drawable.camer_ic_novideo_02));
        recordHorImage.setImageDrawable(getDrawable(isRecording
                ? R.drawable.camer_ic_video_03 : R.drawable.camer_ic_novideo_03));
        // The horizontal button is drawn half transparent (127 of 255) when not recording.
        recordHorImage.setImageAlpha(isRecording ? 255 : 127);
        recordSportImage.setImageDrawable(getDrawable(isRecording
                ? R.drawable.camer_icon_video_01 : R.drawable.camer_ic_novideo_01));
        ViewUtils.setVisible(device.params.audioRecord == 1,
                findViewById(
                R.id.iv_audio_record),
                findViewById(R.id.iv_audio_record_hor));
        ViewUtils.setVisible(device.params.audioRecord == 1,
                findViewById(R.id.iv_audio_record_status));
    }

    /**
     * Message 1 updates the duration text, 2 retries the stream, 3 ticks the OSD clock, and 4
     * dismisses the resolution hint popup.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != 1) {
            Logger.warn(tag, "handleMsg:" + msg.what);
        }
        switch (msg.what) {
            case 1: {
                recDurationText.setText(TimeFormatter
                        .formatDuration(device.recordInfo.times));
                break;
            }
            // Posted by onPlayerError 300 ms after a failure. It retries only while the page is
            // visible, so a hidden page leaves the stream stopped until onResume.
            case 2: {//try play again
                if (isPageVisible()) {
                    Logger.warn(tag, "retry toPlayLive");
                    operationIdle = false;
                    (loadingDialog = ProgressDialog
                            .create(this, getString(R.string.comm_wait_simple), true)).show(this, 10);
                    new BackgroundTask<Object, Boolean>("retry_toPlayLive") {
                        @Override
                        public Boolean doInBackground(Object o) {
                            // onPlayerError already cleared living, so this startLive is not
                            // skipped as a duplicate.
                            ThreadUtils.sleep(1000);
                            startLive();
                            return true;
                        }

                        @Override
                        public void onPostExecute(Boolean result) {
                            if (isActivityDead()) return;
                            loadingDialog.dismiss();
                            operationIdle = true;
                        }
                    }.execute();
                }
                break;
            }
            case 3: {
                // Reschedules itself every second while the error text is hidden and the page
                // visible. Once either condition fails, the clock stops until refreshOsdState
                // sends message 3 again.
                if (playErrInfo.getVisibility() != View.VISIBLE && isPageVisible()) {
                    osdDateText.setText(dateFormat.format(System.currentTimeMillis()));
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
                break;
            }
            case 4: {
                if (resHitPopup != null) {
                    resHitPopup.dismiss();
                    resHitPopup = null;
                }
                break;
            }
        }
    }

    /**
     * Closes the gate until the background start finishes and resets uiHistoryStatus to -1, which
     * reopens actions blocked after leaving for the album or settings. The first resume also logs
     * on and may show the one-time hint.
     */
    @Override
    public void onResume() {
        super.onResume();
        operationIdle = false;
        // -1 means no page was opened from here; openAlbum and onActionGotoSetting set it to 0 or
        // 1 when leaving.
        device.recordInfo.uiHistoryStatus = -1;
        EventHandler.getInstance().addHandler(previewController.eventHandler);
        ActivityStack.getInstance().addActivity(this);
        HeartbeatMgr.isGpsPaused = false;
        ScreenUtils.keepScreenOn(this);
        if (glSurfaceView != null && glSurfaceView.getVisibility() == View.VISIBLE) {
            glSurfaceView.onResume();
        }
        // The hint shows once per install, and only on the first resume: it appears after 300 ms,
        // and message 4 dismisses it after 10 s unless onStop removes that message first.
        if (resHitPending
                && OemUtils.isAnyAppMode(AppMode.Viidure, AppMode.papago, AppMode.gosafe, AppMode.gocam)
                && PreferenceStore.get("res_hit_first_tagboolean", true).booleanValue()) {
            PreferenceStore.put("res_hit_first_tagboolean", false);
            handler.postDelayed((this::showResHitTip), 300);
            handler.sendEmptyMessageDelayed(4, 10000);
        }
        // The last cached frame covers the surface until refreshOsdState hides it when new frames
        // arrive.
        Bitmap bitmap = cameraService.cachePriviewBitmap;
        if (bitmap != null && !bitmap.isRecycled() && showSurfaceThumb) {
            surfaceThumb.setVisibility(View.VISIBLE);
            surfaceThumb.setImageBitmap(bitmap);
        }
        (loadingDialog = ProgressDialog
                .create(this, getString(R.string.comm_wait_simple), true)).show(this, 10);
        new BackgroundTask<Object, Boolean>("start_preview_iCatch") {
            // Evaluated when the task is built, before the background query, so it is true only
            // when the mic state was still unknown (-1).
            boolean isMicVoiceStatusChecked = device.params.voiceMicrophone == -1;

            @Override
            public Boolean doInBackground(Object o) {
                // Only the first resume closes the RTSP demuxer, clears isArValid and logs on.
                // onDestroy sets isArValid back to true.
                if (resHitPending) {
                    cameraService.closeRtspDemuxer();
                    cameraService.isArValid = false;
                    cameraService.cmdSender.logon(device);
                    if (isMicVoiceStatusChecked) {
                        cameraService.deviceRouter.queryMicStatus(device);
                    }
                }

                Logger.warn(tag, "start preview first.");
                // The start-live command with value 1 is sent to the device before the local
                // player is started.
                ApiCaller.callWithValue(device, AbsApi.Media_Start_Live, 1);
                startLive();
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (isActivityDead()) return;
                resHitPending = false;
                loadingDialog.dismiss();
                operationIdle = true;
                if (isMicVoiceStatusChecked) {
                    micVerImage.setImageDrawable(getDrawable(
                            device.params.voiceMicrophone == 1 ? R.drawable.mic_on
                                    : R.drawable.mic_off));
                    micHorImage.setImageDrawable(getDrawable(
                            device.params.voiceMicrophone == 1 ? R.drawable.mic_on_w
                                    : R.drawable.mic_off_w));
                    micVerImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && !isLandscape() ? View.VISIBLE : View.GONE);
                }
            }
        }.execute();
        // The icons are drawn now from the current value, so an unknown (-1) state briefly shows
        // mic off until onPostExecute redraws them after the query.
        updateRecordAndSdcard();
        micVerImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && !isLandscape() ? View.VISIBLE : View.GONE);
        micHorImage.setVisibility(OemUtils.hasVoiceMicrophone(device) && isLandscape() ? View.VISIBLE : View.GONE);
        micVerImage.setImageDrawable(getDrawable(
                device.params.voiceMicrophone == 1 ? R.drawable.mic_on
                        : R.drawable.mic_off));
        micHorImage.setImageDrawable(getDrawable(
                device.params.voiceMicrophone == 1 ? R.drawable.mic_on_w
                        : R.drawable.mic_off_w));
        if (device.devType == 7) {
            HeartbeatMgr.isPaused = false;
        }
        // devType 1 reads all config values from the device first, so its camera count is current
        // before the switch buttons are shown.
        if (device.devType == 1) {
            refreshCamSwitchButtons();
        } else {
            if (device.params.getCamCount(device) <= 1) {
                switchCameraHorImage.setVisibility(View.GONE);
                switchCameraVerImage.setVisibility(View.GONE);
            } else {
                switchCameraHorImage.setVisibility(isLandscape() || dualCamActive ? View.VISIBLE : View.GONE);
                switchCameraVerImage.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);
            }
        }
        // Recomputed because orientation or capability may have changed while the page was paused.
        dualCamActive = AppComponent.getInstance().capabilityMgr.getCapability(device).hasSportPanel() && isPortrait();
        sportPanel.setVisibility(dualCamActive ? View.VISIBLE : View.GONE);
        noSportPanel.setVisibility(dualCamActive ? View.GONE : View.VISIBLE);
        if (dualCamActive && !isLandscape()) {
            switchCameraHorImage.setVisibility(
                    device.params.getCamCount(device) > 1 ? View.VISIBLE : View.GONE);
            micHorImage.setVisibility(OemUtils.hasVoiceMicrophone(device) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The call result is ignored; only the camera count it refreshes in device.params is read
     * afterwards.
     */
    public final void refreshCamSwitchButtons() {
        new BackgroundTask<Object, CommandResult>() {
            @Override
            public CommandResult doInBackground(Object o) {
                return ApiCaller.call(device, AbsApi.Config_All_Items_Value);
            }

            @Override
            public void onPostExecute(CommandResult result) {
                if (isDestroyed() || isFinishing()) return;
                if (device.params.getCamCount(device) <= 1) {
                    switchCameraHorImage.setVisibility(View.GONE);
                    switchCameraVerImage.setVisibility(View.GONE);
                } else {
                    switchCameraHorImage.setVisibility(isLandscape() || dualCamActive ? View.VISIBLE : View.GONE);
                    switchCameraVerImage.setVisibility(!isLandscape() ? View.VISIBLE : View.GONE);
                }
            }
        }.execute();
    }

    private void showResHitTip() {
        onActionShowResHit(resHitAnchor);
    }

    /**
     * Synchronized and gated, so only one restart runs at a time. It does not touch living,
     * because the controller restarts the stream in place.
     */
    public final synchronized void restartLivePreview() {
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        operationIdle = false;
        mediaLoadingLayout.setVisibility(View.VISIBLE);
        new BackgroundTask<Object, Boolean>() {
            @Override
            public Boolean doInBackground(Object o) {
                previewController.restartLive(device);
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                mediaLoadingLayout.setVisibility(View.GONE);
                operationIdle = true;
            }
        }.execute();
    }

    public final void playSnapshotSound() {
        // Left and right volume at 1, priority 0, no loop, normal rate.
        soundPool.play(snapshotSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * Runs only when takeSnapshot tagged the thumbnail true. It scales the thumbnail from the full
     * video size down to its own size, anchored at its bottom-left corner, lasting 350 ms in
     * portrait and 200 ms in landscape. After 3 s the thumbnail is hidden and its tag cleared.
     */
    public final void playSnapshotAnimation(RemoteFile file) {
        if (snapshotThumb.getTag() == null || ((Boolean) snapshotThumb.getTag() == false)) {
            return;
        }
        AnimationSet animSet = new AnimationSet(false);

        // time period
        animSet.setDuration(isPortrait() ? 350 : 200);
        // start point
        int thumbWidth = snapshotThumb.getWidth();
        int thumbHeight = snapshotThumb.getHeight();
        // A thumbnail not yet laid out reports 0, so a fixed 88x49 dp size is used for the scale
        // factors.
        if (thumbWidth == 0 || thumbHeight == 0) {
            thumbWidth = ScreenUtils.dp2px(this, 88.0F);
            thumbHeight = ScreenUtils.dp2px(this, 49.0F);
        }
        // In portrait the thumbnail also slides up from the video area. Example: root 2200,
        // surface 607 and bar 150 pixels give srcY 1443 and ratio 1443/607 ≈ 2.38, so it starts
        // 2.38 of its own heights higher.
        if (isPortrait()) {
            View bar = findViewById(R.id.acitonbar_layout_ver);
            View root = findViewById(R.id.root_view);
            int srcY = root.getHeight() - surfaceLayout.getHeight() - bar.getHeight();
            float ratio = (srcY * 1.0f) / surfaceLayout.getHeight();
            //move
            TranslateAnimation ta = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                    0,
                    TranslateAnimation.RELATIVE_TO_SELF, -ratio,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            animSet.addAnimation(ta);
        }
        // Example: a 1080x607 surface and a 264x147 thumbnail give X ≈ 4.09 and Y ≈ 4.13, so the
        // thumbnail starts about four times larger.
        float X = (surfaceLayout.getWidth() * 1.0F) / thumbWidth, Y = (surfaceLayout.getHeight() * 1.0F) / thumbHeight;
        //scale
        ScaleAnimation aa = new ScaleAnimation(X, 1, Y, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 1);
        aa.setDuration(isPortrait() ? 350 : 200);
        animSet.addAnimation(aa);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // The file, or null, replaces the Boolean tag, so openAlbum's snapshot route can open the
        // file during the 3 s it is shown.
        snapshotThumb.setTag(file);
        snapshotThumb.setAnimation(animSet);
        snapshotThumb.setVisibility(View.VISIBLE);
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object o) {
                ThreadUtils.sleep(3000);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                if (isDestroyed() || isFinishing()) return;
                snapshotThumb.setVisibility(View.GONE);
                snapshotThumb.setTag(null);
            }
        }.execute();
    }


    /**
     * Pauses the GL view, detaches the controller's event handler, and stops the stream on a
     * separate thread. It also pauses heartbeat for devType 7 and GPS, and cancels the duration
     * timer, which updateRecordUi recreates on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (glSurfaceView != null && glSurfaceView.getVisibility() == View.VISIBLE) {
            glSurfaceView.onPause();
        }
        EventHandler.getInstance().removeHandler(previewController.eventHandler);
        // The stop is skipped only when SocUtils.isEnabled and the stream is already down;
        // stopLive would return early in that case anyway.
        if (SocUtils.isEnabled(device) && !living) {
            //no live info
        } else {
            new NamedThread("onPause_stop_player") {
                @Override
                public void vrun() {
                    stopLive();
                }
            }.start();
        }
        if (device.devType == 7) {
            HeartbeatMgr.isPaused = true;
        }
        if (recDurationTimer != null) {
            if (!recDurationTimer.isCancelled()) {
                recDurationTimer.cancel();
                recDurationText.setText("--:--");
            }
            recDurationTimer = null;
        }
        // GPS sampling pauses with the page, and points collected during live checks are
        // discarded.
        HeartbeatMgr.isGpsPaused = true;
        GpsUtils.liveCheckGpsPointList.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A pending popup dismissal is dropped, so it cannot fire while the page is stopped.
        handler.removeMessages(4);
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Logs out on a separate thread, clears every handler message, and releases the sound pool and
     * the controller. isArValid is set back to true, undoing the first onResume.
     */
    @Override
    public void onDestroy() {
        new NamedThread("log_out") {
            @Override
            public void vrun() {
                cameraService.cmdSender.logout(device);
            }
        }.start();
        handler.removeCallbacksAndMessages(null);
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.unload(snapshotSoundId);
            soundPool.release();
            soundPool = null;
        }
        previewController.release();
        previewController = null;
        cameraService.isArValid = true;
    }

    /**
     * The live stream is stopped through the guarded stopLive before the base class stops
     * playback.
     */
    @Override
    public void stopPlayback() {
        stopLive();
        super.stopPlayback();
    }

    /**
     * Blocked while an action runs. In landscape, back returns to portrait; in portrait the stream
     * is stopped in the background and the base back handling runs from onPostExecute.
     */
    @Override
    public void onBackPressed() {
        if (!operationIdle) {
            showToast(R.string.comm_wait_simple);
            return;
        }
        if (isLandscape()) {
            refreshPortrait();
        } else {
            ProgressDialog progress = ProgressDialog
                    .create(this, getString(R.string.comm_wait_simple), true);
            progress.show(this, 10);

            new BackgroundTask<Object, Boolean>("stop_preview_icath") {
                @Override
                public Boolean doInBackground(Object o) {
                    Logger.warn(tag, "leave page stop preview first.");
                    stopLive();
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    if (isDestroyed() || isFinishing()) return;
                    progress.dismiss();
                    // Reached only after the stream has stopped, so the page closes without a
                    // running stream.
                    CameraPreviewActivity.super.onBackPressed();//execute super
                    operationIdle = true;
                }
            }.execute();
        }
    }

    /**
     * The loading cover is shown during buffering except for devices where SocUtils.isEnabled is
     * true.
     */
    @Override
    public void onPlayerBuffering(int uCacheProgs) {
        if (!SocUtils.isEnabled(device)) {
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }
        Logger.info(tag, "onPlayerBuffering.cache: " + uCacheProgs);
    }

    /**
     * Called when frames arrive: resets the retry count, may crop the video, resumes a pending
     * record request, caches the frame, and hides the covers after 200 ms.
     */
    @Override
    public void onPlayerOutput() {
        playRetryCount = 0;
        Logger.info(tag, "onPlayerOutput...");
        if (SocUtils.isGocamArkDevice(device)) {
            // When VideoSizeUtils.needsCrop reports true, the crop keeps a 720x405 band starting
            // 60 rows down (405 is 720*9/16, a 16:9 area), and scale-to-fit is turned off.
            if (VideoSizeUtils.needsCrop(player.videoWidth, player.videoHeight)) {
                player.setCropRect(new Rect(0, 60, 720, 465));
                player.scaleToFit = false;
            }
        }
        // A pending resume-record flag reopens the gate and calls onActionRecord with the record
        // button for the current orientation, then clears the flag so this happens once.
        if (device.recordInfo.goPlusResumeRecord) {
            operationIdle = true;
            device.recordInfo.goPlusResumeRecord = false;
            Logger.info(tag, "goPlusResumeRecord...");
            onActionRecord(isLandscape() ? recordHorImage : recordVerImage);
        }

        // As elsewhere, the cached frame is refreshed only while the snapshot thumbnail is hidden.
        Bitmap bitmap = previewController.getPreviewBitmap();
        if (bitmap != null && snapshotThumb.getVisibility() == View.GONE) {
            cameraService.updatePreviewCachedBitmap(bitmap);
        }
        runOnUiThreadDelayed(this::refreshOsdState, 200);
    }

    /**
     * Hides the thumbnail cover, the loading cover and the error text. If OemUtils enables the
     * live OSD, it also starts the clock with message 3.
     */
    private void refreshOsdState() {
        surfaceThumb.setVisibility(View.GONE);
        mediaLoadingLayout.setVisibility(View.GONE);
        playErrInfo.setVisibility(View.GONE);
        if (OemUtils.isLiveOsdEnabled(device)) {
            osdLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(3);
        } else {
            osdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only codes 1 and 2 are handled. After maxPlayRetry consecutive failures the error text is
     * shown; before that each failure schedules message 2 after 300 ms.
     */
    @Override
    public void onPlayerError(int ret) {
        if (ret != 1 && ret != 2) {
            return;
        }
        living = false;
        // The count is checked before it is increased: failures 1 to 5 retry, and the sixth shows
        // the error. onPlayerOutput resets the count to 0.
        if (playRetryCount >= maxPlayRetry) {
            mediaLoadingLayout.setVisibility(View.GONE);
            playErrInfo.setVisibility(View.VISIBLE);
        } else {
            playRetryCount++;
            // devType 7 alternates previewMode between 0 and 1 on each failure, and useTcp follows
            // it. For example, 0 becomes 1 and the retry uses TCP.
            if (device.devType == 7) {
                //if error, try with the udp<->tcp switch
                CamCommand.previewMode = (CamCommand.previewMode == 0 ? 1 : 0);
                player.useTcp = CamCommand.previewMode == 1;
                Logger.info(tag, "onPlayerError.isUnsupport, change to udp:"
                        + (CamCommand.previewMode == 0));
            }
            Logger.info(tag, "onPlayerError: " + ret
                    + ", try count :" + playRetryCount + ", set isLiving :" + living);
            switch (ret) {
                case 1: {
                    cameraService.isPreviewRunning = false;
                    handler.sendEmptyMessageDelayed(2, 300);
                    break;
                }
                // Code 2 retries with hardware decoding turned off.
                case 2: {
                    cameraService.isPreviewRunning = false;
                    player.setHardwareDecode(false);
                    handler.sendEmptyMessageDelayed(2, 300);
                    break;
                }
                default: {
                    mediaLoadingLayout.setVisibility(View.GONE);
                    playErrInfo.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Nothing happens at end of stream except logging.
     */
    @Override
    public void onPlayerEnd(String filePath) {
        Logger.info(tag, "onPlayerEnd.fileName: " + filePath);
    }
}
