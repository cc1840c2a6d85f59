/*
 * Lets the user pick still frames from a local video and send them with the video to a report
 * flow. readIntent must run before initVideo, which opens a MediaMetadataRetriever on the path and
 * routes seek-bar positions to showFrameAt. The frame last fetched is kept in currentFrame. Each
 * screenshot saves that frame and adds it to the thumbnail grid, up to the limit in reportInfo,
 * which onResume reloads.
 */
package com.dalterex.app.ui.activity.report;

import a8.ReportInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.widget.thumb.VideoThumbSeekBar;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import app.view.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.toast.ToastUtils;

import util.IoUtils;
import util.ViewUtils;
import util.FileUtils2;
import util.JsonUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import storage.FileNameUtils;
import q7.BitmapDecoder;

import t8.FileReportLauncher;

import org.greenrobot.eventbus.EventBus;

import videocover.VideoCoverAdapter;

public class SelectVideoCoverActivity extends AbsActionbarActivity {

    public static final String KEY_SRC_VIDEO_PATH = "key_src_video_path";

    public String videoPath; //视频路径
    public TextView titleView, descView;
    public ImageView coverView;
    public VideoThumbSeekBar thumbSeekBar;
    public VideoCoverAdapter thumbAdapter; //视频截取的图片
    public TextView screenshotButton, reportButton;
    public MediaMetadataRetriever retriever;
    public Bitmap currentFrame;
    public AlbumService albumService;

    public ReportInfo reportInfo;
    /**
     * Incremented before each save, so every screenshot attempt gets its own suffix even when the
     * save fails.
     */
    public int screenshotCount = 0; //自增name

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_cover);
        readIntent();
        initCoverViews();
        bindClicks();
        initVideo();
    }

    public final void initCoverViews() {
        setStatusBarStyle(0, false);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_select_desc);
        coverView = findViewById(R.id.iv_cover);
        thumbSeekBar = findViewById(R.id.video_thumb_seek_bar);
        RecyclerView recyclerView = findViewById(R.id.rv_select_thumb);
        screenshotButton = findViewById(R.id.tv_screenshot);
        reportButton = findViewById(R.id.tv_to_report_page);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(thumbAdapter = new VideoCoverAdapter());
    }

    public final void bindClicks() {
        screenshotButton.setOnClickListener(this::onScreenshotClick);
        reportButton.setOnClickListener(this::onReportClick);
    }

    public final void initVideo() {
        // Registered here and unregistered in onDestroy, so onAlbumMsgReceive gets album messages
        // only while the activity is alive.
        EventBus.getDefault().register(this);
        albumService = DalterexSDK.getModule(AlbumService.class);

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        titleView.setText(FileUtils2.getFileName(videoPath));
        thumbSeekBar.setVideoPath(videoPath, this::onFrameSelected);
        showFrameAt(1);
    }

    private void onFrameSelected(Long sec) {
        // The seek bar's value is multiplied by 1000 before use as the frame time, which
        // getFrameAtTime reads in microseconds.
        showFrameAt(1000 * sec);
    }

    public final void showFrameAt(long usec) {
        // OPTION_CLOSEST_SYNC returns the nearest key frame, so the image can differ from the
        // exact time; a null result clears currentFrame but leaves the old image on screen.
        currentFrame = retriever.getFrameAtTime(usec, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (currentFrame != null) {
            coverView.setImageBitmap(currentFrame);
        }
    }

    private void onScreenshotClick(View view) {
        if (ViewUtils.isFastClick(screenshotButton, 1000L)) {
            return;
        }

        // The limit comes from reportInfo, which onResume sets before any click can happen.
        if (thumbAdapter.getItems().size() >= reportInfo.maxCount) {
            ToastUtils.showLong(String.format(Locale.getDefault(), "最多可截取%d张", reportInfo.maxCount));
            return;
        }

        // Saves whatever frame was fetched last; a missing or recycled bitmap makes the click do
        // nothing.
        if (currentFrame != null && !currentFrame.isRecycled()) {
            String generateName = FileNameUtils.generateName("_" + (++screenshotCount));
            boolean saved = BitmapDecoder.saveBitmap(currentFrame, generateName, false);
            if (saved) {
                // Only a successful save registers the file with the album service and adds a
                // thumbnail under its generated name.
                albumService.localResService.newFileSave(generateName);
                thumbAdapter.addItem(new ImageInfo(generateName));
            }
        }
    }

    private void onReportClick(View view) {
        List<ImageInfo> items = thumbAdapter.getItems();
        // Nothing happens unless the thumbnail count lies within minCount to maxCount; with min 1
        // and max 3, zero or four images are ignored.
        if (items.size() < reportInfo.minCount || items.size() > reportInfo.maxCount) {
            return;
        }

        // The video path always comes first, followed by each image label in grid order.
        List<String> reportPaths = new ArrayList<>();
        reportPaths.add(videoPath);
        for (ImageInfo info : items) {
            reportPaths.add(info.label);
        }

        FileReportLauncher.launch(this, reportPaths);
    }

    public final void readIntent() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra(KEY_SRC_VIDEO_PATH);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMsgReceive(AlbumEBusMsg msg) {
        // Events that arrive while the activity is closing or destroyed are dropped.
        if (isDestroyed() || isFinishing()) return;

        switch (msg.msgId) {
            // For this message id the param is a file path, and the thumbnail with that path is
            // removed.
            case 198916: {
                String report_path = (String) msg.param;
                thumbAdapter.removeItemByPath(report_path);
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        IoUtils.closeQuietly(retriever);
        EventBus.getDefault().unregister(this);
        if (currentFrame != null) {
            currentFrame.recycle();
            currentFrame = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so changed limits take effect; when parsing yields null, a
        // default ReportInfo is used.
        reportInfo = JsonUtils.fromJson(ReportInfo.class, PreferenceStore.getString("reportFileInfo_tagstring", ""));
        ReportInfo tmpInfo = reportInfo;
        reportInfo = reportInfo == null ? new ReportInfo() : tmpInfo;
        descView.setText(String.format(Locale.getDefault(), "最多可截取%d张", reportInfo.maxCount));
    }
}
