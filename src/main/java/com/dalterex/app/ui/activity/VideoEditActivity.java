/*
 * Hosts a screen that trims a video by time, can mute or replace its audio with bundled music, can
 * change its speed and can overlay a data-template watermark, then exports the result to the album
 * and opens sharing. onCreate reads the intent, sizes the player and a thumbnail strip, and starts
 * a thread that saves frames into a temp directory; each frame reaches the strip's adapter through
 * handler2 on the main thread. Both the range seek bar and scrolling of the strip rewrite
 * cropStart and cropEnd, which drive looped playback, the pointer and the time labels. The music,
 * speed and template panels hold a pending choice that confirmSpeedOrTpl commits and
 * cancelSpeedOrTpl reverts. Finishing runs startEditTask, a background chain of VideoProcessor and
 * VideoLib steps that pass temp files from one step to the next and report progress back through
 * handler2.
 */
package com.dalterex.app.ui.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.greenrobot.eventbus.EventBus;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.fw.soltezo.DataTplViewLayout;
import com.dalterex.app.ui.widget.MarqueeTextView;
import com.dalterex.app.ui.widget.player.PlaySpeedView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.progress.RoundProgressBar;
import com.dalterex.app.ui.widget.seekbar.RangeSeekBar;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.dalterex.libs.player.AudioPlayer;
import com.dalterex.libs.video.VideoLib;

import app.ui.DialogFactory;
import helper.ScreenUtils;
import handler.WeakHandler;
import component.AppComponent;
import dialog.ConfirmDialog;
import dialogs.ProgressDialog;
import app.startup.ErrCodeTranslator;
import listener.ItemClickListener;
import naming.NameGenerator;
import app.oem.OemUtils;
import player.VideoPlayer;
import share.ShareHelper;
import task.BackgroundTask;
import app.toast.ToastUtils;
import q7.BitmapDecoder;
import tools.TimeFormatter;
import app.tpl.DataStyleTplMgr;
import model.DataTpl;
import datatpl.WidgetVisibilityEvent;
import util.FileUtils2;
import util.IoUtils;
import util.Logger;
import util.StringUtils;
import util.ViewUtils;
import videoproc.ProgressListener;
import videoproc.VideoProcessor;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 普通视频编辑: 时间剪裁/加水印/配音
 */
public class VideoEditActivity extends AbsActionbarActivity implements View.OnClickListener {

    private static final String TAG = "VideoEditActivity";

    /**
     * Shortest allowed crop in ms. It is static, so readIntentExtras overwrites it on every launch
     * and all instances share it. onAllDone rejects shorter crops, and the range seek bar gets it
     * as its minimum cut.
     */
    public static int minDuration = 6000;

    /**
     * Longest allowed crop in ms, also static and reset by readIntentExtras. Videos longer than
     * this get a scrollable strip with more than five thumbnails, and the seek bar range is capped
     * at this value.
     */
    public static int maxDuration = 60000;

    public static final String KEY_MIN_DURATION = "key_min_duration";

    public static final String KEY_MAX_DURATION = "key_max_duration";

    public static final String KEY_SRC_VIDEO_PATH = "key_src_video_path";

    public static final String KEY_VIDEO_DURATION = "key_video_duration";

    public static final String LAUNCH_TYPE = "launch_type";

    /**
     * Default launch type: full editing with the music, speed and template buttons shown.
     */
    public static final int LAUNCH_TYPE_EDIT = 0;

    /**
     * With this launch type findViews hides the left edit buttons, relabels the done button as a
     * next step and puts the length limit in the title, and a successful export is shared through
     * ShareHelper.shareVideo instead of shareVideoWithDuration.
     */
    public static final int LAUNCH_TYPE_REPORT = 1;

    /**
     * The MSG_ codes below are the message kinds handled by handler2. Background threads and
     * callbacks post them so that views and adapters are only touched on the main thread.
     */
    private static final int MSG_RESET_PLAY_TIME_TEXT = 0x04;

    private static final int MSG_PLAYER_TICK = 0x01;

    private static final int MSG_POINTER_UPDATE = 0x03;

    private static final int MSG_FRAME_APPEND = 0x02;

    private static final int MSG_EDIT_START = 0x05;

    private static final int MSG_TPL_DOWNLOAD_FAIL = 0x07;

    private static final int MSG_TPL_DOWNLOAD_SUCCESS = 0x08;

    private static final int MSG_EDIT_UPDATE = 0x06;

    /**
     * Working directory for extracted thumbnails and intermediate edit files. initEditViews
     * creates it if needed and onDestroy empties it, so nothing written here outlives the screen.
     */
    public static final String tempDir = StorageMgr.TEMP_CACHE_FILE_VIDEO_PATH;

    /**
     * startMargin, endMargin, thumbHeight and thumbPadding are pixel sizes that initEditViews
     * converts from dp. They are static, so the static getters and the inner frame extractor can
     * read them without an activity reference.
     */
    public static int startMargin;

    public static int endMargin;

    public static int thumbHeight;

    public static int thumbPadding;

    public static final String KEY_IS_SHARE_VIDEO = "key_is_share_video";

    public ImageView cancelButton;

    public ViewGroup playerContainer;

    public PlayViewLayout playView;

    public ViewGroup cropArea;

    public TextView playTimeView, totalTimeView;

    public ViewGroup rangeParentLayout;

    public RecyclerView thumbRecycler;

    public ThumbAdapter thumbAdapter;

    /**
     * Thumbnails in strip order. It only grows, one item per MSG_FRAME_APPEND, and ThumbAdapter
     * reads it directly.
     */
    public List<ThumbInfo> thumbs = new ArrayList<>();

    /**
     * The shorter side of the display, so the value is the same in either orientation.
     * getScrollOffset uses it to mirror offsets in right-to-left layouts.
     */
    public int screenWidth = 0;

    public boolean isRtl = false;

    public ImageView pointerImage;

    public ViewGroup rangeLayout;

    public RangeSeekBar rangeSeekBar;

    public String videoPath;

    public String videoExtension;

    public String outputPath;

    public RecyclerView musicRecycler;

    public MusicAdapter musicAdapter;

    /**
     * Index 0 is the original-sound entry and the other entries are bundled tracks. Code across
     * the class treats index 0 as "no replacement music".
     */
    public List<MusicItem> musicList = new ArrayList<>();

    public ViewGroup editBar;

    public TextView titleView;

    public ViewGroup editLeftLayout;

    public ViewGroup editPanelBar;

    public View musicLayout;

    public View tplLayout;

    public RecyclerView tplRecycler;

    public RecyclerView tplConfigsRecycler;

    public List<DataTpl> tplList = new ArrayList<>();

    public List<WidgetVisibilityEvent> tplConfigs = new ArrayList<>();

    /**
     * Template id mapped to the view holder that last bound it. MSG_EDIT_UPDATE uses it to move
     * the download ring of the right row without rebinding the list.
     */
    public Map<Integer, TplViewHolder> tplHolders = new HashMap<>();

    public ViewGroup intoMusicLayout;

    public ViewGroup speedLayout;

    public ViewGroup tplButton;

    public ImageView intoMusicImage;

    public MarqueeTextView intoMusicText;

    public TextView speedText;

    public TextView tplText;

    public PlaySpeedView speedView;

    public TextView allDoneView;

    public ViewGroup editPanelLayout;

    public ImageView panelCancelButton;

    public TextView panelNameView;

    public ImageView panelDoneButton;

    public Animation rotateAnimation;

    /**
     * Music index chosen in the open panel. lastMusicIndex holds the committed one, so
     * cancelSpeedOrTpl can restore it.
     */
    public int selectedMusicIndex = 0;

    public int lastMusicIndex = 0;

    public ProgressDialog progressDialog;

    public ViewGroup muteLayout;

    public ImageView muteImage;

    public TextView muteText, ccByText;

