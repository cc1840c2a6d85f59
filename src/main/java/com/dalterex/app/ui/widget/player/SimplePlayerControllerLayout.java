/*
 * Overlays playback controls on a VideoPlayer set through setPlayerLib: a play/pause button, a
 * seek bar with time labels, a speed grid, a fit-mode toggle and a switch for a sport data panel.
 * A tap detected by the gesture base class calls onTapToggle, which shows or hides the controls;
 * while they are shown, message 1 on the handler drives updateProgress in a loop that refreshes
 * the bar. Seek, pause, resume and speed changes made on the main player are repeated on an
 * optional secondary player. Speed labels and values are rebuilt by loadSpeedOptions whenever the
 * player type or remote mode changes.
 */
package com.dalterex.app.ui.widget.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.ui.activity.RemoteVideoPlayerActivity;
import com.dalterex.app.ui.fw.soltezo.DataTplViewLayout;

import component.AppComponent;

import util.Logger;
import util.ViewUtils;

import util.StringUtils;

import player.VideoPlayer;

import ijkplayer.IjkVideoPlayer;

import handler.WeakHandler;

/**
 * 基本播放控制器
 */

public class SimplePlayerControllerLayout extends PlayerControllerGestureLayout
        implements View.OnClickListener {

    private static final String TAG = "SimplePlayerControllerLayout";
    /**
     * Scale between player time units and seek bar units: a duration of 90 gives a bar max of
     * 9000, and progress 4550 seeks to 4550 / 100 = 45, since integer division drops the
     * remainder.
     */
    public static final int MULTI = 100;

    /**
     * Callback for the host: onOsdVisibilityChanged fires on every setOsdShown call, and
     * onPlayClicked fires when the play button has nothing to pause or resume.
     */
    public interface OsdListener {
        void onOsdVisibilityChanged(boolean visible);

        void onPlayClicked();
    }

    protected View rootView;
    private VideoPlayer player;
    private VideoPlayer secondaryPlayer;// 二级播放器 辅助使用

    private ImageView pauseBtn;
    protected ImageView centerPlayBtn;
    private ViewGroup progressLayout;
    private View gridParent;
    private TextView currentTimeText, totalTimeText, playSpeedText;
    protected ImageView fitScreenSwitch, playScreenSwitch, sportPanelSwitch;
    private GridView gridView;
    private SpeedAdapter speedAdapter;
    private SeekBar seekBar;
    protected Context context;

    /**
     * Kept index-aligned with speedValues: setSpeedIndex and the adapter read both arrays at the
     * same position.
     */
    private String[] speedLabels;
    private int selectedSpeedIndex = -1;
    /**
     * Replaced by loadSpeedOptions during initViews, so this seven-entry default is not the list
     * the grid shows.
     */
    private float speedValues[] = {0.033f, 1 / 5f, 1 / 2f, 1, 3, 5, 10};
    /**
     * Position of 1x in the current speedValues; resetSpeed relies on it pointing at a speed of 1.
     */
    private int defaultSpeedIndex = 3, speedIndex = 3;

    private boolean remotePlay = false;
    private boolean playing = false;
    private boolean seeking;
    private boolean ijkPlayer = false;

    private OsdListener osdListener;
    private boolean osdShown = false;
    private int seekProgress = 0;
    /**
     * Current speed, used by updateProgress to shorten the refresh delay at faster playback.
     */
    private float playbackSpeed = 1.0f;
    private boolean speedEnabled = true;

    protected DataTplViewLayout sportDataLayout;

    public SimplePlayerControllerLayout(Context context) {
        super(context);
        initViews(context);
    }

    public SimplePlayerControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SimplePlayerControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        this.context = context;
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, this);
        }
        // Inflating with this as root attaches the layout to this view, so rootView is this layout
        // itself.
        rootView = View.inflate(context,
                R.layout.widget_play_simple_controller_layout, this);
        centerPlayBtn = (ImageView) rootView.findViewById(R.id.iv_center_play_btn);
        pauseBtn = (ImageView) rootView.findViewById(R.id.iv_pause_video);
        playSpeedText = (TextView) rootView.findViewById(R.id.tv_play_speed);
        sportPanelSwitch = (ImageView) rootView.findViewById(R.id.tv_sport_panel_switch);
        fitScreenSwitch = (ImageView) rootView.findViewById(R.id.tv_fit_screen_switch);
        playScreenSwitch = (ImageView) findViewById(R.id.tv_play_screen_switch);

        // The app config can turn speed selection off; setSpeedVisible then keeps the speed label
        // hidden whatever the caller asks.
        speedEnabled = AppComponent.getInstance().config.playerSettings.supportsSpeed();
        scaleEnabled = AppComponent.getInstance().config.playerSettings.isScaleEnabled();

        progressLayout = (ViewGroup) rootView.findViewById(R.id.ll_player_progress_layout);
        gridParent = rootView.findViewById(R.id.gridparent);
        gridView = (GridView) rootView.findViewById(R.id.gridview);

        currentTimeText = (TextView) rootView.findViewById(R.id.tv_current_video_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_video_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.time_seek_bar);
        gridParent.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);
        playSpeedText.setOnClickListener(this);
        sportPanelSwitch.setOnClickListener(this);
        fitScreenSwitch.setOnClickListener(this);
        centerPlayBtn.setOnClickListener(this);
        loadSpeedOptions();
        speedAdapter = new SpeedAdapter();
        gridView.setAdapter(speedAdapter);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no player nothing can be seeked, so the drag flag is simply cleared.
                if (player == null) {
                    seeking = false;
                    return;
                }
                if (osdShown) {
                    seekProgress = seekBar.getProgress();
                    // A paused player is first resumed through the same click path as the button,
                    // so the icon and secondary player stay in step, and then the seek is applied.
                    if (player.isPaused()) {
                        pauseBtn.performClick();
                    }
                    player.seekTo(seekProgress / MULTI);
                    if (secondaryPlayer != null) {
                        secondaryPlayer.seekTo(seekProgress / MULTI);
                    }
                    seeking = false;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags update the time label here; programmatic progress from
                // updateProgress sets the label itself.
                if (fromUser) {
                    currentTimeText.setText(StringUtils.formatTime(progress / MULTI));
                }
            }
        });
        // Controls start hidden until setOsdShown(true) or a tap shows them.
        rootView.setVisibility(View.VISIBLE);
        pauseBtn.setVisibility(View.GONE);
        centerPlayBtn.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // Expects setPlayerLib to have been called; the new size is stored and the layout
        // recomputed.
        player.setVideoWidth(width);
        player.setVideoHeight(height);
        player.refreshLayout();
    }

    @Override
    public View getScaleView() {
        // Returns the render view's container, not the render view, so gesture scaling acts on the
        // whole surface holder; null when no player or render view exists.
        if (player != null && player.renderView != null) {
            ViewGroup viewGroup = (ViewGroup) player.renderView.getParent();
            return viewGroup;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_play_speed:
                // Opening the speed grid replaces the progress row; notifyDataSetChanged redraws
                // the highlight for the current speedIndex.
                gridParent.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                speedAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_sport_panel_switch:
                // Flips the stored preference, default true, and setSportPanelVisible saves the
                // new value.
                boolean value = ! PreferenceStore.getBoolean(SPORT_DATA_SWITCH_TAG, Boolean.TRUE);
                setSportPanelVisible(value);
                break;
            case R.id.gridview:
            case R.id.gridparent:
                // A tap on the grid background closes the grid and brings back the progress row.
                gridParent.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_center_play_btn:
            case R.id.iv_pause_video:
                ViewUtils.setVisible(false,centerPlayBtn);
                // With a media path, a playing player is paused and a paused one resumed, both on
                // the secondary player too; a player that is neither, or one with no path, is left
                // for the listener to start.
                if (!StringUtils.isEmpty(player.mediaPath)) {
                    if (player.isPlaying()) {
                        player.pause();
                        if (secondaryPlayer!=null) {
                            secondaryPlayer.pause();
                        }
                        pauseBtn.setImageDrawable(context.getDrawable(R.drawable.video_btn_pause));
                    } else if (player.isPaused()) {
                        player.resume();
                        if (secondaryPlayer!=null) {
                            secondaryPlayer.resume();
                        }
                        pauseBtn.setImageDrawable(context.getDrawable(R.drawable.video_btn_play));
                    } else if (osdListener != null) {
                        osdListener.onPlayClicked();
                    }
                } else if (osdListener != null) {
                    osdListener.onPlayClicked();
                }
                break;
            case R.id.tv_fit_screen_switch:
                // In the remote player activity a finished player keeps its fit mode; otherwise
                // mode 1 switches to 8 and any other mode switches to 1.
                if (context instanceof RemoteVideoPlayerActivity
                        && player.getState() == VideoPlayer.PlayerState.PLAYER_END) {

                } else {
                    int fitMode = player.getFitMode();
                    player.setFitMode(fitMode == 1 ? 8 : 1);
                    player.refreshLayout();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources rather than from newConfig.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        playScreenSwitch.setImageResource(isPortrait? R.drawable.video_btn_recovery : R.drawable.video_btn_recovery02);
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Logger.w(TAG, "onWindowVisibilityChanged:" + visibility);
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible restarts the refresh loop; hiding drops every pending message so no
        // updates run off screen.
        if (visibility == View.VISIBLE) {
            updateProgress();
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Must be called before the sport switch is used, since setSportPanelVisible writes to
     * sportDataLayout; when shown, the saved preference decides whether the data layout appears.
     */
    public void setSportPanel(boolean visible, DataTplViewLayout data) {
        this.sportDataLayout = data;

        if (visible) {
            this.sportPanelSwitch.setVisibility(View.VISIBLE);
            boolean visible2 =  PreferenceStore.getBoolean(SPORT_DATA_SWITCH_TAG, Boolean.TRUE);
            setSportPanelVisible(visible2);
        } else {
            this.sportPanelSwitch.setVisibility(View.GONE);
            data.setVisibility(View.GONE);
        }
    }

    /* 隐藏播放时间轴、时间及播放速度文字 */
    public void hideProgressInfo() {
        seekBar.setVisibility(View.INVISIBLE);
        currentTimeText.setVisibility(View.GONE);
        totalTimeText.setVisibility(View.GONE);
        playSpeedText.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    final WeakHandler<SimplePlayerControllerLayout> handler = new WeakHandler<SimplePlayerControllerLayout>(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateProgress();
            }
        };
    };

    /**
     * Switching between IJK and other players changes the speed list; the grid is redrawn the next
     * time the speed label is tapped.
     */
    public void setPlayerLib(VideoPlayer p) {
        player = p;
        ijkPlayer = player instanceof IjkVideoPlayer;
        loadSpeedOptions();
    }

    /**
     * With a second player, scaling and the fit-mode toggle are turned off.
     */
    public void setPlayerLib2(VideoPlayer p) {
        secondaryPlayer = p;
        scaleEnabled = false;
        setFitScreenVisible(false);
    }

    public void setRemotePlay(boolean reomtePlay) {
        this.remotePlay = reomtePlay;
        loadSpeedOptions();
        speedAdapter.notifyDataSetChanged();
    }

    public void setSupportShowPlayBtn(boolean b){
        ViewUtils.setVisible(b,centerPlayBtn);
    }

    public final void loadSpeedOptions() {
        speedLabels = context.getResources().getStringArray(R.array.local_video_speed_play);
        // IJK offers three speeds with 1x at index 1; the index is reset without calling setSpeed
        // on the player.
        if (ijkPlayer) {
            speedLabels = context.getResources().getStringArray(R.array.ijk_video_speed_play);
            speedValues = new float[] {0.5f, 1f, 2.0f};
            defaultSpeedIndex = 1;//IJK 播放 默认1X播放
            speedIndex = 1;
        } else {
            // Only when coming back from the IJK list is the index moved to 3, where 1x sits in
            // both six-entry lists; otherwise the user's selection is kept.
            if (defaultSpeedIndex != 3) {
                defaultSpeedIndex = 3;
                speedIndex = 3;
            }
            if (remotePlay) {
                speedLabels = context.getResources().getStringArray(R.array.remote_video_speed_play);
                speedValues = new float[] {0.033f, 1 / 5f, 1 / 2f, 1, 3, 5};
            } else {
                speedValues = new float[] {0.033f, 1 / 5f, 1 / 2f, 1, 3, 10};
            }
        }
    }

    /**
     * Choosing the current speed again does nothing.
     */
    private void setSpeedIndex(int position) {
        if (speedIndex == position) {
            return;
        }
        float speed = speedValues[position];
        // Speeds outside 0.5 to 2 are flagged before setting: 3 or 0.2 set the flag, 0.5 and 1
        // clear it.
        if (speed < 0.5 || speed > 2) {
            player.setSpeedOutOfRange(true);
        } else {
            player.setSpeedOutOfRange(false);
        }
        boolean b = player.setSpeed(speed);
        // Only when the main player accepts the speed are the secondary player, label and index
        // updated; on refusal the grid keeps highlighting the old speed.
        if (b) {
            if (secondaryPlayer != null) {
                secondaryPlayer.setSpeed(speed);
            }
            this.playbackSpeed = speed;
            playSpeedText.setText(speedLabels[position]);
            Logger.w(TAG, "cur player speed is:" + player.getSpeed());
            this.speedIndex = position;
        }
        // Runs either way, so the refresh loop picks up the new interval.
        updateProgress();
    }

    @Override
    public boolean isOsdShowing() {
        return osdShown;
    }

    public void setOsdOnShowListener(OsdListener listener) {
        this.osdListener = listener;
    }

    public void updateProgress() {
        // While the user drags, or before a player exists, the bar is not overwritten but the loop
        // is kept alive by re-posting after 500 ms.
        if (seeking || player == null) {
            // keep interval
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            playing = player.isPlaying();
            int duration = (int) player.getDuration();
            pauseBtn.setImageDrawable(playing ? context.getDrawable(R.drawable.video_btn_play) : context.getDrawable(R.drawable.video_btn_pause));

            // The max is set only when the duration changes, so the bar is not reset on every
            // refresh.
            if (duration * MULTI != seekBar.getMax()) {
                seekBar.setMax(duration * MULTI);
            }
            long pos = player.getCurrentPosition();
            // At or past the end, or in an end state, the position is pinned to the duration so
            // the bar shows full.
            if ((pos >= duration && duration > 0)
                    || player.getState() == VideoPlayer.PlayerState.PLAYER_PLAYBACK_END
                    || player.getState() == VideoPlayer.PlayerState.PLAYER_END) {
                pos = duration;
            }
            seekBar.setProgress((int) (pos * 100));
            long tmpBufferedPos = player.getBufferedPosition();
            // Buffered position is shown only once it is positive, leaving the previous secondary
            // progress otherwise.
            if (tmpBufferedPos > 0) {
                seekBar.setSecondaryProgress((int) (tmpBufferedPos * 100));
            }
            currentTimeText.setText(StringUtils.formatTime(pos));
            totalTimeText.setText("/" + ((duration == 0) ? "--:--" : StringUtils.formatTime((long) duration)));
            if (osdShown) {
                // Removing queued message 1 first keeps a single refresh chain. Delay is 500
                // divided by speed, capped at 500: speed 3 gives 166 ms, speed 0.5 gives 1000
                // capped to 500.
                handler.removeMessages(1);
                long diff = (long) (500.0f / playbackSpeed);
                // keep interval
                if (diff > 500) {
                    diff = 500;
                }
                handler.sendEmptyMessageDelayed(1, diff);
            }
        }
    }

    /**
     * Showing starts the refresh loop; hiding clears all handler messages, which stops it.
     */
    public void setOsdShown(boolean shown) {
        this.osdShown = shown;
        if (osdListener != null) {
            osdListener.onOsdVisibilityChanged(shown);
        }
        pauseBtn.setVisibility(osdShown ? View.VISIBLE : View.GONE);
        progressLayout.setVisibility(osdShown ? View.VISIBLE : View.GONE);
        if (osdShown) {
            updateProgress();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTapToggle(MotionEvent e) {
        // Consumes the tap so it is not passed on.
        setOsdShown(!osdShown);
        return true;
    }

    public void setFitScreenVisible(boolean visible) {
        if (visible) {
            fitScreenSwitch.setVisibility(View.VISIBLE);
        } else {
            fitScreenSwitch.setVisibility(View.GONE);
        }
    }

    public void setPlayScreenSwitchVisible(boolean visible) {
        playScreenSwitch.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSpeedVisible(boolean visible) {
        if (!visible || !speedEnabled) {
            playSpeedText.setVisibility(View.GONE);
        } else {
            playSpeedText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the speed grid from speedLabels and applies a choice through setSpeedIndex.
     */
    public class SpeedAdapter extends BaseAdapter implements OnClickListener {

        public SpeedAdapter() {

        }

        @Override
        public int getCount() {
            return speedLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return speedLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated for each position, so convertView is never reused.
            View rootView = View.inflate(getContext(), R.layout.video_speed_item, null);
            TextView txt = (TextView) rootView.findViewById(R.id.tv_speed);
            Object txtObj = getItem(position);
            txt.setText(txtObj.toString());
            if (speedIndex == position) {
                txt.setBackgroundResource(R.drawable.round_blue_small_nor);
            } else {
                txt.setBackgroundResource(R.drawable.round_black_small_nor);
            }
            // The position is kept as the tag so onClick can recover which speed was chosen.
            txt.setTag(position);
            txt.setOnClickListener(this);
            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Closes the grid before applying the choice, whether or not the player accepts it.
            gridParent.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            int newSpeedIndex = (Integer) v.getTag();
            setSpeedIndex(newSpeedIndex);
        }
    }

    public void resetSpeed() {
        // Both speed lists put 1x at defaultSpeedIndex, which is why 1 is written directly; the
        // out-of-range flag is cleared because 1 is within 0.5 to 2.
        if (speedIndex != defaultSpeedIndex) {
            speedIndex = defaultSpeedIndex;
            playbackSpeed = 1;
            player.setSpeedOutOfRange(false);
            player.setSpeed(playbackSpeed);
            if (secondaryPlayer != null) {
                secondaryPlayer.setSpeed(playbackSpeed);
            }
        }
        // The grid and label are refreshed even when no reset was needed.
        speedAdapter.notifyDataSetChanged();
        playSpeedText.setText(speedLabels[speedIndex]);
    }

    private static final String SPORT_DATA_SWITCH_TAG = "sport_data_osd_switch_tagboolean";
    /**
     * Saves the choice, so the next setSportPanel call restores it; requires sportDataLayout to be
     * set.
     */
    public final void setSportPanelVisible(boolean visible) {
        PreferenceStore.putBoolean(SPORT_DATA_SWITCH_TAG, visible);
        sportDataLayout.setVisibility(visible ? VISIBLE : GONE);
        sportPanelSwitch.setImageResource(visible ? R.drawable.video_btn_sr_on : R.drawable.video_btn_sr_off);
    }
}
