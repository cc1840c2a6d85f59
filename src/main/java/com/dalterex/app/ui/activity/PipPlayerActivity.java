/*
 * Plays two local video streams side by side in each pager page, through the two players of a
 * PlayViewPipLayout. It overrides the parent activity's page creation, layout and snapshot steps.
 * createPlayView binds one controller to both players, and playVideoDelayed posts showVideoInPip.
 * Orientation changes resize the pager so that one page holds two 16:9 frames. Snapshots capture
 * both players in the background and save two files, tagged A and B.
 */
package com.dalterex.app.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewPipLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;

import util.Logger;

import task.BackgroundTask;

import helper.ScreenUtils;

public class PipPlayerActivity extends LocalVideoPlayerActivity {
    @Override
    public void updatePlayerLayout(boolean isProtrait) {
        Logger.w("PipPlayerActivity", "_updatePlayerLayout , isProtrait:" + isProtrait);

        // Paging stays enabled in both orientations; the current view is then laid out with the
        // full screen size.
        pager.setScrollEnable(true);

        ((AbsPlayView) currentView).updateLayout(isProtrait, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    public void takeSnapshot(String path) {
        // The isSnapshotting flag blocks overlapping captures and must be reset on every exit
        // path, including the null-view return below.
        if (isSnapshotting) {
            return;
        }
        isSnapshotting = true;

        final PlayViewPipLayout pipView = (PlayViewPipLayout) currentView;
        if (pipView == null) {
            isSnapshotting = false;
            return;
        }

        new BackgroundTask<Void, Boolean>() {
            // The paths are computed when the task object is built, so each is fixed before either
            // capture starts.
            public String pathA = getSnapshotPathA();
            public String pathB = getSnapshotPathB();

            @Override
            public Boolean doInBackground(Void params) {
                // A is captured first and then B; both return values decide the toast and
                // whether both files are registered.
                boolean okA = pipView.playerLibA.snapshot(pathA);
                // Because B's call sits left of the &&, it runs even when A has failed; the task
                // succeeds only when both do.
                return pipView.playerLibB.snapshot(pathB) && okA;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (result) {
                    showToast(R.string.comm_btn_snapshot_success);
                    // Both files are registered only when both captures succeeded; on failure
                    // neither is.
                    getAlbumServiceA(PipPlayerActivity.this).localResService.newFileSave(pathA);
                    getAlbumServiceB(PipPlayerActivity.this).localResService.newFileSave(pathB);
                } else {
                    showToast(R.string.comm_btn_snapshot_failed);
                }
                isSnapshotting = false;
            }
        }.execute();
    }

    @Override
    public View createPlayView(ViewGroup container, PlayerPagerAdapter adapter, int position) {
        // Inflated without attaching, then added at index 0, so the page is inserted once and
        // placed behind existing children.
        PlayViewPipLayout vg = (PlayViewPipLayout) LayoutInflater.from(this).inflate(R.layout.video_pip_listitem_pager, container, false);
        SimplePlayerControllerLayout controller = (SimplePlayerControllerLayout) vg.findViewById(R.id.play_controller_layout);
        controller.setOnScaleListener(adapter);
        vg.controllerLayout = controller;
        controller.setOsdOnShowListener(controllerListener);
        controller.setRemotePlay(false);
        // One controller drives both players, so play, pause and speed act on A and B together.
        controller.setPlayerLib(vg.playerLibA);
        controller.setPlayerLib2(vg.playerLibB);
        controller.setSpeedVisible(isScaleEnabled());
        if (!isPlayControllerEnabled()) {
            controller.hideProgressInfo();
        }
        // Stores the controller on the page so it can be found again from the view.
        vg.setTag(R.id.play_controller_layout, controller);
        container.addView(vg, 0);
        return vg;
    }

    @Override
    public void playVideoDelayed(int position, long delay, long timeout) {
        VVideo item = videoList.get(position);
        // Cancels any earlier pending load, so only the most recent request plays; the item is
        // looked up now, so an invalid position fails at once.
        if (pendingLoadRunnable != null) {
            handler.removeCallbacks(pendingLoadRunnable);
        }
        // The timeout value is the delay given to the post.
        runOnUiThreadDelayed(pendingLoadRunnable = () -> showVideoInPip(item), timeout);
    }

    private void showVideoInPip(VVideo video) {
        updatePlayerLayout(isPortrait());
        ((PlayViewPipLayout) currentView).playVideo(video);
    }

    @Override
    public void updateOrientation() {
        Logger.w("PipPlayerActivity", "updateOrientation, isPortrait:" + isPortrait());

        ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();

        if (isPortrait()) {
            portraitBar.setVisibility(View.VISIBLE);
            setControllerVisible(true, false);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
            titleView.setTextColor(getColor(R.color.color_font_normal));
            backView.setImageResource(R.drawable.common_nav_back_black);
            rl.width = displayMetrics.widthPixels;
            // The height fits two stacked 16:9 frames, and multiplying first avoids integer
            // truncation: width 1080 gives 1080*2*9/16 = 1215.
            rl.height = rl.width * 2 * 9 / 16;
            rl.topMargin = getResources().getDimensionPixelSize(R.dimen.action_status_bar_height);
            pager.setLayoutParams(rl);
        } else {
            portraitBar.setVisibility(View.GONE);
            setControllerVisible(false, true);
            titleView.setTextColor(getColor(R.color.white_full));
            backView.setImageResource(R.drawable.common_nav_back_white);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(R.drawable.round_gray_preview_action);
            // In landscape the pager fills its parent and drops the top margin.
            rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl.topMargin = 0;
            pager.setLayoutParams(rl);
        }
        updatePlayerLayout(isPortrait());
    }

    @Override
    public void updatePlayerSize(boolean isLandscape) {
        // The cast assumes the pager's parent is a RelativeLayout.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) pager.getLayoutParams();

        rl.width = displayMetrics.widthPixels;
        rl.height = rl.width * 2 * 9 / 16;

        // Landscape and the two listed app modes pin the player below the status bar; other cases
        // center it vertically.
        if (isLandscape || DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gosafe) {
            rl.topMargin = (int) getResources().getDimension(R.dimen.action_status_bar_height);
        } else {
            int maxSize = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Centers the player on the longer screen side, shifted up by 45dp. With 2340 as the
            // longer side, a height of 1215 and 45dp at 135px: 1170 - 135 - 607 = 428.
            rl.topMargin = maxSize / 2 - ScreenUtils.dp2px(this, 45.0f) - rl.height / 2;
        }
        pager.setLayoutParams(rl);
    }

    /**
     * Both accessors return the activity's single albumService, so files from A and B go to the
     * same album.
     */
    public static AlbumService getAlbumServiceA(PipPlayerActivity activity){
        return activity.albumService;
    }
    public static AlbumService getAlbumServiceB(PipPlayerActivity activity){
        return activity.albumService;
    }

    public String getSnapshotPathA(){
        // The timestamp comes from snapshotDateFormat; the _A and _B suffixes keep the two files
        // apart when their timestamps match.
        String time = snapshotDateFormat.format(System.currentTimeMillis());
        return StorageMgr.USER_IMG_PATH + time + "_A_snap.jpg";
    }

    public String getSnapshotPathB(){
        String time = snapshotDateFormat.format(System.currentTimeMillis());
        return StorageMgr.USER_IMG_PATH + time + "_B_snap.jpg";
    }
}