    /**
     * Main-thread handler holding the activity weakly. onDestroy clears it and sets it to null,
     * which is why the background senders check for null before posting.
     */
    public WeakHandler<VideoEditActivity> handler2 = new WeakHandler<VideoEditActivity>(this) {

        @Override
        public void handleMessage(Message msg) {
            // The owner is only weakly held and may already be gone when a delayed message runs;
            // in that case the message is dropped.
            VideoEditActivity activity = getOwner();
            if (activity == null) return;
            switch (msg.what) {
                case MSG_PLAYER_TICK:
                    activity.onPointerTick();
                    break;
                case MSG_FRAME_APPEND:
                    Object object = msg.obj;
                    // Frames come from ExtractThread one at a time. Appending and then notifying
                    // only the new last position lets thumbnails appear one by one without
                    // rebinding the whole strip.
                    if (object != null && object instanceof ThumbInfo) {
                        ThumbInfo thumbInfo = (ThumbInfo) object;
                        activity.thumbs.add(thumbInfo);
                        activity.thumbAdapter.notifyItemInserted(activity.thumbs.size() - 1);
                    }
                    break;
                case MSG_POINTER_UPDATE:
                    activity.updatePointer();
                    break;
                case MSG_RESET_PLAY_TIME_TEXT: {
                    // Pending copies of this message are dropped first, so several drags in a row
                    // reset the text color once.
                    removeMessages(MSG_RESET_PLAY_TIME_TEXT);
                    activity.playTimeView.setTextColor(activity.getColor(R.color.white_full));
                    break;
                }
                case MSG_EDIT_START: {
                    int per = msg.arg1;
                    // progressDialog here is the activity field reached through the enclosing
                    // class. arg1 is the percentage sent from EditProgressCallback.onProgress
                    // during the overlay step.
                    if (progressDialog != null) {
                        progressDialog.setProgressText(per + "%");
                    }
                    break;
                }
                case MSG_EDIT_UPDATE: {
                    // obj is the template id boxed by the download callback; the holder bound for
                    // that id gets the new percentage in arg1.
                    Integer id = (Integer) msg.obj;
                    TplViewHolder holder = activity.tplHolders.get(id);
                    holder.progress.setProgress(msg.arg1);
                    break;
                }
                case MSG_TPL_DOWNLOAD_FAIL: {
                    // The list is rebound on failure so each row redraws from its template's
                    // current state.
                    ToastUtils.showShortRes(R.string.comm_msg_set_failed);
                    activity.tplAdapter.notifyDataSetChanged();
                    break;
                }
                case MSG_TPL_DOWNLOAD_SUCCESS: {
                    ToastUtils.showShortRes(R.string.comm_msg_set_success);
                    activity.tplAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public int touchSlop;

    /**
     * Time offset in ms of the scrolled thumbnail strip. Adding it to the seek bar's selected
     * values gives positions in the full video.
     */
    public long scrollPosition;

    /**
     * Last strip offset in pixels that was handled. onScrolled ignores moves smaller than
     * touchSlop measured from this value.
     */
    public int scrollX;

    /**
     * cropStart and cropEnd are absolute positions in ms within the source video. cropStart is
     * clamped at 0, and both are rewritten whenever the seek bar or the strip moves.
     */
    public long cropStart;

    public long cropEnd;

    public long cropDuration;// ms

    /**
     * isScrolling makes seekPlayback skip restarting playback and keeps the time label at zero
     * while the user is moving something. isDraggingStart tells a drag which edge to preview.
     */
    public boolean isDraggingStart, isDraggingEnd, isScrolling;

    /**
     * pixelsPerMs is set in initEditViews to videoDuration divided by the strip width in pixels,
     * so it actually holds ms per pixel and turns a scroll offset into a time. pixelsPerMsScale is
     * the visible width divided by the crop length, pixels per ms, used to place the pointer.
     */
    public float pixelsPerMs = 0, pixelsPerMsScale = 0;

    public VideoProcessor mediaService;

    public ExtractThread thumbExtractThread;

    /**
     * currentTplPosition is the template being previewed; selectedTplPosition is the one last
     * committed by confirmSpeedOrTpl.
     */
    public int currentTplPosition;

    public int selectedTplPosition;

    public DataStyleTplMgr dataTplManager;

    /**
     * Result code compared against the edit task's return value in onPostExecute.
     */
    public final int cancelCode = 10000;

    public VTrack track;

    public String musicPath;

    /**
     * Pauses playback when the system close-dialogs broadcast carries the home-key reason, so the
     * video stops once the user leaves with the home button.
     */
    public final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        public final String reasonKey = "reason";

        public final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each check must pass in order: the action, a reason that is present, and that the
            // reason matches the home key value; any other broadcast is ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        if (playView != null) {
                            playView.pause();
                        }
                    }
                }
            }
        }
    };

    /**
     * Whether the watermark overlay is shown. Together with hasTplFeature it decides if
     * startEditTask burns the watermark into the output.
     */
    public boolean sportPanelVisible = true;

    public ImageView sportSwitchButton;

    public TplAdapter tplAdapter;

    public TplConfigAdapter tplConfigAdapter;

    /**
     * Mute switch for the original sound. It affects the preview player and chooses between
     * muteVideo and replaceAudio when exporting.
     */
    public boolean isMuted = false;

    public DataStyleTplMgr.DownloadCallback tplListener;

    public DataTpl currentTemplate;

    public DataTpl selectedTemplate;

    public boolean hasTplFeature = false;

    public DataTplViewLayout watermarkLayout;

    /**
     * playSpeed is the committed speed used by the export. lastPlaySpeed follows the speed view
     * live through setPlaySpeed, so it holds the pending value until confirm copies it back.
     */
    public float playSpeed = 1.0f;

    public float lastPlaySpeed = 1.0f;

    /**
     * Music path committed by the last confirm; cancel restores musicPath from it.
     */
    public String lastMusicPath;

    public boolean isShareVideo;

    public long videoDuration;

    public int launchType = LAUNCH_TYPE_EDIT;

    public ItemClickListener musicItemClickListener;

    public ItemClickListener tplItemClickListener;

    public ItemClickListener tplConfigClickListener;

    /**
     * Turns horizontal scrolling of the thumbnail strip into a shift of the crop window. The
     * selected width stays the same while both ends move by the scrolled time.
     */
    public final RecyclerView.OnScrollListener thumbScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Playback restarts from the new crop start only once scrolling settles; during a
            // scroll or fling the flag makes seekPlayback do nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = false;
                seekPlayback(cropStart);
            } else {
                isScrolling = true;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The flag is cleared here, so each scroll step previews a frame with seekTo instead
            // of being treated as an ongoing drag.
            isScrolling = false;
            int scrollX = getScrollOffset();
            // Steps smaller than the system touch slop are ignored, which keeps playback from
            // being paused and seeked on tiny jitters.
            if (Math.abs(VideoEditActivity.this.scrollX - scrollX) < touchSlop) return;
            int margin = -ScreenUtils.dp2px(getBaseContext(), getStartMargin() + getEndMargin());//需要+边距

            // An offset equal to this negative margin puts the window at the start of the video,
            // so the time offset drops to 0.
            if (scrollX == margin) {
                VideoEditActivity.this.scrollPosition = 0;
            } else {
                VideoPlayer mediaPlayer = playView.getMediaPlayer();
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
                // Offset in pixels plus both margins, times ms per pixel. Example: pixelsPerMs
                // 88.3, margins 186 and scrollX 400 give (long)(88.3 * 586) = 51743 ms.
                VideoEditActivity.this.scrollPosition = (long) (pixelsPerMs * (getStartMargin() + getEndMargin() + scrollX));
                // The seek bar's selected values are relative to the visible window; adding the
                // scroll time makes them absolute. Only the start is clamped at 0.
                cropStart = (rangeSeekBar.getSelectedMinValue() + scrollPosition) >= 0 ? (rangeSeekBar.getSelectedMinValue() + scrollPosition) : 0;
                cropEnd = rangeSeekBar.getSelectedMaxValue() + scrollPosition;
                Logger.debug(TAG,
                        "-----mAverageMsPx----->>>>>>" + pixelsPerMs + "\n" +
                                "-----scrollX----->>>>>>" + scrollX + "\n" +
                                "-----scrollPos----->>>>>>" + scrollPosition + "\n" +
                                "-----mRangeSeekBar.getSelectedMinValue()----->>>>>>" + rangeSeekBar.getSelectedMinValue() + "\n" +
                                "-----mRangeSeekBar.getSelectedMaxValue()----->>>>>>" + rangeSeekBar.getSelectedMaxValue() + "\n" +
                                "-----scroll leftProgress----->>>>>>" + cropStart + "\n" +
                                "-----scroll rightProgress----->>>>>>" + cropEnd + "\n" +
                                "-----cropDuration----->>>>>>" + (cropEnd - cropStart));
                // Shows the frame at the new crop start without restarting play, since playback
                // was paused above.
                mediaPlayer.seekTo(cropStart);
                updateTimeText();
            }
            VideoEditActivity.this.scrollX = scrollX;
        }
    };

    /**
     * Applies seek bar changes to the crop window. The action code chooses between pausing,
     * committing and live previewing.
     */
    public final RangeSeekBar.OnRangeSeekBarChangeListener rangeChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            // Seek bar values are relative to the visible strip; adding scrollPosition maps them
            // to the full video. Example: scrollPosition 51743 and minValue 2000 give cropStart
            // 53743.
            cropStart = (scrollPosition + minValue) >= 0 ? (scrollPosition + minValue) : 0;
            cropEnd = scrollPosition + maxValue;
            // In right-to-left layouts the bar is mirrored, so the MAX thumb marks the start of
            // the crop and the MIN thumb the end.
            isDraggingStart = isRtl ? pressedThumb == RangeSeekBar.Thumb.MAX : pressedThumb == RangeSeekBar.Thumb.MIN;
            Logger.debug(TAG,
                    "-----drag minValue----->>>>>>" + minValue + "\n" +
                            "-----drag maxValue----->>>>>>" + maxValue + "\n" +
                            "-----drag leftProgress----->>>>>>" + cropStart + "\n" +
                            "-----drag rightProgress----->>>>>>" + cropEnd + "\n");
            switch (action) {
                // Action 0 clears the flag and pauses playback.
                case 0:
                    isScrolling = false;
                    pausePlayback();
                    break;
                // Action 1 restarts playback from the new start and records the crop length;
                // seekPlayback runs here because isScrolling was just cleared.
                case 1:
                    isScrolling = false;
                    seekPlayback(cropStart);
                    updateTimeText();
                    cropDuration = cropEnd - cropStart;
                    Logger.debug(TAG, "-----cropDuration----->>>>>>" + cropDuration);
                    break;
                // Action 2 seeks to the edge being dragged, the start or the end, so the user sees
                // the frame at that edge. isScrolling is then set so that seekPlayback calls stay
                // idle.
                case 2:
                    // When set, the play-time label color is reset right away and the flag is
                    // cleared, so this only happens once per drag.
                    if (isDraggingEnd) {
                        handler2.removeMessages(MSG_RESET_PLAY_TIME_TEXT);
                        handler2.sendEmptyMessage(MSG_RESET_PLAY_TIME_TEXT);
                        isDraggingEnd = false;
                    }
                    isScrolling = true;
                    VideoPlayer mediaPlayer = playView.getMediaPlayer();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(isDraggingStart ? cropStart : cropEnd);
                    }
                    updateTimeText();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_layout);
        readIntentExtras();
        // For these four app modes the limit is forced to 60 seconds, overriding any value from
        // the intent, because this runs after readIntentExtras.
        if (DalterexSDK.appMode == AppMode.xbhk
                || DalterexSDK.appMode == AppMode.kaedear
                || DalterexSDK.appMode == AppMode.papago
                || DalterexSDK.appMode == AppMode.gosafe) {
            //更改最长视频限制
            maxDuration = 60 * 1000;
        }
        // The layout direction comes from the locale; isRtl then mirrors thumb roles, strip
        // offsets and item spacing.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = configuration.locale;
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        }
        findViews();
        initEditViews();
        // Listeners are bound last, because rangeSeekBar only exists after initEditViews.
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending tick and pointer messages are removed first, so no loop runs against views that
        // are being torn down.
        handler2.removeMessages(MSG_PLAYER_TICK);
        handler2.removeMessages(MSG_POINTER_UPDATE);
        // Deletes every extracted thumbnail and intermediate edit file. The export copies its
        // result out of this directory before finishing, so the copy survives.
        FileUtils2.clearDir(tempDir, null);
        if (thumbExtractThread != null) {
            thumbExtractThread.cancel();
            thumbExtractThread = null;
        }

        // Clearing the handler and setting it to null makes the null checks in addThumb and the
        // callbacks drop any message that arrives after destruction.
        if (handler2 != null) {
            handler2.clear();
            handler2 = null;
        }
        if (playView != null) {
            playView.release();
            playView = null;
        }
        AudioPlayer.getInstance().release();
        watermarkLayout.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when actually playing; onResume restarts from the crop start later.
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 200 ms delay gives the surface time to be ready after returning before playback
        // restarts from cropStart.
        handler2.postDelayed(() -> resumePlayback(), 200L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both the background music player and the video player stop, so no audio keeps playing
        // while the screen is hidden.
        AudioPlayer.getInstance().stop();
        stopPlayback();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel: {
                showExitDialog();
            }
            break;
            case R.id.video_edit_all_done: {
                onAllDone();
            }
            break;
            case R.id.video_edit_speed: {
                showSpeedSubPanel();
            }
            break;
            case R.id.video_edit_into_music: {
                showMusicPanel();
            }
            break;
            case R.id.video_edit_tpl: {
                showSpeedPanel();
            }
            break;
            case R.id.video_edit_panel_cancel: {
                cancelSpeedOrTpl();
            }
            break;
            case R.id.video_edit_panel_done: {
                confirmSpeedOrTpl();
            }
            break;
            case R.id.video_edit_mute_layout: {
                // The video track is muted when the switch is on or when replacement music is
                // chosen (index other than 0); only original sound with the switch off is audible.
                isMuted = !isMuted;
                setSpeedLabel(isMuted);
                setMuteAudio(isMuted ?
                        true
                        :
                        (selectedMusicIndex == 0 ? false : true));

                // Only the label of the original-sound entry (index 0) changes with the mute
                // state; the icon resource is the same in both branches.
                if (isMuted) {
                    musicList.get(0).name = getString(R.string.video_addmusic_itemname_mute);
                    musicList.get(0).iconRes = R.drawable.ic_original_sound_nor;
                } else {
                    musicList.get(0).name = getString(R.string.video_addmusic_itemname_orgin);
                    musicList.get(0).iconRes = R.drawable.ic_original_sound_nor;
                }
                musicAdapter.notifyItemChanged(0);
            }
            break;
            case R.id.tv_cc_by_3: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.link_music_cc)));
                startActivity(intent);
            }
            break;
            case R.id.tv_sport_panel_switch: {
                setSportPanelVisible(!sportPanelVisible);
            }
            break;
            default:
                break;
        }
    }

    public final void readIntentExtras() {
        // Defaults are 6 s minimum and 60 s maximum. These static fields keep the values of the
        // last launch.
        minDuration = getIntent().getIntExtra(KEY_MIN_DURATION, 6 * 1000);
        maxDuration = getIntent().getIntExtra(KEY_MAX_DURATION, 60 * 1000);
        launchType = getIntent().getIntExtra(LAUNCH_TYPE, LAUNCH_TYPE_EDIT);
        videoPath = getIntent().getStringExtra(KEY_SRC_VIDEO_PATH);
        videoExtension = FileUtils2.getExtension(videoPath);
        videoDuration = getIntent().getLongExtra(KEY_VIDEO_DURATION, 0);
        // Without a path or a positive duration the screen closes. finish() does not stop
        // onCreate, so the view setup after this still runs once.
        if (StringUtils.isEmpty(videoPath) || videoDuration <= 0) {
            Logger.error(TAG, "video source path is empty or video duration <= 0");
            finish();
        } else {
            isShareVideo = getIntent().getBooleanExtra(KEY_IS_SHARE_VIDEO, false);
        }
    }

    public final void bindListeners() {
        cancelButton.setOnClickListener(this);
        panelCancelButton.setOnClickListener(this);
        panelDoneButton.setOnClickListener(this);
        intoMusicLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        tplButton.setOnClickListener(this);
        allDoneView.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        ccByText.setOnClickListener(this);
        sportSwitchButton.setOnClickListener(this);
        thumbRecycler.addOnScrollListener(thumbScrollListener);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        // Download callbacks may come from any thread, so each result is turned into a handler
        // message carrying the template id and handled on the main thread.
        tplListener = new DataStyleTplMgr.DownloadCallback() {
            @Override
            public void onProgress(DataTpl tpl, int progress) {
                Message message = Message.obtain();
                message.what = MSG_EDIT_UPDATE;
                message.arg1 = progress;
                message.obj = tpl.id;
                if (handler2 != null) {
                    handler2.sendMessage(message);
                }
            }

            @Override
            public void onError(DataTpl tpl, int errorCode) {
                Message message = Message.obtain();
                message.what = MSG_TPL_DOWNLOAD_FAIL;
                message.obj = tpl.id;
                if (handler2 != null) {
                    handler2.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(DataTpl tpl) {
                Message message = Message.obtain();
                message.what = MSG_TPL_DOWNLOAD_SUCCESS;
                message.obj = tpl.id;
                if (handler2 != null) {
                    handler2.sendMessage(message);
                }
            }
        };
        // The adapters' view holders call these listeners; binding them here keeps the selection
        // logic in the activity methods below.
        musicItemClickListener = (v, position) -> onMusicItemSelected(v, position);
        speedView.setOnSpeedChangedListener(new PlaySpeedView.OnSpeedChangedListener() {
            @Override
            public void onSpeedChanged(float speed) {
                setPlaySpeed(speed);
            }
        });
        tplItemClickListener = (v, position) -> onTplItemSelected(v, position);
        tplConfigClickListener = (v, position) -> onTplConfigSelected(v, position);
    }


    private void onMusicItemSelected(View view, int position) {
        // Original sound restores the mute switch's state; any bundled track mutes the video's own
        // audio so that only the music plays.
        if (position == 0) {
            setMuteAudio(isMuted);
        } else {
            setMuteAudio(true);
        }
        selectedMusicIndex = position;
        // musicPath stays null for the original-sound entry. That null is how seekPlayback,
        // confirm and the export tell that no music was chosen.
        musicPath = position == 0 ? null : (StorageMgr.APP_MUSIC_THUMB_PATH + musicList.get(position).path);
        musicAdapter.selectMusic(position);
        seekPlayback(cropStart);
        // The clicked row's icon starts spinning at once; onBindViewHolder keeps it spinning when
        // the row is rebound.
        MusicViewHolder musicHolder = (MusicViewHolder) musicRecycler.getChildViewHolder(view);
        musicHolder.icon.startAnimation(rotateAnimation);
    }

    private void onTplItemSelected(View view, int position) {
        // Tapping the template already previewed does nothing.
        if (currentTplPosition == position) {
            return;
        }
        DataTpl tpl = tplList.get(position);
        // Kind 1 templates are applied to the preview at once, kind 2 templates start a download
        // whose progress comes back through tplListener, and other kinds are ignored.
        int kind = tpl.kind;

        // 1: local template, 2: template still to be downloaded
        if (kind == 1) {
            currentTemplate = tplList.get(position);
            currentTplPosition = position;
            tplConfigs = currentTemplate.getConfigs();
            // The config adapter reads tplConfigs directly, so after swapping the list a full
            // rebind is enough.
            if (tplConfigAdapter == null) {
                tplConfigAdapter = new TplConfigAdapter();
                tplConfigsRecycler.setAdapter(tplConfigAdapter);
            } else {
                tplConfigAdapter.notifyDataSetChanged();
            }
            tplAdapter.selectTpl(position);
            watermarkLayout.updateStyleTpl(currentTemplate);
        } else if (kind == 2) {
            dataTplManager.download(tpl, tplListener);
        }
    }

    private void onTplConfigSelected(View v, int position) {
        WidgetVisibilityEvent event = tplConfigs.get(position);
        TplConfigViewHolder holder = (TplConfigViewHolder) v.getTag();
        // The event object is toggled in place, so the adapter's next bind reads the same state;
        // the row is restyled directly instead of rebinding.
        event.visible = !event.visible;
        holder.icon.setAlpha(event.visible ? 1.0f : 0.3f);
        holder.name.setTextColor(event.visible ? tplConfigAdapter.selectedColor : tplConfigAdapter.unselectedColor);
        watermarkLayout.updateWidgetVisibility(event);
    }

    public final void findViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        titleView = findViewById(R.id.tv_head_center_title);
        playerContainer = findViewById(R.id.video_filter_player_layout);
        playView = findViewById(R.id.play_surface_view);
        watermarkLayout = findViewById(R.id.sport_watermark);
        cropArea = findViewById(R.id.video_crop_area);
        playTimeView = findViewById(R.id.tv_crop_video_play_time);
        totalTimeView = findViewById(R.id.tv_crop_video_total_time);
        rangeParentLayout = findViewById(R.id.range_seek_parent_layout);
        thumbRecycler = findViewById(R.id.video_thumb_recycler_view);
        pointerImage = findViewById(R.id.iv_video_pointer);
        rangeLayout = (LinearLayout) findViewById(R.id.ll_range_seek_layout);
        musicRecycler = findViewById(R.id.music_recycler_view);
        editPanelLayout = findViewById(R.id.video_edit_panel_layout);
        musicLayout = findViewById(R.id.video_edit_music_layout);

        speedView = (PlaySpeedView) findViewById(R.id.video_edit_speed_layout);
        tplLayout = findViewById(R.id.video_edit_tpl_layout);
        tplRecycler = findViewById(R.id.tpl_recycler_view);
        tplRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tplConfigsRecycler = findViewById(R.id.tpl_configs_recycler_view);
        tplConfigsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        muteLayout = findViewById(R.id.video_edit_mute_layout);
        muteImage = findViewById(R.id.video_edit_mute_img);
        muteText = findViewById(R.id.video_edit_mute_text);
        ccByText = findViewById(R.id.tv_cc_by_3);
        // Draws an underline under the credit text so it looks like a link.
        ccByText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        panelCancelButton = findViewById(R.id.video_edit_panel_cancel);
        panelNameView = findViewById(R.id.video_edit_panel_name);
        panelDoneButton = findViewById(R.id.video_edit_panel_done);
        sportSwitchButton = findViewById(R.id.tv_sport_panel_switch);
        editPanelLayout.setVisibility(View.GONE);
        editBar = findViewById(R.id.video_edit_bar);
        editLeftLayout = findViewById(R.id.ll_edit_left);
        editPanelBar = findViewById(R.id.video_edit_panel_bar);
        intoMusicLayout = findViewById(R.id.video_edit_into_music);
        speedLayout = findViewById(R.id.video_edit_speed);
        tplButton = findViewById(R.id.video_edit_tpl);
        // canShowTpl decides the speed button's visibility, not the template button's; tplButton
        // is handled in initEditViews.
        speedLayout.setVisibility(canShowTpl() ? View.VISIBLE : View.GONE);
        intoMusicImage = findViewById(R.id.video_edit_into_music_img);
        intoMusicText = findViewById(R.id.video_edit_into_music_txt);
        intoMusicText.setText(getString(R.string.video_edit_choice_music));
        speedText = findViewById(R.id.video_edit_speed_txt);
        speedText.setText(getString(R.string.title_modify_speed));
        tplText = findViewById(R.id.video_edit_tpl_txt);
        tplText.setText(getString(R.string.title_data_tpl));

        allDoneView = findViewById(R.id.video_edit_all_done);
        // Hardware decoding is set, and looping stays on inside the player, while onPointerTick
        // also jumps back to cropStart near the crop end.
        playView.setHwDecodeMode(true);
        playView.setPlayLoop(true);
        ScreenUtils.keepScreenOn(this);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Report mode hides the editing tools and shows the length limit in seconds in the title,
        // e.g. 60000 ms gives 60.
        if (launchType == LAUNCH_TYPE_REPORT) {
            ViewUtils.setVisible(false, editLeftLayout);
            allDoneView.setText(R.string.comm_btn_next_step);
            titleView.setText(MessageFormat.format(getString(R.string.report_video_time_too_long), maxDuration / 1000));
        }
    }

    public final void initEditViews() {
        mediaService = VideoProcessor.getInstance();
        mediaService.setSource(videoPath);
        File tmpDir = new File(tempDir);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The player box uses the shorter display side and a 16:9 height; on a 1080-pixel side
        // that is 1080 * 9 / 16 = 607 pixels.
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int videoHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.width = screenWidth;
        params.height = videoHeight;
        playerContainer.setLayoutParams(params);
        // Example at density 3: start margin 126, end margin 60, thumb height 132 and padding 12
        // pixels. The range box is then 132 + 24 = 156 pixels tall.
        startMargin = ScreenUtils.dp2px(this, 42);
        endMargin = ScreenUtils.dp2px(this, 20);
        thumbHeight = ScreenUtils.dp2px(this, 44);
        thumbPadding = ScreenUtils.dp2px(this, 4);
        ViewGroup.LayoutParams lp2 = rangeParentLayout.getLayoutParams();
        lp2.height = thumbHeight + 2 * thumbPadding;
        rangeParentLayout.setLayoutParams(lp2);
        // Visible strip width is the display width minus both margins on both sides, split into
        // five thumbnails. Example: 1080 - 252 - 120 = 708 pixels, so each item is 141.
        int totalWidth = metrics.widthPixels - startMargin * 2 - endMargin * 2;
        int itemWidth = totalWidth / 5;
        int realItemHeight = thumbHeight - 2 * thumbPadding;
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        thumbRecycler.setHasFixedSize(true);
        // The strip only scrolls when the video is longer than maxDuration; otherwise all frames
        // fit in the visible width.
        ScrollControlLayoutManager lm = new ScrollControlLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lm.setScrollEnabled(videoDuration > maxDuration);
        thumbRecycler.setLayoutManager(lm);
        thumbAdapter = new ThumbAdapter(itemWidth, realItemHeight);
        thumbRecycler.setAdapter(thumbAdapter);
        int thumbCount = 5;
        int thumbsWidth;
        // Up to the maximum length the strip holds five thumbnails across the visible width. Both
        // branches set the same top margin and height.
        if (videoDuration < maxDuration) {
            thumbsWidth = totalWidth;
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) thumbRecycler.getLayoutParams();
            if (flp != null) {
                flp.topMargin = 2 * thumbPadding;
                flp.height = realItemHeight;
                thumbRecycler.setLayoutParams(flp);
            }
        } else {
            // Longer videos get proportionally more thumbnails at the same item width. Example:
            // 150000 ms with a 60000 ms limit gives (int) 12.5 = 12 thumbnails and a strip of 708
            // * 12 / 5 = 1699 pixels.
            thumbCount = (int) (videoDuration * 1.0f / (maxDuration * 1.0f) * 5);
            thumbsWidth = (totalWidth * thumbCount) / 5;
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) thumbRecycler.getLayoutParams();
            if (flp != null) {
                flp.topMargin = 2 * thumbPadding;
                flp.height = realItemHeight;
                thumbRecycler.setLayoutParams(flp);
            }
        }
        // The first and last items are padded by both margins together, so the strip can scroll
        // until its ends line up with the seek bar.
        int spacing = startMargin + endMargin;
        thumbRecycler.addItemDecoration(new SpacingDecoration(spacing, thumbCount));
        // The seek bar covers at most maxDuration; the initial crop selects the whole bar, 0 to
        // that value.
        long maxValue = videoDuration > maxDuration ? maxDuration : videoDuration;
        rangeSeekBar = new RangeSeekBar(this, 0l, maxValue, isRtl);
        rangeSeekBar.setSelectedMinValue(0l);
        rangeSeekBar.setSelectedMaxValue(maxValue);
        cropStart = 0l;
        cropEnd = maxValue;
        // A video exactly as long as the minimum cannot be trimmed, so the bar is disabled.
        if (videoDuration == minDuration) {
            rangeSeekBar.setEnabled(false);
        }
        rangeSeekBar.setMin_cut_time(minDuration);
        rangeLayout.removeAllViews();
        rangeLayout.addView(rangeSeekBar);
        rangeSeekBar.setNotifyWhileDragging(true);
        // Ms per pixel of the whole strip: 150000 / 1699 ≈ 88.3. It is used to turn a scroll
        // offset into a time.
        pixelsPerMs = (videoDuration * 1.0f) / thumbsWidth * 1.0f;
        // Pixels per ms of the visible window: 708 / 60000 ≈ 0.0118. updatePointer uses it to
        // place the pointer.
        pixelsPerMsScale = (totalWidth * 1.0f) / (cropEnd - cropStart);
        cropDuration = cropEnd - cropStart;
        updateTimeText();
        // Frames are taken across the whole video, not only the initial crop, one per strip slot.
        thumbExtractThread = new ExtractThread(itemWidth, realItemHeight, videoPath, 0l, videoDuration, thumbCount);
        thumbExtractThread.start();

        musicRecycler.setHasFixedSize(true);
        musicRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int[] icons = {R.drawable.ic_original_sound_nor, R.drawable.img_music_shuhuan_sundayschild, R.drawable.img_music_shuhuan_30secondclassical,
                R.drawable.img_music_shuhuan_amazinggrace, R.drawable.img_music_huankuai_rags2richesrag, R.drawable.img_music_huankuai_askrufus,
                R.drawable.img_music_huankuai_comicalbanjo, R.drawable.img_music_donggan_busybody, R.drawable.img_music_donggan_hifibrutality,
                R.drawable.img_music_donggan_rockerchicks};
        String[] iconNames = getResources().getStringArray(R.array.video_filter_music_name);
        String[] iconpaths = getResources().getStringArray(R.array.video_filter_music_path);
        musicList = new ArrayList<>();
        // Exactly ten entries are built, so the icon array and both string arrays need at least
        // ten items each.
        for (int j = 0; j < 10; j++) {
            musicList.add(new MusicItem(icons[j], iconNames[j], iconpaths[j]));
        }
        musicAdapter = new MusicAdapter();
        // The original-sound entry starts highlighted.
        musicAdapter.getSelectedMap().put(0, true);
        musicRecycler.setAdapter(musicAdapter);

        track = new VTrack(videoPath);

        if (!AppComponent.getInstance().features.isTplEnabled()) {
            sportPanelVisible = false;
            sportSwitchButton.setVisibility(View.GONE);
            tplButton.setVisibility(View.GONE);
            watermarkLayout.setVisibility(View.GONE);
        } else {
            // The first element returned by bindVideo decides whether the video supports the
            // template overlay; without it every template control stays hidden.
            hasTplFeature = watermarkLayout.bindVideo(videoPath)[0];
            if (hasTplFeature) {
                sportSwitchButton.setVisibility(View.VISIBLE);
                tplButton.setVisibility(View.VISIBLE);
                setSportPanelVisible(sportPanelVisible);
                dataTplManager = DataStyleTplMgr.getInstance();
                tplList = dataTplManager.getTpls();
                tplAdapter = new TplAdapter();
                tplRecycler.setAdapter(tplAdapter);
                // A template that is already current is loaded into the preview and its config
                // list is shown; a negative index leaves position 0 and no template.
                int localIndex = dataTplManager.findCurrentIndex();
                if (localIndex >= 0) {
                    currentTplPosition = localIndex;
                    selectedTplPosition = localIndex;
                    currentTemplate = tplList.get(localIndex);
                    selectedTemplate = currentTemplate;
                    watermarkLayout.setDataTpl(currentTemplate, playView.getMediaPlayer());
                    tplAdapter.selectTpl(localIndex);
                    tplConfigs = currentTemplate.getConfigs();
                    tplConfigAdapter = new TplConfigAdapter();
                    tplConfigsRecycler.setAdapter(tplConfigAdapter);
                }
            } else {
                sportSwitchButton.setVisibility(View.GONE);
                tplButton.setVisibility(View.GONE);
                watermarkLayout.setVisibility(View.GONE);
                sportPanelVisible = false;
            }
        }
    }

    public final Boolean canShowTpl() {
        // Speed change needs the feature flag and a source whose extension is mp4, mov or ts,
        // compared without case.
        return AppComponent.getInstance().features.isSpeedEnabled() && (
                videoExtension.equalsIgnoreCase("mp4") ||
                        videoExtension.equalsIgnoreCase("mov") ||
                        videoExtension.equalsIgnoreCase("ts")
        );
    }

    public final void onAllDone() {
        String srcExt = FileUtils2.getExtension(videoPath);
        // Only these extensions are exported, and the comparison is case sensitive.
        if (srcExt.equals("mp4") || srcExt.equals("mov") || srcExt.equals("avi") || srcExt.equals("ts")) {
            // The crop length has to stay within both limits; the messages show the limits in
            // whole seconds.
            if (cropEnd - cropStart < minDuration) {
                showLongToastText(MessageFormat.format(getString(R.string.share_video_time_too_short), minDuration / 1000));
                return;
            }
            if (cropEnd - cropStart > maxDuration) {
                showLongToastText(MessageFormat.format(getString(R.string.report_video_time_too_long), maxDuration / 1000));
                return;
            }
            // The dialog is shown before playback stops, and the task runs in a posted runnable so
            // the dialog can appear first.
            progressDialog = ProgressDialog.create(this, MessageFormat.format(getString(R.string.dialog_operate_file_des), getString(R.string.dialog_operate_file_filter)), true);
            progressDialog.setup();
            progressDialog.show(this, 300);
            stopPlayback();
            post(() -> startEditTask());
        } else {
            showLongToastText(getString(R.string.comm_unsupport));
        }
    }

    public static String getTempDir() {
        return tempDir;
    }

    public static int getStartMargin() {
        return startMargin;
    }

    public static int getEndMargin() {
        return endMargin;
    }

    public final int getScrollOffset() {
        // Works out how far the strip has scrolled from its first visible item, so all items have
        // to share one width.
        LinearLayoutManager lm = (LinearLayoutManager) thumbRecycler.getLayoutManager();
        int pos = lm.findFirstVisibleItemPosition();
        View item = lm.findViewByPosition(pos);
        int itemWidth = item.getWidth();
        if (!isRtl) {
            // Example: first visible item 2, width 141, left edge at -50 gives 2 * 141 + 50 = 332
            // pixels.
            return pos * itemWidth - item.getLeft();
        } else {
            // In right-to-left layout the offset is taken from the item's right edge against
            // screenWidth, with the sign reversed.
            return -(screenWidth - item.getRight()) + pos * itemWidth;
        }
    }

    public final void updateTimeText() {
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        long position = 0l;
        if (mediaPlayer != null) {
            // The played time is shown relative to the crop start and never goes below 0; the
            // total shown is the crop length.
            position = mediaPlayer.getCurrentPosition() - cropStart;
            position = position <= 0 ? 0 : position;
        }
        // While dragging or scrolling, the elapsed label stays at 00:00.
        if (isScrolling) {
            position = 0l;
        }
        playTimeView.setText(formatTime(position));
        totalTimeView.setText("/" + formatTime((cropEnd - cropStart)));
    }

    public final String formatTime(long time) {
        // Shows minutes and seconds of the absolute value only, and minutes wrap at 60. Example:
        // 125000 gives 02:05, and 3725000 also gives 02:05.
        long seconds = Math.abs(time) / 1000;
        int secondPart = (int) (seconds % 60);
        int minuterPart = (int) ((seconds / 60) % 60);
        return String.format(Locale.getDefault(), "%02d:%02d", minuterPart, secondPart);
    }

    private void resumePlayback() {
        // Resuming restarts from the crop start instead of continuing from where playback stopped.
        seekPlayback(cropStart);
    }

    public final void pausePlayback() {
        isScrolling = false;
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Stopping the tick keeps onPointerTick from seeking the paused player back to cropStart.
        handler2.removeMessages(MSG_PLAYER_TICK);
    }

    public final void seekPlayback(long time) {
        // Does nothing while the user is dragging or scrolling; those paths preview frames with
        // seekTo instead.
        if (!isScrolling) {
            playView.play(videoPath, time, null);
            VideoPlayer mediaPlayer = playView.getMediaPlayer();
            if (mediaPlayer != null) {
                // The video's own audio is muted whenever the mute switch is on or any music path
                // is set, so the preview matches the export.
                mediaPlayer.setMuted(isMuted || !StringUtils.isEmpty(musicPath));
            }
            // The music player is restarted with the current musicPath alongside the video.
            AudioPlayer.getInstance().play(musicPath, true);
            // Starts the one-second tick that loops playback within the crop window.
            handler2.sendEmptyMessage(MSG_PLAYER_TICK);
            updatePointer();
        }
    }

    public final void stopPlayback() {
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        AudioPlayer.getInstance().stop();
        handler2.removeMessages(MSG_PLAYER_TICK);
    }

    public final void updatePointer() {
        // The pointer loop stops once the activity is finishing.
        if (isFinishing()) return;
        updateTimeText();
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }
        if (pointerImage.getVisibility() == View.GONE) {
            pointerImage.setVisibility(View.VISIBLE);
        }
        ViewGroup.MarginLayoutParams mlp = (FrameLayout.LayoutParams) pointerImage.getLayoutParams();
        if (mlp != null) {
            long progress = mediaPlayer.getCurrentPosition();
            // The played position is clamped into the crop window, so the pointer stays between
            // the handles.
            progress = progress > cropStart ? progress : cropStart;
            progress = progress > cropEnd ? cropEnd : progress;

            // Pointer margin = both margins + (time - scrollPosition) * pixels per ms. Example:
            // cropStart 10000, scrollPosition 0 and scale 0.0118 give 186 + 118 = 304 pixels.
            if (isScrolling) {
                float left = (cropStart - scrollPosition) * pixelsPerMsScale;
                mlp.setMarginStart((int) (startMargin + endMargin + left));
            } else {
                float left = (progress - scrollPosition) * pixelsPerMsScale;
                mlp.setMarginStart((int) (startMargin + endMargin + left));
            }
            pointerImage.setLayoutParams(mlp);
            // Reschedules itself every 50 ms; the loop ends only when the message is removed or
            // the activity is finishing.
            handler2.sendEmptyMessageDelayed(MSG_POINTER_UPDATE, 50l);
        }
    }

    public final void confirmSpeedOrTpl() {
        // The template panel is the one open, so the previewed template becomes the committed one.
        if (tplLayout.getVisibility() == View.VISIBLE) {
            selectedTplPosition = currentTplPosition;
            selectedTemplate = currentTemplate;
        }
        showMainPanel();
        // The pending music becomes the committed one, and the main music button then shows its
        // icon and name.
        lastMusicPath = musicPath;

        lastMusicIndex = selectedMusicIndex;

        if (lastMusicIndex != 0) {
            MusicItem musicItem = musicList.get(selectedMusicIndex);
            intoMusicImage.setImageDrawable(getDrawable(musicItem.iconRes));
            intoMusicText.setText(musicItem.name);
            intoMusicImage.setAnimation(rotateAnimation);
            intoMusicText.setSelected(true);
            intoMusicText.setScrollEnable(true);
        } else {
            intoMusicImage.setImageDrawable(getDrawable(R.drawable.v_edit_btn_addmusic));
            intoMusicText.setText(getString(R.string.video_edit_choice_music));
        }

        // lastPlaySpeed holds the value picked in the speed view; copying it into playSpeed
        // commits it for the export.
        playSpeed = lastPlaySpeed;
        setPlaySpeed(playSpeed);
        if (playSpeed == 1.0f) {
            speedText.setText(getString(R.string.title_modify_speed));
        } else {
            speedText.setText(playSpeed + "x");
        }

        // Saves the previewed template with the manager so it is used as the current one.
        if (currentTemplate != null) {
            dataTplManager.setCurrentTpl(currentTemplate);
        }

        seekPlayback(cropStart);
    }

    public final void cancelSpeedOrTpl() {
        // Going back to the committed template reuses the click path with a null view;
        // onTplItemSelected does not read the view.
        if (tplLayout.getVisibility() == View.VISIBLE && currentTplPosition != selectedTplPosition) {
            tplItemClickListener.onItemClick(null, selectedTplPosition);
        }
        // Puts the player back to the committed speed and, through setPlaySpeed, resets the
        // pending speed as well.
        setPlaySpeed(playSpeed);
        showMainPanel();
        // Restores the committed music and refreshes the main music button to match.
        musicPath = lastMusicPath;
        selectedMusicIndex = lastMusicIndex;
        if (selectedMusicIndex == 0) {
            intoMusicImage.setImageDrawable(getDrawable(R.drawable.v_edit_btn_addmusic));
            intoMusicText.setText(getString(R.string.video_edit_choice_music));
        } else {
            int musicRes = musicList.get(selectedMusicIndex).iconRes;
            intoMusicImage.setImageDrawable(getDrawable(musicRes));
            intoMusicText.setText(musicList.get(selectedMusicIndex).name);
            intoMusicImage.setAnimation(rotateAnimation);
            intoMusicText.setSelected(true);
            intoMusicText.setScrollEnable(true);
        }
        seekPlayback(cropStart);
    }

    public final void setSpeedLabel(Boolean b) {
        // Switches the mute switch's image and text color between its on and off looks.
        muteImage.setImageDrawable(getDrawable(b ? R.drawable.v_album_btn_sel_on : R.drawable.v_album_btn_sel_off));
        muteText.setTextColor(getResources().getColor(b ? R.color.white : R.color.color_575B63));
    }

    public final void setMuteAudio(boolean b) {
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setMuted(b);
        }
    }

    public final void showMainPanel() {
        editBar.setVisibility(View.VISIBLE);
        editPanelBar.setVisibility(View.GONE);
        editPanelLayout.setVisibility(View.GONE);
        cropArea.setVisibility(View.VISIBLE);

        // Clears every music highlight and stops the marquee on the main button while the panel is
        // hidden.
        musicAdapter.clearSelection();
        intoMusicImage.clearAnimation();
        intoMusicText.setSelected(false);
        intoMusicText.setScrollEnable(false);
    }

    public final void showSpeedPanel() {
        // Opens the template panel; the speed view and music list are hidden and the crop area is
        // hidden too.
        panelNameView.setText(R.string.title_data_tpl);
        editBar.setVisibility(View.GONE);
        editPanelBar.setVisibility(View.VISIBLE);
        cropArea.setVisibility(View.GONE);
        editPanelLayout.setVisibility(View.VISIBLE);
        musicLayout.setVisibility(View.GONE);
        speedView.setVisibility(View.GONE);
        tplLayout.setVisibility(View.VISIBLE);
    }

    public final void showMusicPanel() {
        editBar.setVisibility(View.GONE);
        editPanelBar.setVisibility(View.VISIBLE);
        editPanelLayout.setVisibility(View.VISIBLE);
        musicLayout.setVisibility(View.VISIBLE);
        speedView.setVisibility(View.GONE);
        tplLayout.setVisibility(View.GONE);
        panelNameView.setText(R.string.title_add_music);
        cropArea.setVisibility(View.GONE);
        musicAdapter.selectMusic(selectedMusicIndex);
        intoMusicImage.clearAnimation();
        intoMusicText.setSelected(false);
        intoMusicText.setScrollEnable(false);
    }

    /**
     * Opens the speed panel. Unlike the other panels the crop area stays visible, with its padding
     * removed.
     */
    public final void showSpeedSubPanel() {
        panelNameView.setText(R.string.title_modify_speed);
        editBar.setVisibility(View.GONE);
        editPanelBar.setVisibility(View.VISIBLE);
        editPanelLayout.setVisibility(View.VISIBLE);
        musicLayout.setVisibility(View.GONE);
        speedView.setVisibility(View.VISIBLE);
        tplLayout.setVisibility(View.GONE);
        cropArea.setVisibility(View.VISIBLE);
        cropArea.setPadding(0, 0, 0, 0);
    }

    public final void onPointerTick() {
        handler2.removeMessages(MSG_PLAYER_TICK);
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        // Checks the playback position once a second; the next tick is scheduled before the check
        // so the loop keeps going.
        long position = mediaPlayer.getCurrentPosition();
        long currentDuration = cropEnd;
        handler2.sendEmptyMessageDelayed(MSG_PLAYER_TICK, 1000);
        // Within 500 ms of the crop end, playback jumps back to cropStart and the music restarts.
        // Example: cropEnd 20000 and position 19600 start a new loop.
        if (position >= (currentDuration - 500)) {
            Logger.debug(TAG, "currentPosition " + position + ", restart");
            VideoPlayer mp = playView.getMediaPlayer();
            mp.seekTo(cropStart);
            AudioPlayer.getInstance().play(musicPath, true);
            handler2.sendEmptyMessage(MSG_PLAYER_TICK);
            updatePointer();
        }
    }

    public final void setSportPanelVisible(boolean visible) {
        // Shows or hides the watermark layer and switches the toggle icon; sportPanelVisible also
        // decides if the export draws the watermark.
        sportPanelVisible = visible;
        watermarkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        sportSwitchButton.setImageResource(visible ? R.drawable.video_btn_sr_on : R.drawable.video_btn_sr_off);
    }

    public final void setPlaySpeed(float speed) {
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
        // Every change in the speed view comes through here, so lastPlaySpeed always holds the
        // speed last applied to the player.
        lastPlaySpeed = speed;
    }

    public final void showExitDialog() {
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.exit_filter_dialog_content), "needPermission_DLG");
        dialog.setCancelText(getString(R.string.comm_btn_cancel));
        dialog.setConfirmText(getString(R.string.comm_btn_exit));
        // The confirm button of the dialog closes the screen; cancel only closes the dialog.
        dialog.setOnConfirmListener(view -> onDialogCancel(dialog, view));
        dialog.show(this);
    }

    private void onDialogCancel(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * One entry of the music list: icon resource, display name and a file name that is appended to
     * the music folder path.
     */
    public static final class MusicItem {
        public int iconRes;
        public String name, path;

        public MusicItem(int iconRes, String name, String p) {
            this.iconRes = iconRes;
            this.name = name;
            this.path = p;
        }

    }

    /**
     * Highlights one music entry at a time through selectedFlags; selectedPos remembers the last
     * highlighted position so selectMusic can clear it.
     */
    public final class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

        public int selectedPos = 0;

        public SparseBooleanArray selectedFlags = new SparseBooleanArray();

        public int selectedColor = getColor(R.color.color_theme1_80);

        public int normalColor = getColor(R.color.white);

        public SparseBooleanArray getSelectedMap() {
            return selectedFlags;
        }

        public void clearSelection() {
            selectedFlags.clear();
            // Only the currently chosen row is rebound after clearing; rows that are off screen
            // redraw from the empty flags when they are bound again.
            notifyItemChanged(selectedMusicIndex);
        }

        @Override
        public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
            MusicItem item = musicList.get(position);
            holder.name.setText(item.name);
            holder.icon.setBackgroundResource(item.iconRes);
            boolean selected = selectedFlags.get(position);
            // The original-sound entry never spins or scrolls, even when selected.
            if (selected && position != 0) {
                if (holder.icon.getAnimation() == null) {
                    holder.icon.setAnimation(rotateAnimation);
                }
                if (!holder.name.isSelected()) {
                    holder.name.setSelected(true);
                    holder.name.setScrollEnable(true);
                }
            } else {
                holder.icon.clearAnimation();
                holder.name.setSelected(false);
                holder.name.setScrollEnable(false);
            }
            holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.name.setTextColor(selected ? selectedColor : normalColor);
        }

        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_filter_music_list_item, viewGroup, false);
            return new MusicViewHolder(root);
        }

        /**
         * Clears the old flag and rebinds that row before marking the new one, so two rows are
         * never highlighted at once.
         */
        public void selectMusic(int przz) {
            if (selectedPos != przz) {
                selectedFlags.put(selectedPos, false);
                notifyItemChanged(selectedPos);
            }
            selectedFlags.put(przz, true);
            notifyItemChanged(przz);
            selectedPos = przz;
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }
    }

    public final class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon, mask;

        public MarqueeTextView name;

        public MusicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.iv_music_item);
            name = itemView.findViewById(R.id.tv_music_name);
            mask = itemView.findViewById(R.id.iv_music_mask);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() gives the row's current position in the adapter.
            if (musicItemClickListener != null) {
                musicItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public final class TplAdapter extends RecyclerView.Adapter<TplViewHolder> {

        public int selectedPos = 0;

        public SparseBooleanArray selectedFlags = new SparseBooleanArray();

        public int selectedTextColor = getColor(R.color.color_theme1_80);

        public int normalTextColor = getColor(R.color.white);

        @Override
        public void onBindViewHolder(@NonNull TplViewHolder holder, int position) {
            DataTpl tpl = tplList.get(position);
            // Records which holder shows each template id; a recycled holder is simply put under
            // the new id.
            tplHolders.put(tpl.id, holder);
            holder.name.setText(tpl.localize(tpl.nameKey));
            Glide.with(VideoEditActivity.this)
                    .load(tpl.iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.img);
            boolean selected = selectedFlags.get(position);
            holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.name.setTextColor(selected ? selectedTextColor : normalTextColor);
            // template still to be downloaded: show cloud mark and download progress
            if (tpl.kind == 2) {
                holder.cloud.setVisibility(View.VISIBLE);
                // A negative downloadProgress means no download is running, so the ring is hidden.
                if (tpl.downloadProgress >= 0) {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setProgress(tpl.downloadProgress);
                } else {
                    holder.progress.setVisibility(View.GONE);
                }
            } else {
                holder.cloud.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public TplViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_data_tpl_list_item, viewGroup, false);
            return new TplViewHolder(root);
        }

        /**
         * Same single-selection logic as the music adapter.
         */
        public void selectTpl(int przz) {
            if (selectedPos != przz) {
                selectedFlags.put(selectedPos, false);
                notifyItemChanged(selectedPos);
            }
            selectedFlags.put(przz, true);
            notifyItemChanged(przz);
            selectedPos = przz;
        }

        @Override
        public int getItemCount() {
            return tplList.size();
        }
    }

    public final class TplViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView img, mask, cloud;

        public RoundProgressBar progress;

        public TextView name;

        public TplViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            img = itemView.findViewById(R.id.iv_tpl_img);
            mask = itemView.findViewById(R.id.iv_tpl_mask);
            name = itemView.findViewById(R.id.tv_tpl_name);
            cloud = itemView.findViewById(R.id.iv_tpl_cloud);
            progress = itemView.findViewById(R.id.download_progress);
        }

        @Override
        public void onClick(View view) {
            if (tplItemClickListener != null) {
                tplItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public final class TplConfigAdapter extends RecyclerView.Adapter<TplConfigViewHolder> {

        public int selectedColor = getColor(R.color.white);

        public int unselectedColor = getColor(R.color.gray_6d);

        @Override
        public void onBindViewHolder(@NonNull TplConfigViewHolder viewHolder, int position) {
            // The label is passed through the text translator before display, and the icon is
            // loaded from its URL with Glide.
            WidgetVisibilityEvent config = tplConfigs.get(position);
            viewHolder.name.setText(ErrCodeTranslator.translateText(config.label));
            Glide.with(VideoEditActivity.this)
                    .load(config.iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(viewHolder.icon);
            boolean visible = config.visible;
            viewHolder.icon.setAlpha(visible ? 1.0f : 0.3f);
            viewHolder.name.setTextColor(visible ? selectedColor : unselectedColor);
        }

        @NonNull
        @Override
        public TplConfigViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_data_tpl_config_list_item, viewGroup, false);
            return new TplConfigViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return tplConfigs.size();
        }
    }

    public final class TplConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;

        public TextView name;

        public TplConfigViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.iv_tpl_config_item);
            name = itemView.findViewById(R.id.tv_tpl_config_name);
            itemView.setTag(this);
        }

        @Override
        public void onClick(View view) {
            if (tplConfigClickListener != null) {
                tplConfigClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Background thread that fills the thumbnail strip once; cancel() stops it between frames.
     */
    public final class ExtractThread extends Thread {

        public String sourcePath;

        /**
         * volatile because cancel() is called from the main thread while run() reads the flag on
         * this thread.
         */
        public volatile boolean stopped;

        public long startMs, endMs;

        public int frameCount;

        public FrameExtractor extractor;

        public ExtractThread(int thumbItemWidth, int thumbItemHeight, String sourcePath, long startMs, long endMs, int frameCount) {
            this.sourcePath = sourcePath;
            this.startMs = startMs;
            this.endMs = endMs;
            this.frameCount = frameCount;
            extractor = new FrameExtractor(thumbItemWidth, thumbItemHeight);

        }

        public void cancel() {
            stopped = true;
            if (extractor != null) {
                extractor.cancel();
            }
        }

        @Override
        public void run() {
            super.run();
            if (!stopped && extractor != null) {
                // Only mp4 goes through MediaMetadataRetriever; every other extension uses the
                // processor's thumbnail extraction over the full videoDuration.
                if (videoExtension.equalsIgnoreCase("mp4")) {
                    extractor.extractFrames(sourcePath, startMs, endMs, frameCount);
                } else {
                    extractor.extractFramesFromGif(sourcePath, videoDuration, frameCount);
                }
            }
        }
    }

    /**
     * One strip item. The extractor sets only path; a bitmap, if set, takes priority when binding.
     */
    public class ThumbInfo {
        public String path;
        public Bitmap bitmap;

    }

    /**
     * Turns video frames into scaled jpeg files in the temp directory and passes their paths to
     * the strip.
     */
    public class FrameExtractor {

        public int thumbWidth, thumbHeight;

        public volatile boolean cancelled;

        public FrameExtractor(int width, int height) {
            thumbWidth = width;
            thumbHeight = height;
        }

        public final String extractFrameToFile(MediaMetadataRetriever retriever, long timeMs) {
            long timeUs = timeMs * 1000;//us
            try {
                // The retriever takes microseconds and returns the nearest sync frame, so a
                // thumbnail can come from slightly before or after the requested time.
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    Bitmap scaledFrame = scaleBitmap(frame);
                    String framePath = null;
                    // Without the temp directory no file is written and null is returned, so the
                    // strip item shows no image.
                    if (FileUtils2.exists(VideoEditActivity.getTempDir())) {
                        framePath = VideoEditActivity.getTempDir() + System.currentTimeMillis() + "_" + timeMs + ".jpeg";
                        BitmapDecoder.saveBitmap(scaledFrame, framePath);
                    }
                    // The scaled copy is recycled once it has been saved to file, so only the jpeg
                    // path stays in memory.
                    if (scaledFrame != null && !scaledFrame.isRecycled()) {
                        scaledFrame.recycle();
                    }
                    return framePath;
                }
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
            return null;
        }

        /**
         * Asks the processor for frameCount thumbnails spaced by the step in seconds and adds each
         * one to the strip as its file is ready.
         */
        public void extractFramesFromGif(final String gifPath, long durationMs, int frameCount) {
            // The division is on floats, so fractions of a second are kept. Example:
            // 45000/5/1000 = 9, while 12999/5/1000 is about 2.6.
            float step = durationMs / (float) frameCount / 1000f;
            mediaService.extractThumbnails(step, frameCount, gifPath, VideoEditActivity.getTempDir(), new ProgressListener() {
                @Override
                public void onFileReady(String outputPath, int index, Object object) {
                    addThumb((String) object, index);
                }
            });
        }

        public void extractFrames(String sourcePath, long startMs, long endMs, int frameCount) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(sourcePath);
                // frameCount is at least 5 from initEditViews, so the divisor is at least 4. Example:
                // 30000 ms and 5 frames give a step of 7500 and times 0, 7500, 15000, 22500.
                long step = (endMs - startMs) / (frameCount - 1);
                for (int i = 0; i < frameCount; i++) {
                    // Cancellation is checked before each frame; frames already added stay in the
                    // strip.
                    if (cancelled) {
                        Logger.debug(TAG, "-------ok-stop-stop-->>>>>>>>>");
                        retriever.release();
                        break;
                    }
                    long timeMs = startMs + i * step;
                    // The last frame is taken 800 ms before the end when frames are more than a
                    // second apart, e.g. 30000 gives 29200; otherwise at endMs itself.
                    if (i == frameCount - 1) {
                        if (step > 1000) {//1秒
                            timeMs = endMs - 800;//处理视频极限截取显示
                            String framePath = extractFrameToFile(retriever, timeMs);
                            addThumb(framePath, timeMs);
                        } else {
                            String framePath = extractFrameToFile(retriever, endMs);
                            addThumb(framePath, endMs);
                        }
                    } else {
                        String framePath = extractFrameToFile(retriever, timeMs);
                        addThumb(framePath, timeMs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the retriever on every path, including after an exception.
                IoUtils.closeQuietly(retriever);
            }
        }

        public final Bitmap scaleBitmap(Bitmap frame) {
            if (frame == null) {
                return null;
            }
            int oldWidth = frame.getWidth(), oldHeight = frame.getHeight();
            // Width and height are scaled separately to exactly fill the thumbnail, so the aspect
            // ratio is not kept. Example: 1920x1080 to 141x108 uses 0.073 and 0.1.
            float scaleWidth = (thumbWidth * 1.0f / oldWidth), scaleHeight = (thumbHeight * 1.0f / oldHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaledFrame = Bitmap.createBitmap(frame, 0, 0, oldWidth, oldHeight, matrix, true);
            if (!frame.isRecycled()) {
                frame.recycle();
            }
            return scaledFrame;

        }

        /**
         * Wraps the path in a message because the adapter must be changed on the main thread; the
         * time argument is not stored.
         */
        public final void addThumb(String framePath, long timeMs) {
            ThumbInfo thumbInfo = new ThumbInfo();
            thumbInfo.path = framePath;
            Message message = Message.obtain();
            message.obj = thumbInfo;
            message.what = MSG_FRAME_APPEND;
            if (handler2 != null) {
                handler2.sendMessage(message);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Binds the extracted frames into fixed-size image items.
     */
    public final class ThumbAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

        public int thumbWidth;

        public int thumbHeight;

        public ThumbAdapter(int thumbItemWidth, int thumbItemHeight) {
            this.thumbWidth = thumbItemWidth;
            this.thumbHeight = thumbItemHeight;
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbViewHolder viewHolder, int position) {
            ThumbInfo thumb = thumbs.get(position);
            // A bitmap is used directly; otherwise the saved file is loaded with Glide, and an
            // item with neither stays blank.
            if (thumb.bitmap != null) {
                viewHolder.thumbImage.setImageBitmap(thumb.bitmap);
            } else if (thumb.path != null) {
                Glide.with(getBaseContext()).load(thumb.path).into(viewHolder.thumbImage);
            }
        }

        @NonNull
        @Override
        public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_thumb_list_item, viewGroup, false);
            return new ThumbViewHolder(root, thumbWidth, thumbHeight);
        }

        @Override
        public int getItemCount() {
            return thumbs.size();
        }
    }

    public final class ThumbViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;

        public ThumbViewHolder(View itemView, int width, int height) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.iv_video_thumb_image);
            ViewGroup.LayoutParams lp = thumbImage.getLayoutParams();
            if (lp != null) {
                // Each image is one pixel narrower than its slot, which leaves a thin gap between
                // thumbnails.
                lp.width = width - 1;
                lp.height = height;
                thumbImage.setLayoutParams(lp);
            }
        }
    }

    /**
     * Pads only the outer edges of the strip: the first item on its start side and the last item
     * on its end side.
     */
    public final class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public int count;

        public SpacingDecoration(int spacing, int count) {
            this.spacing = spacing;
            this.count = count;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemIndex = parent.getChildAdapterPosition(view);
            // The middle items get no offset, so the thumbnails sit edge to edge.
            if (itemIndex == 0) {
                outRect.left = spacing;
                outRect.right = 0;
            } else if (itemIndex == count - 1) {
                outRect.left = 0;
                outRect.right = spacing;
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }
            Context context = view.getContext();
            Configuration configuration = context.getResources().getConfiguration();
            Locale locale = configuration.locale;
            int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                // Three XORs swap left and right without a temp value in right-to-left layouts,
                // e.g. 186/0 becomes 0/186.
                outRect.left ^= outRect.right;
                outRect.right ^= outRect.left;
                outRect.left ^= outRect.right;
            }
        }
    }

    /**
     * Linear manager whose horizontal scrolling can be switched off; initEditViews enables it only
     * for videos longer than maxDuration.
     */
    public static final class ScrollControlLayoutManager extends LinearLayoutManager {

        public boolean scrollEnabled = true;

        public ScrollControlLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public boolean setScrollEnabled(boolean scrollEnabled) {
            return this.scrollEnabled = scrollEnabled;
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled;
        }
    }

    public final void startEditTask() {

        new BackgroundTask<Void, Integer>() {

            // These fields capture the edit settings when the task is created, so UI changes while
            // it runs do not affect the export.
            private long crop_mill_Interval = cropEnd - cropStart;
            // True whenever the crop is shorter than the source, which makes the crop step run.
            // Example: 20000 out of 45000 ms.
            private boolean isTooShort = crop_mill_Interval < videoDuration;
            // Any non-null music path means a bundled track replaces or adds audio.
            private boolean isMusicChanged = !StringUtils.isEmpty(musicPath);
            // The watermark is drawn only when the overlay is shown and the video supports
            // templates.
            private boolean isWatermarkEnabled = sportPanelVisible && hasTplFeature;
            private boolean isSpeedChanged = playSpeed != 1.0f;
            private float timeLen = crop_mill_Interval / 1000.0f;
            private String fileExt = FileUtils2.getExtension(videoPath);

            @Override
            public Integer doInBackground(Void param) {
                Logger.debug(TAG, "start to edit video...");
                // The watermark frames for the crop window and speed are prepared first so the
                // overlay step later can draw them.
                if (isWatermarkEnabled) {
                    watermarkLayout.writeWatermarkStream(cropStart, cropEnd, playSpeed);
                }
                String processPath = videoPath;
                float len = timeLen;
                int ret = 0;
                try {
                    boolean isTs = videoExtension.equalsIgnoreCase("ts");
                    // A ts source is converted to mp4 first, and the result keeps the mp4
                    // extension. A nonzero return from any step ends the chain with that code.
                    if (isTs) {
                        String mp4Path = VideoEditActivity.getTempDir() + System.currentTimeMillis() + "_ts.mp4";
                        ret = mediaService.tsToMp4(processPath, mp4Path);
                        if (ret != 0) {
                            Logger.error(TAG, "to mp4 failed:" + processPath);
                            return ret;
                        }
                        processPath = mp4Path;
                        fileExt = "mp4";
                        isTs = true;
                    }
                    // Sources other than ts are converted to mp4 unless the original sound is
                    // muted. The flag passed is true when hardware codec is off or a speed change
                    // is coming.
                    if (!isTs && !isMuted) {//如果原视频静音则不需要转码处理
                        String mp4Path = VideoEditActivity.getTempDir() + System.currentTimeMillis() + ".mp4";
                        ret = mediaService.toMp4(processPath, mp4Path, !OemUtils.isHwCodecEnabled() || isSpeedChanged);
                        if (ret != 0) {
                            Logger.error(TAG, "to mp4 failed:" + processPath);
                            return ret;
                        }
                        processPath = mp4Path;
                    }
                    // Cuts [cropStart, cropEnd] out of the working file; each step writes a new
                    // time-stamped file in the temp directory.
                    if (isTooShort) {
                        String cropPath = VideoEditActivity.getTempDir() + System.currentTimeMillis() + "." + FileUtils2.getExtension(processPath);
                        ret = mediaService.crop(cropStart, cropEnd, videoDuration, processPath, cropPath, true);
                        if (ret != 0) {
                            Logger.error(TAG, "crop failed:" + processPath);
                            return ret;
                        }
                        processPath = cropPath;
                    }
                    if (isSpeedChanged) {
                        String speedPath = VideoEditActivity.getTempDir() + System.currentTimeMillis() + "." + FileUtils2.getExtension(processPath);
                        if (!mediaService.changeSpeed(processPath, speedPath, playSpeed)) {
                            Logger.error(TAG, "change speed failed:" + processPath);
                            return -4;
                        }
                        processPath = speedPath;
                        // The output length shrinks with speed, e.g. 20 s at 2x gives 10 s, so the
                        // music is fitted to the new length.
                        len = timeLen / playSpeed;
                    }
                    // Audio step. Muted with music replaces the audio; muted without music strips
                    // it; music with sound on replaces it; otherwise the file is left as is.
                    String dubbingPath = VideoEditActivity.getTempDir() + System.currentTimeMillis() + "." + FileUtils2.getExtension(processPath);

                    //判断原音是否静音,静音后判断是否有其他背景音乐替换
                    if (isMuted) {
                        if (isMusicChanged) {
                            ret = VideoLib.getInstance().replaceAudio(processPath, musicPath, dubbingPath, len);
                        } else {
                            ret = VideoLib.getInstance().muteVideo(processPath, dubbingPath);
                        }
                        processPath = dubbingPath;
                    } else {
                        if (isMusicChanged) {
                            ret = VideoLib.getInstance().replaceAudio(processPath, musicPath, dubbingPath, len);
                            processPath = dubbingPath;
                        }
                    }
                    // Covers both audio branches; ret is still 0 when no audio step ran.
                    if (ret != 0) {
                        Logger.error(TAG, "audio mix failed:" + processPath);
                        return ret;
                    }
                    // The overlay runs asynchronously; this thread polls its callback every 500 ms
                    // until onSuccess or onError sets done, or onFinish sets succeeded.
                    if (isWatermarkEnabled) {
                        String drawPath = VideoEditActivity.getTempDir() + System.currentTimeMillis() + "." + FileUtils2.getExtension(processPath);
                        EditProgressCallback callback = new EditProgressCallback();
                        mediaService.overlay(processPath, drawPath, OemUtils.getOverlayOption(), true, callback);
                        while (!callback.done && !callback.succeeded) {
                            TimeFormatter.sleep(500L);
                        }
                        // Only onFinish counts as success, so a finished run without it is
                        // reported as -4.
                        if (!callback.succeeded) {
                            Logger.error(TAG, "overlay failed:" + processPath);
                            return -4;
                        }
                        processPath = drawPath;
                    }
                    // A result is only saved when at least one step produced a new file; an
                    // unchanged source leaves outputPath unset.
                    if (ret == 0 && !processPath.equals(videoPath)) {
                        // The file name is built from the source and the final length in whole
                        // seconds, with a different generator when a watermark was drawn, plus the
                        // current extension.
                        String outputPath = FileUtils2.normalize(isWatermarkEnabled ? NameGenerator.generateLocal(videoPath, (long) len) : NameGenerator.generate(videoPath, (long) len)) + "." + fileExt;
                        FileUtils2.copy(processPath, outputPath);
                        // The copy is registered with the album module, and an event carrying the
                        // new file is posted on the EventBus.
                        VBaseFile baseFile = ((AlbumService) DalterexSDK.getModule("module_album")).localResService.newFileSave(outputPath);
                        EventBus.getDefault().post(new AlbumEBusMsg(197637, baseFile));
                        VideoEditActivity.this.outputPath = outputPath;
                    }
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                    ret = -1;
                }
                return ret;
            }


            @Override
            public void onPostExecute(Integer result) {
                Logger.debug(TAG, "end edit video...");
                // The dialog is closed in every case. A nonzero result shows the unsupported
                // message; zero shows the saved message, opens sharing and closes the screen.
                progressDialog.dismiss();
                if (result != 0) {
                    showLongToastText(getString(R.string.comm_unsupport));
                } else {
                    if (result != cancelCode) {
                        showToast(R.string.dialog_save_to_local_album_des);
                        if (launchType == LAUNCH_TYPE_REPORT) {
                            ShareHelper.shareVideo(VideoEditActivity.this, outputPath);
                        } else {
                            ShareHelper.shareVideoWithDuration(VideoEditActivity.this, outputPath, cropEnd - cropStart);
                        }
                        finish();
                    }
                }
            }
        }.execute();
    }

    /**
     * Tracks the overlay job for the polling loop in startEditTask and forwards its progress to
     * the dialog.
     */
    public class EditProgressCallback extends ProgressListener {

        /**
         * volatile so the polling loop sees changes made from whichever thread runs the callbacks.
         */
        public volatile boolean done, succeeded, started;

        @Override
        public void onStart(String input) {
            super.onStart(input);
            started = true;
        }

        @Override
        public void onSuccess(String input, String output, String score) {
            super.onSuccess(input, output, score);
            done = true;
        }

        @Override
        public void onError(String input) {
            super.onError(input);
            done = true;
        }

        @Override
        public void onProgress(String input, int progress, long currentTs, long totalTs, Object object) {
            Logger.debug(TAG, "curZipProgress " + currentTs + " progress=" + progress + " maxTime=" + totalTs);
            // Feeds the watermark bitmap for the current timestamp to the processor so each frame
            // gets its matching overlay.
            Bitmap preview = watermarkLayout.getWatermark(currentTs);
            if (preview != null) {
                mediaService.setPreview(preview);
            }
            Message message = Message.obtain();
            message.arg1 = progress;
            message.what = MSG_EDIT_START;
            if (handler2 != null) {
                handler2.sendMessage(message);
            }
        }

        @Override
        public void onFinish(String input) {
            super.onFinish(input);
            // Only this flag marks success; onSuccess and onError just set done.
            succeeded = true;
        }
    }
}
