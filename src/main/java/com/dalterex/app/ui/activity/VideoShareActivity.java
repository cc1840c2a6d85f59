/*
 * Plays a video file, given by path, in a loop and lists share targets beneath it in a horizontal
 * strip. onCreate reads the extras, wires up the player and list, fills the list from ShareManager
 * plus a trailing "more" entry, and then sets the listeners. Playback follows the lifecycle:
 * resume restarts from position 0 after 200 ms, pause pauses, stop stops and destroy releases the
 * view. Tapping an entry shares the video through that target, or through ShareManager's generic
 * share for the "more" entry, while back and the exit button both close the screen.
 */
package com.dalterex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import java.util.ArrayList;
import java.util.List;

import listener.ShareItemListener;

import util.Logger;
import util.StringUtils;

import player.VideoPlayer;

import v8.ShareManager;

public class VideoShareActivity extends AbsActionbarActivity implements View.OnClickListener {
    /**
     * Both extras are required: readIntentExtras closes the screen when the path is empty or the
     * duration is not positive.
     */
    public static final String KEY_SHARE_VIDEO_PATH = "key_share_video_path";
    public static final String KEY_VIDEO_DURATION = "key_video_duration";

    private ImageView backButton;
    private PlayViewLayout playView;
    private SimplePlayerControllerLayout playerController;
    private RecyclerView shareRecycler;
    private ShareTypeAdapter shareAdapter;
    private ShareItemListener shareListener;
    private TextView exitButton;

    private String videoPath;
    private long videoDuration;

    /**
     * Filled once in loadShareItems; the adapter and the click handler both index into this same
     * list by position.
     */
    private List<ShareManager.ShareItem> shareItems = new ArrayList<>();

    private void onShareItemClick(View view, int index) {
        ShareManager.ShareItem item = shareItems.get(index);
        // The "more" entry is recognised by its icon resource rather than its position, so any
        // item carrying that drawable gets the generic share.
        if(item.iconResId == R.drawable.share_icon_more) {
            ShareManager.getInstance().share(this, videoPath,
                    ShareManager.SHARE_TYPE_VIDEO);
        } else {
            ShareManager.getInstance().share(item,
                    ShareManager.SHARE_TYPE_VIDEO, videoPath,
                    getString(R.string.app_slogan));
        }
    }

    private void loadShareItems() {
        // The "more" entry is appended after the manager's items, so it is always last. For
        // example, three manager items give four rows, with "more" at index 3.
        shareItems.addAll(ShareManager.getInstance().getShareItems());
        Logger.w("VideoShareActivity", "dataList:" + shareItems.size());
        ShareManager.ShareItem item = new ShareManager.ShareItem();
        item.title = getString(R.string.share_text_more);
        item.iconResId = R.drawable.share_icon_more;
        item.icon = getDrawable(item.iconResId);
        shareItems.add(item);
        // Needed because findViews attached the adapter before the list was filled.
        shareAdapter.notifyDataSetChanged();
    }

    private void readIntentExtras() {
        videoPath = getIntent().getStringExtra(KEY_SHARE_VIDEO_PATH);
        videoDuration = getIntent().getLongExtra(KEY_VIDEO_DURATION, 0L);
        // A missing duration extra reads as 0, so it closes the screen just like an empty path.
        if(StringUtils.isEmpty(videoPath) || videoDuration <= 0) {
            Logger.w("VideoShareActivity", "video source path is empty or video duration <= 0");
            finish();
        }
    }

    private void bindListeners() {
        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Assigned after loadShareItems. View holders read it at click time and skip the call
        // while it is null.
        shareListener = (v, index) -> onShareItemClick(v, index);
    }

    private void findViews() {
        backButton = findViewById(R.id.btn_back);
        playView = findViewById(R.id.play_surface_view);
        // Hardware decoding and looping are set on the view before the controller is bound to its
        // player library.
        playView.setHwDecodeMode(true);
        playView.setPlayLoop(true);

        playerController = findViewById(R.id.play_controller_layout);
        playerController.setPlayerLib(playView.playerLib);
        playerController.setSpeedVisible(true);
        playerController.setPlayScreenSwitchVisible(false);

        shareRecycler = findViewById(R.id.share_type_recyclerview);
        shareRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        shareAdapter = new ShareTypeAdapter();
        shareRecycler.setAdapter(shareAdapter);
        exitButton = findViewById(R.id.share_exit_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share_layout);
        setStatusBarStyle(Color.TRANSPARENT,
                !StringUtils.isEmpty(getString(R.string.status_bar_black)));
        readIntentExtras();
        findViews();
        loadShareItems();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(playView != null) {
            // Released and then nulled, so the home-key receiver's null check skips the released
            // view.
            playView.release();
            playView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(playView.getMediaPlayer() != null && playView.getMediaPlayer().isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback starts 200 ms after each resume and always from position 0, so returning to the
        // screen restarts the video.
        runOnUiThreadDelayed(() -> {
            startPlayback();
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, the next onResume starts a fresh play from 0.
        stopPlayback();
    }

    private void pausePlayback() {
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void startPlayback() {
        playFrom(0);
    }

    private void stopPlayback() {
        VideoPlayer mediaPlayer = playView.getMediaPlayer();
        if(mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private void playFrom(long pos) {
        playView.play(videoPath, pos, null);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_back || view.getId() == R.id.share_exit_btn) {
            finish();
        }
    }

    private final class ShareTypeViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public ShareTypeViewHolder(View contentView) {
            super(contentView);
            iconView = ((ImageView) contentView.findViewById(R.id.share_type_icon));
            // Every row gets the same icon background; the icon itself is set per item in
            // onBindViewHolder.
            iconView.setBackgroundResource(R.drawable.share_icon_bg1);
            titleView = ((TextView) contentView.findViewById(R.id.share_type_text));
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(shareListener != null) {
                // getAdapterPosition maps the clicked row back to its index in shareItems.
                shareListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private final class ShareTypeAdapter extends RecyclerView.Adapter<ShareTypeViewHolder> {

        @Override
        public ShareTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sharetype_list_item, parent, false);
            return new ShareTypeViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(ShareTypeViewHolder holder, int position) {
            ShareManager.ShareItem item = shareItems.get(position);
            holder.iconView.setImageDrawable(item.icon);
            holder.titleView.setText(item.title);
        }

        @Override
        public int getItemCount() {
            return shareItems.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Routing back through the exit button gives it the same path as tapping exit, which
        // finishes.
        exitButton.performClick();
    }

    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        final String reasonKey = "reason";

        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only on ACTION_CLOSE_SYSTEM_DIALOGS whose reason extra equals homekey; other
            // reasons and a missing reason are ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);

                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        // 按下Home键
                        if(playView != null) {
                            playView.pause();
                        }
                    }
                }
            }
        }
    };
}
