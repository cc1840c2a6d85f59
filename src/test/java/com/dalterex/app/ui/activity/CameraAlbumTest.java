package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.nextStarted;
import static com.dalterex.app.ui.activity.CameraSettingTest.connectCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import camera.CameraStandIn;
import dialog.ConfirmDialog;

import com.dalterex.app.R;
import com.dalterex.app.album.camera.CameraMediaPreviewActivity;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.ui.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The camera album against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {
    private final CameraStandIn cam = new CameraStandIn();
    private MainActivity main;
    private CameraAlbumActivity album;

    @Before
    public void connectAndOpenAlbum() throws Exception {
        // Setup's wait depends on these three files: the Normal and Event videos land on tab 0 and
        // the Photo file on tab 1. The byte counts are compared later with the lengths of the
        // downloaded copies.
        cam.addFile("/SD/Normal/F/FILE0001.MP4", new byte[4800], "2024-01-02 03:04:05");
        cam.addFile("/SD/Event/F/FILE0002.MP4", new byte[3200], "2024-01-02 03:05:05");
        cam.addFile("/SD/Photo/F/IMG0003.JPG", new byte[4096], "2024-01-02 03:06:05");
        main = connectCamera(cam);
        // storage granted before, so the download buttons open the download page at once
        shadowOf(main.getApplication()).grantPermissions(PermissionUtils.Storage.permissions.toArray(new String[0]));
        // the intent the preview screen's album button starts
        Intent intent = new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0);
        // setup() takes the activity through create, start and resume, which begins loading both
        // tab lists from the camera.
        album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        // The lists fill after the activity starts, and the tests index into them, so this waits
        // for the counts the three added files give.
        idleUntil(() -> names(0).size() == 2 && names(1).size() == 1);
    }

    @After
    public void stopCamera() {
        CameraSettingTest.disconnectCamera();
        cam.stop();
    }

    /**
     * Returns the names, in list order, of the files a tab's list layout holds: tab 0 videos, tab
     * 1 photos. The cast assumes the tab holds a RemoteAlbumListLayout.
     */
    private List<String> names(int tab) {
        List<String> names = new ArrayList<>();
        for (RemoteFile f : ((RemoteAlbumListLayout) album.layouts.get(tab)).files) {
            names.add(f.name);
        }
        return names;
    }

    @Test
    public void albumListsCameraFiles() {
        // Only membership is checked for the two videos, not their order; the photo tab has one
        // entry, so its whole list is compared as text.
        assertTrue(names(0).toString(), names(0).contains("FILE0001.MP4") && names(0).contains("FILE0002.MP4"));
        assertEquals("[IMG0003.JPG]", names(1).toString());
    }

    @Test
    public void downloadedPhotoThenVideoJoinLocalAlbum() throws Exception {
        // Keeps the listed RemoteFile so its big-thumbnail flag can be polled once the preview has
        // fetched the picture.
        RemoteFile shown = ((RemoteAlbumListLayout) album.layouts.get(1)).files.get(0);
        ((RemoteAlbumListLayout) album.layouts.get(1)).openPreview(0);
        // Robolectric does not launch started activities itself, so the intent the album started
        // is built into the viewer here.
        CameraMediaPreviewActivity viewer = Robolectric.buildActivity(CameraMediaPreviewActivity.class, nextStarted(album)).setup().get();
        // the preview fetches the full picture from the camera
        idleUntil(shown::isSomeThumbnailBigExists);
        assertTrue(shown.isSomeThumbnailBigExists());
        viewer.findViewById(R.id.file_download_btn_lay).performClick();
        FileDownloadActivity page = Robolectric.buildActivity(FileDownloadActivity.class, nextStarted(viewer)).setup().get();
        // The download page's first file is the photo the preview passed on; its local path is
        // checked again at the end.
        RemoteFile photo = page.files.get(0);
        // the page reports the file done
        idleUntil(() -> "IMG0003.JPG  Downloaded".equals(page.adapter.getItem(0)));
        assertEquals("IMG0003.JPG  Downloaded", page.adapter.getItem(0));
        // 4096 is the byte count setup gave the photo, so the local copy holds the whole file.
        assertEquals(4096, new File(photo.localFile.localUrl).length());
        page.finish();
        // then a video from the remote player: the queue starts a new round for it
        ((RemoteAlbumListLayout) album.layouts.get(0)).openPreview(0);
        RemoteVideoPlayerActivity player = Robolectric.buildActivity(RemoteVideoPlayerActivity.class, nextStarted(album)).setup().get();
        player.findViewById(R.id.file_download_btn_lay).performClick();
        FileDownloadActivity videoPage = Robolectric.buildActivity(FileDownloadActivity.class, nextStarted(player)).setup().get();
        RemoteFile video = videoPage.files.get(0);
        idleUntil(() -> (video.name + "  Downloaded").equals(videoPage.adapter.getItem(0)));
        assertEquals(video.name + "  Downloaded", videoPage.adapter.getItem(0));
        assertEquals(cam.files.get(video.remoteUrl).length, new File(video.localFile.localUrl).length());
        videoPage.finish();
        player.finish();
        // The album screens are closed before the local album tab is opened from the main screen.
        album.finish();
        List<String> local = new ArrayList<>();
        // Both downloads must appear among the local album's files, matched by local path.
        LocalAlbumTest.openAlbumTab(main).files.forEach(f -> local.add(f.localUrl));
        assertTrue(local.toString(), local.contains(photo.localFile.localUrl) && local.contains(video.localFile.localUrl));
    }

    @Test
    public void photoDownloadOpensWithMediaPermissionsAlone() throws Exception {
        // Android 13 and later grant the media permissions, never the legacy storage one
        shadowOf(main.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ((RemoteAlbumListLayout) album.layouts.get(1)).openPreview(0);
        CameraMediaPreviewActivity viewer = Robolectric.buildActivity(CameraMediaPreviewActivity.class, nextStarted(album)).setup().get();
        viewer.findViewById(R.id.file_download_btn_lay).performClick();
        // nextStarted may give null here; the guard turns that case into an assertion failure
        // instead of a NullPointerException.
        Intent next = nextStarted(viewer);
        assertEquals(FileDownloadActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void videoDeletedInRemotePlayerIsGoneFromCameraAndList() throws Exception {
        RemoteAlbumListLayout videos = (RemoteAlbumListLayout) album.layouts.get(0);
        // The remote path is kept before deleting, because the list entry goes away.
        String path = videos.files.get(0).remoteUrl;
        videos.openPreview(0);
        RemoteVideoPlayerActivity player = Robolectric.buildActivity(RemoteVideoPlayerActivity.class, nextStarted(album)).setup().get();
        player.findViewById(R.id.file_delete_btn_lay).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // The player's own list drops from two videos to one once the camera confirms the delete.
        idleUntil(() -> player.fileList.size() == 1);
        assertFalse(cam.files.containsKey(path));
        // The album list is reloaded from the camera before counting, rather than expected to
        // update on its own.
        album.refreshAll();
        assertEquals(1, names(0).size());
    }

    @Test
    public void photoDeletedInPreviewIsGoneFromCameraAndList() throws Exception {
        ((RemoteAlbumListLayout) album.layouts.get(1)).openPreview(0);
        CameraMediaPreviewActivity viewer = Robolectric.buildActivity(CameraMediaPreviewActivity.class, nextStarted(album)).setup().get();
        viewer.findViewById(R.id.file_delete_btn_lay).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // the only photo is gone, so the preview closes
        idleUntil(viewer::isFinishing);
        // The path is setup's only photo, so after the delete the photo tab must be empty.
        assertFalse(cam.files.containsKey("/SD/Photo/F/IMG0003.JPG"));
        assertTrue(viewer.isFinishing());
        album.refreshAll();
        assertEquals(0, names(1).size());
    }

    @Test
    public void videoWithoutStartTimeKeepsItsOwnTime() throws Exception {
        // the first video names its recording start, the next one does not
        cam.startTimes.put("/SD/Normal/F/FILE0001.MP4", "2024-01-02 03:03:05");
        // This file gets no start time entry, unlike FILE0001 above.
        cam.addFile("/SD/Normal/F/FILE0004.MP4", new byte[4800], "2024-01-03 10:00:00");
        // The album is reopened so its list reloads with the new file and the start time.
        album.finish();
        album = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0)).setup().get();
        idleUntil(() -> names(0).size() == 3);
        assertTrue(names(0).toString(), names(0).contains("FILE0001.MP4") && names(0).contains("FILE0004.MP4"));
        // createTime is compared as epoch milliseconds, parsed from the same text with the JVM's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (RemoteFile f : ((RemoteAlbumListLayout) album.layouts.get(0)).files) {
            if (f.name.equals("FILE0001.MP4")) {
                // FILE0001 takes the start time put above, one minute before its file time.
                // FILE0004, which has no entry, keeps its file time.
                assertEquals(sdf.parse("2024-01-02 03:03:05").getTime(), f.createTime);
            } else if (f.name.equals("FILE0004.MP4")) {
                assertEquals(sdf.parse("2024-01-03 10:00:00").getTime(), f.createTime);
            }
        }
    }
}
