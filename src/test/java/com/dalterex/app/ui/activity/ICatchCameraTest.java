package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.startToHome;
import static com.dalterex.app.ui.activity.AppStartTest.visibleTexts;
import static com.dalterex.app.ui.activity.AppStartTest.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.Fragment;

import app.camera.router.Api8Manager;
import app.soc.ConfigUrls;
import camera.ICatchCamera;

import com.dalterex.app.R;
import com.dalterex.app.album.camera.CameraMediaPreviewActivity;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;

import dialog.ConfirmDialog;
import state.DeviceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An iCatch camera (SDK stand-in backed by an in-memory camera) connected from the camera tab. */
@RunWith(RobolectricTestRunner.class)
public class ICatchCameraTest {
    /**
     * Every test starts with this one file on the camera. It is the key for the thumbnail and
     * deletion tests, and its name carries the date-time that listedVideoStartsAtTimeInItsName
     * rebuilds.
     */
    private static final String CLIP = "/DCIM/MOVIE/20240102_030405_F.MP4";
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh camera with
     * empty maps and recording off.
     */
    private final ICatchCamera cam = new ICatchCamera();
    private MainActivity main;
    private CameraTabFragment tab;

    @Before
    public void connectFromCameraTab() throws Exception {
        // Property 20497 is seeded empty so connectSyncsClockAndStartsRecording can see the app
        // overwrite it with a string starting "20".
        cam.strings.put(20497, "");
        // Property 55077 starts at 60 with three supported values. The settings dialog must list
        // exactly these, and picking position 2 sets 300.
        cam.values.put(55077, 60);
        cam.supportedValues.put(55077, Arrays.asList(60, 180, 300));
        byte[] clip = new byte[4096]; // over 2 KB: the app takes smaller downloads for failed ones
        // A nonzero last byte means a download that stops short or writes zeros would not match
        // the bytes that downloadWritesCameraFile compares.
        clip[4095] = 7;
        cam.files.put(CLIP, clip);
        // a front and a rear camera, the rear one chosen through the alternate property
        cam.values.put(Api8Manager.getInstance().deviceState.camNumPropertyId, 1);
        // The alternate property starts at 0 so switchCameraSelectsRearCamera can observe it
        // change to 1.
        cam.values.put(Api8Manager.getInstance().deviceState.altCamNumPropertyId, 0);
        // The camera is started before the address is set and before the app connects, so the
        // first connection attempt finds it listening.
        cam.start("127.0.0.1");
        // This static field is global and teardown does not reset it; every test in this class
        // sets it to the same loopback address.
        ConfigUrls.DFT_IPADDR_ICATCH = "127.0.0.1";
        main = startToHome();
        // The SSID joined here is the "IC_1234" text that connectSyncsClockAndStartsRecording
        // expects to see on the camera tab.
        CameraSettingTest.joinCameraWifi("IC_1234");
        // The last CameraTabFragment found wins. If there is none, tab stays null and the next
        // statement throws a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraTabFragment) {
                tab = (CameraTabFragment) f;
            }
        }
        tab.needConnect = true;
        tab.connectDevice();
        // Setup returns only once the tab holds a device and its connect dialog is closed, so
        // every test starts from a finished connection.
        idleUntil(() -> tab.device != null && !CameraTabFragment.getDialog(tab).isShowing());
    }

    @After
    public void stopCamera() throws InterruptedException {
        // The app is disconnected before the camera stops. The 200 ms sleep and the looper idle
        // then run any callbacks already posted to the main thread.
        CameraSettingTest.disconnectCamera();
        cam.stop();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectSyncsClockAndStartsRecording() {
        // devType 8 is the value the app gives this camera after connecting. The later checks show
        // that connecting alone started recording on the camera.
        Device device = tab.device;
        assertEquals(8, device.devType);
        assertTrue(device.isConnected());
        List<String> texts = new ArrayList<>();
        visibleTexts(tab.getView(), texts);
        assertTrue(texts.toString(), texts.contains("IC_1234") && texts.contains("Open camera")
                && texts.contains("Recording started"));
        // Only the prefix "20" is checked, so the exact string the app writes does not matter.
        assertTrue(cam.strings.get(20497).startsWith("20"));
        assertTrue(cam.recording);
    }

    /**
     * setup() takes the activity to resumed. The wait on isBusy lets its initial reads from the
     * camera finish before any item is clicked.
     */
    private CameraSettingActivity openSettings() throws InterruptedException {
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(main, CameraSettingActivity.class)).setup().get();
        idleUntil(() -> !settings.isBusy);
        return settings;
    }

    @Test
    public void clipLengthChoiceReachesCamera() throws Exception {
        CameraSettingActivity settings = openSettings();
        // itemsById is keyed by setting id, and 205 is the row whose dialog lists property 55077's
        // supported values.
        settings.itemsById.get(205).itemView.performClick();
        idleUntil(() -> find(settings, BottomSettingSelectDialog.class) != null);
        assertEquals(Arrays.asList("60", "180", "300"), find(settings, BottomSettingSelectDialog.class).items);
        // Position 2 of ["60", "180", "300"] is "300". The condition below waits for that value on
        // the camera and for the loading dialog to close, so the visible text is read after the
        // row refreshes.
        find(settings, BottomSettingSelectDialog.class).recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntil(() -> cam.values.get(55077) == 300 && !settings.loadingDialog.isShowing());
        assertEquals(300, (int) cam.values.get(55077));
        List<String> texts = new ArrayList<>();
        visibleTexts(settings.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("300"));
    }

    @Test
    public void formatEmptiesCard() throws Exception {
        // The latest dialog after the click is the ConfirmDialog. Confirming it should wipe every
        // file, and cam.files starts with only CLIP.
        openSettings().sdcardFormatItem.itemView.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        idleUntil(() -> ShadowToast.showedToast("SD card formatted"));
        assertTrue(ShadowToast.showedToast("SD card formatted"));
        assertTrue(cam.files.isEmpty());
    }

    @Test
    public void wifiPasswordChangeReachesCamera() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.wifiPasswordItem.itemView.performClick();
        // The fragment's view must exist before its edit fields are used, so the wait also
        // requires getView() to be non-null.
        idleUntil(() -> find(settings, SettingDeviceAccountFragment.class) != null
                && find(settings, SettingDeviceAccountFragment.class).getView() != null);
        SettingDeviceAccountFragment account = find(settings, SettingDeviceAccountFragment.class);
        // Both fields get the same eight-character password. Confirming the save dialog should
        // then put it under "accountPassword" in the camera's named map.
        account.newPasswordEdit.setText("12345678");
        account.confirmPasswordEdit.setText("12345678");
        account.getView().findViewById(R.id.iv_btn_confirm).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        idleUntil(() -> "12345678".equals(cam.named.get("accountPassword")));
        assertEquals("12345678", cam.named.get("accountPassword"));
    }

    @Test
    public void restoreFactoryReachesCamera() throws Exception {
        // The reset property id comes from Api8Manager. It is seeded with 0 so the change to 1
        // after confirming is observable.
        int reset = Api8Manager.getInstance().propertyIds.resetDevice;
        cam.values.put(reset, 0);
        openSettings().restoreFactoryItem.itemView.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        idleUntil(() -> cam.values.get(reset) == 1);
        assertEquals(1, (int) cam.values.get(reset));
    }

    /**
     * Returns the first fragment of the given type in the activity's manager, or null. The wait
     * conditions above rely on that null until the fragment is attached.
     */
    private static <T> T find(CameraSettingActivity settings, Class<T> type) {
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Tab index 0 is the video list, and layouts.get(0) is its RemoteAlbumListLayout. The method
     * returns only once exactly count files are listed, which includes CLIP.
     */
    private CameraAlbumActivity openAlbum(int count) throws InterruptedException {
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0)).setup().get();
        RemoteAlbumListLayout videos = (RemoteAlbumListLayout) album.layouts.get(0);
        idleUntil(() -> videos.files.size() == count);
        return album;
    }

    @Test
    public void fileListReadsEveryPage() throws Exception {
        // 501 files: the router reads the list in pages of 500
        for (int i = 1; i <= 500; i++) {
            // With CLIP these make 501 files. For example, i = 1 gives
            // "/DCIM/MOVIE/20240103_030001.MP4" and i = 500 gives "..._030500.MP4", so every key
            // is distinct.
            cam.files.put(String.format("/DCIM/MOVIE/20240103_03%04d.MP4", i), new byte[8]);
        }
        RemoteAlbumListLayout videos = (RemoteAlbumListLayout) openAlbum(501).layouts.get(0);
        assertEquals(501, videos.files.size());
    }

    @Test
    public void listedVideoStartsAtTimeInItsName() throws Exception {
        RemoteVideo video = (RemoteVideo) ((RemoteAlbumListLayout) openAlbum(1).layouts.get(0)).files.get(0);
        // the clip is named for 2024-01-02 03:04:05; the stand-in reports no duration
        long start = LocalDateTime.of(2024, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(start, video.startTime);
        assertEquals(start, video.endTime);
    }

    @Test
    public void albumSavesCameraThumbnail() throws Exception {
        // The bytes start with the JPEG start-of-image marker 0xFF 0xD8. The saved file must match
        // all four bytes exactly.
        byte[] thumb = {(byte) 0xFF, (byte) 0xD8, 1, 2};
        cam.thumbnails.put(CLIP, thumb);
        File saved = new File(((RemoteAlbumListLayout) openAlbum(1).layouts.get(0)).files.get(0).getThumbnailLocalPath());
        idleUntil(saved::exists);
        assertArrayEquals(thumb, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadWritesCameraFile() throws Exception {
        CameraAlbumActivity album = openAlbum(1);
        RemoteAlbumListLayout videos = (RemoteAlbumListLayout) album.layouts.get(0);
        RemoteFile file = videos.files.get(0);
        // Robolectric records started activities without launching them. So each step builds the
        // next activity from the intent its parent started: the media preview from the album, then
        // the download screen from the preview.
        videos.openPreview(0);
        Activity preview = Robolectric.buildActivity(CameraMediaPreviewActivity.class, nextStarted(album)).setup().get();
        preview.findViewById(R.id.file_download_btn_lay).performClick();
        Robolectric.buildActivity(FileDownloadActivity.class, nextStarted(preview)).setup();
        File saved = new File(file.getDownloadDestPath());
        idleUntil(saved::exists);
        // The saved bytes are compared with the camera's entry for the file's remoteUrl, so the
        // 4096-byte CLIP must arrive whole.
        assertArrayEquals(cam.files.get(file.remoteUrl), Files.readAllBytes(saved.toPath()));
    }

    private CameraPreviewActivity openPreview() throws InterruptedException {
        CameraPreviewActivity preview = CameraSettingTest.openPreview(main);
        // operationIdle guards against clicking preview controls while the preview is still
        // starting.
        idleUntil(() -> preview.operationIdle);
        return preview;
    }

    @Test
    public void previewOpensCameraStream() throws Exception {
        CameraPreviewActivity preview = openPreview();
        assertTrue(preview.player.isPlaying());
        // The stream URL carries the camera's address from setup along with fixed size, bitrate
        // and frame-rate parameters.
        assertEquals("rtsp://127.0.0.1/H264?W=960&H=536&BR=3000000&FPS=25", preview.player.mediaPath);
    }

    @Test
    public void snapshotWhileRecordingAsksToStopFirst() throws Exception {
        // Recording is still on from the connection, so the snapshot is refused and the camera
        // keeps only CLIP.
        openPreview().findViewById(R.id.iv_snapshot_ver).performClick();
        idleUntil(() -> "Please stop recording first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please stop recording first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cam.files.size());
    }

    @Test
    public void stopRecordingThenSnapshotStoresPhoto() throws Exception {
        CameraPreviewActivity preview = openPreview();
        // The record button toggles recording off. The wait also needs operationIdle, so the
        // snapshot click is not swallowed by a busy preview.
        preview.findViewById(R.id.iv_record_ver).performClick();
        idleUntil(() -> !cam.recording && preview.operationIdle);
        assertFalse(cam.recording);
        preview.findViewById(R.id.iv_snapshot_ver).performClick();
        // A second file appearing is the snapshot; at least one key must end in ".JPG".
        idleUntil(() -> cam.files.size() == 2);
        assertTrue(cam.files.keySet().toString(), cam.files.keySet().stream().anyMatch(p -> p.endsWith(".JPG")));
    }

    @Test
    public void switchCameraSelectsRearCamera() throws Exception {
        DeviceState ids = Api8Manager.getInstance().deviceState;
        CameraPreviewActivity preview = openPreview();
        preview.findViewById(R.id.switch_camera_btn_ver).performClick();
        // The alternate camera property should move from 0 to 1, with the preview idle again
        // before the value is read.
        idleUntil(() -> cam.values.get(ids.altCamNumPropertyId) == 1 && preview.operationIdle);
        assertEquals(1, (int) cam.values.get(ids.altCamNumPropertyId));
    }

    @Test
    public void videoDeletedInRemotePlayerIsGoneFromCamera() throws Exception {
        CameraAlbumActivity album = openAlbum(1);
        ((RemoteAlbumListLayout) album.layouts.get(0)).openPreview(0);
        // The remote player is built from the intent that openPreview(0) started. For a video this
        // is RemoteVideoPlayerActivity, not the media preview.
        RemoteVideoPlayerActivity player = Robolectric.buildActivity(RemoteVideoPlayerActivity.class, nextStarted(album)).setup().get();
        player.findViewById(R.id.file_delete_btn_lay).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // the last video gone, the player closes
        idleUntil(player::isFinishing);
        assertFalse(cam.files.containsKey(CLIP));
    }
}
