/*
 * Connects the app from the camera tab to a local camera server, cam, of devType 7. It then checks
 * settings, live view, album, download and remote playback against what cam holds. Setup seeds cam
 * with a version setting and two files and points dft_ipaddr_mstar at a closed port so only cam
 * answers. It then waits for the tab to read Open camera and keeps the bound device in a field for
 * the tests. Teardown stops preview ticks, disconnects through GoPlusMgr, stops cam and idles the
 * looper. Helpers open the settings, preview, album and download screens and confirm shown
 * prompts.
 */
package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.nextStarted;
import static com.dalterex.app.ui.activity.AppStartTest.startToHome;
import static com.dalterex.app.ui.activity.AppStartTest.visibleTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import app.camera.GoPlusDeviceRouter;
import app.camera.GoPlusMgr;
import app.soc.ConfigUrls;
import camera.GoPlusCameraStandIn;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;

import dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A GoPlus (GPCam SDK) camera, devType 7, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoPlusCameraTest {
    private final GoPlusCameraStandIn cam = new GoPlusCameraStandIn("127.0.0.1");
    private CameraTabFragment tab;
    private Device device;
    private CameraPreviewActivity preview;

    @Before
    public void connectFromCameraTab() throws Exception {
        // Setting 0x9006 holds V1.2.3, which the first test expects back as device.innerVersion.
        cam.settings.put(0x9006, "V1.2.3".getBytes());
        // A clip and a photo, which the album tests find on tabs 0 and 1 respectively.
        cam.addFile("MOVI0001.MP4", new byte[3000]);
        cam.addFile("PICT0002.JPG", new byte[2500]);
        cam.start();
        ConfigUrls.DFT_IPADDR_GOPLUS = "127.0.0.1";
        // no MStar camera answers: its address is a closed local port
        try (ServerSocket closed = new ServerSocket(0)) {
            ConfigUrls.dft_ipaddr_mstar = "127.0.0.1:" + closed.getLocalPort();
        }
        MainActivity main = startToHome();
        CameraSettingTest.joinCameraWifi("GP_CAM");
        // Only top-level fragments are scanned here; the last CameraTabFragment found is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraTabFragment) {
                tab = (CameraTabFragment) f;
            }
        }
        tab.needConnect = true;
        tab.connectDevice();
        idleUntil(() -> tab.device != null && "Open camera".contentEquals(tab.connectButton.getText()));
        device = tab.device;
    }

    @After
    public void disconnect() throws InterruptedException {
        // Preview ticks are stopped before the disconnect and before cam goes down.
        CameraSettingTest.stopPreviewTicks();
        GoPlusMgr.getInstance().disconnectDevice();
        cam.stop();
        // deliver the app's last EventBus posts, which Robolectric would drop (EventBus then waits on them for good)
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraTabConnectsGoPlusCamera() {
        List<String> texts = new ArrayList<>();
        visibleTexts(tab.getView(), texts);
        assertTrue(texts.toString(), texts.contains("GP_CAM") && texts.contains("Recording started"));
        assertEquals(7, device.devType);
        assertTrue(tab.cameraService.deviceRouter instanceof GoPlusDeviceRouter);
        assertEquals("V1.2.3", device.innerVersion);
        // connected, the app puts the camera in record mode and starts recording
        assertEquals(0, cam.mode);
        assertTrue(cam.recording);
    }

    @Test
    public void knownCameraReconnects() throws Exception {
        // Waiting until the button leaves Open camera ensures the tab has seen the loss before
        // reconnecting.
        GoPlusMgr.getInstance().disconnectDevice();
        idleUntil(() -> !"Open camera".contentEquals(tab.connectButton.getText()));
        tab.needConnect = true;
        tab.connectDevice();
        idleUntil(() -> "Open camera".contentEquals(tab.connectButton.getText()));
        // The Device object bound in setup and the manager must both report connected, so the
        // reconnect reuses that known device.
        assertTrue(device.isConnected() && GoPlusMgr.getInstance().isConnected());
    }

    /**
     * Builds CameraSettingActivity from an explicit intent and waits until isBusy clears before
     * handing it to a test.
     */
    private CameraSettingActivity openSettings() throws InterruptedException {
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(tab.getContext(), CameraSettingActivity.class)).setup().get();
        idleUntil(() -> !settings.isBusy);
        return settings;
    }

    /**
     * Iterates a copy because clicking confirm can show or dismiss dialogs and change the shown
     * list; only ConfirmDialogs still showing are confirmed.
     */
    private static void confirmShownDialogs() {
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof ConfirmDialog && d.isShowing()) {
                ((ConfirmDialog) d).confirmView.performClick();
            }
        }
    }

    @Test
    public void wifiPasswordChangeReachesCamera() throws Exception {
        CameraSettingActivity settings = openSettings();
        settings.wifiPasswordItem.itemView.performClick();
        // The one-element array lets the lambda record the fragment, which counts only once its
        // view exists, since the password fields and button below need it.
        SettingDeviceAccountFragment[] account = new SettingDeviceAccountFragment[1];
        idleUntil(() -> {
            for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
                if (f instanceof SettingDeviceAccountFragment && f.getView() != null) {
                    account[0] = (SettingDeviceAccountFragment) f;
                }
            }
            return account[0] != null;
        });
        account[0].newPasswordEdit.setText("goplus88");
        account[0].confirmPasswordEdit.setText("goplus88");
        account[0].getView().findViewById(R.id.iv_btn_confirm).performClick();
        confirmShownDialogs();
        // the Wi-Fi password is the camera's setting 769, written as text; the app then lets the camera restart its Wi-Fi
        idleUntil(() -> !device.isConnected());
        // Setting 769 is stored as raw bytes and compared as text; the device's own wifiPwd must
        // match as well.
        assertEquals("goplus88", new String(cam.settings.get(769)));
        assertEquals("goplus88", device.wifiPwd);
    }

    @Test
    public void sdCardFormatEmptiesCamera() throws Exception {
        openSettings().sdcardFormatItem.itemView.performClick();
        confirmShownDialogs();
        // The card is emptied only after the prompt is confirmed, so cam.files emptying shows the
        // command arrived.
        idleUntil(() -> cam.files.isEmpty());
        assertTrue(cam.files.isEmpty());
    }

    @Test
    public void restoreFactoryResetsCamera() throws Exception {
        // Seeding setting 769 gives the reset something to clear; its absence afterwards shows the
        // reset reached cam.
        cam.settings.put(769, "goplus88".getBytes());
        openSettings().restoreFactoryItem.itemView.performClick();
        confirmShownDialogs();
        idleUntil(() -> !cam.settings.containsKey(769));
        assertFalse(cam.settings.containsKey(769));
    }

    /** The live view, once the app has read the camera's status (recording, started at connect). */
    private CameraPreviewActivity openPreview() throws InterruptedException {
        // Keeps the activity in the preview field so lambdas here and in tests can reach it, and
        // waits for both operationIdle and a started recording.
        preview = CameraSettingTest.openPreview(tab.getContext());
        idleUntil(() -> preview.operationIdle && device.recordInfo.isStarted);
        return preview;
    }

    @Test
    public void recordButtonTogglesCameraRecording() throws Exception {
        openPreview();
        assertTrue(device.recordInfo.isStarted);
        preview.findViewById(R.id.iv_record_ver).performClick();
        idleUntil(() -> !cam.recording && !device.recordInfo.isStarted);
        assertFalse(cam.recording || device.recordInfo.isStarted);
        // The second tap waits for operationIdle so it starts from a settled state rather than
        // during the stop.
        idleUntil(() -> preview.operationIdle);
        preview.findViewById(R.id.iv_record_ver).performClick();
        idleUntil(() -> cam.recording && device.recordInfo.isStarted);
        assertTrue(cam.recording && device.recordInfo.isStarted);
    }

    @Test
    public void snapshotButtonTakesCameraPhoto() throws Exception {
        openPreview().findViewById(R.id.iv_snapshot_ver).performClick();
        // the app switches the camera to photo mode (1) first, which ends the recording as a clip
        idleUntil(() -> cam.files.size() == 4);
        assertEquals(1, cam.mode);
        assertEquals(Arrays.asList("MOVI0001.MP4", "PICT0002.JPG", "MOVI0003.MP4", "PICT0004.JPG"), cam.fileNames());
    }

    private CameraAlbumActivity openAlbum() throws Exception {
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent(tab.getContext(), CameraAlbumActivity.class).putExtra("index_tab", 0)).setup().get();
        // the playback mode ends the recording started at connect: its clip is listed too
        idleUntil(() -> files(album, 0).size() + files(album, 1).size() == cam.files.size());
        return album;
    }

    /**
     * Reads one album tab's file list by index into album.layouts; the cast relies on each layout
     * being a RemoteAlbumListLayout.
     */
    private static List<RemoteFile> files(CameraAlbumActivity album, int tab) {
        return ((RemoteAlbumListLayout) album.layouts.get(tab)).files;
    }

    @Test
    public void albumListsCameraFiles() throws Exception {
        CameraAlbumActivity album = openAlbum();
        assertEquals("MOVI0001.MP4", files(album, 0).get(0).name);
        assertEquals("PICT0002.JPG", files(album, 1).get(0).name);
    }

    @Test
    public void albumSavesCameraThumbnail() throws Exception {
        // The saved thumbnail must hold exactly these bytes, the ones cam serves for PICT0002.JPG.
        byte[] thumb = {(byte) 0xFF, (byte) 0xD8, 7};
        cam.thumbnails.put("PICT0002.JPG", thumb);
        // The save happens in the background, so the test waits for the file at
        // getThumbnailLocalPath to exist before reading it.
        File saved = new File(files(openAlbum(), 1).get(0).getThumbnailLocalPath());
        idleUntil(saved::exists);
        assertArrayEquals(thumb, Files.readAllBytes(saved.toPath()));
    }

    /** Opens the download page on this file alone, as the album's download button does. */
    private static AlbumService openDownloadPage(RemoteFile file) {
        // Replaces the pending download list with this one file before building
        // FileDownloadActivity, which takes its work from tmpDownFileList.
        AlbumService albums = DalterexSDK.getModule(AlbumService.class);
        albums.remoteResService.tmpDownFileList.clear();
        albums.remoteResService.tmpDownFileList.add(file);
        Robolectric.buildActivity(FileDownloadActivity.class).setup();
        return albums;
    }

    @Test
    public void downloadWritesCameraFile() throws Exception {
        RemoteFile file = files(openAlbum(), 0).get(0);
        AlbumService albums = openDownloadPage(file);
        // Waits for downStatus 4 and for cameraDownloadMgr to stop, then compares the written
        // bytes with cam's copy.
        idleUntil(() -> file.downStatus == 4 && !albums.cameraDownloadMgr.isInDownloading());
        assertTrue(Arrays.equals(cam.files.get(file.name), Files.readAllBytes(new File(file.downloadPath).toPath())));
    }

    @Test
    public void failedPhotoDownloadKeepsPhotoOnRestrictedCamera() throws Exception {
        // a restricted camera (app mode and firmware) gives up a photo once the app holds it
        AppMode mode = DalterexSDK.appMode;
        // The device's version and the static appMode are both restored in finally, so later tests
        // see them unchanged.
        String version = device.version;
        try {
            DalterexSDK.appMode = AppMode.feichang;
            device.version = "FC1.0";
            // a photo of 2 KB or less the app takes for a failed download
            cam.files.put("PICT0002.JPG", new byte[1500]);
            RemoteFile file = files(openAlbum(), 1).get(0);
            AlbumService albums = openDownloadPage(file);
            idleUntil(() -> file.downStatus == 5 && !albums.cameraDownloadMgr.isInDownloading());
            assertEquals(5, file.downStatus);
            assertTrue(cam.fileNames().contains("PICT0002.JPG"));
        } finally {
            DalterexSDK.appMode = mode;
            device.version = version;
        }
    }

    private static ActivityController<RemoteVideoPlayerActivity> openVideo(CameraAlbumActivity album) throws Exception {
        ((RemoteAlbumListLayout) album.layouts.get(0)).openPreview(0);
        return Robolectric.buildActivity(RemoteVideoPlayerActivity.class, nextStarted(album)).setup();
    }

    @Test
    public void remotePlayerPlaysBackOnCameraUntilClosed() throws Exception {
        ActivityController<RemoteVideoPlayerActivity> player = openVideo(openAlbum());
        // cam.playing names the file cam is playing back; closing the player through pause, stop
        // and destroy must clear it to null.
        idleUntil(() -> "MOVI0001.MP4".equals(cam.playing));
        assertEquals("MOVI0001.MP4", cam.playing);
        player.pause().stop().destroy();
        idleUntil(() -> cam.playing == null);
        assertNull(cam.playing);
    }

    @Test
    public void videoDeletedInRemotePlayerIsGoneFromCamera() throws Exception {
        RemoteVideoPlayerActivity player = openVideo(openAlbum()).get();
        // Deleting MOVI0001.MP4 moves playback to MOVI0003.MP4, the clip produced when the album's
        // playback mode ended the recording.
        player.findViewById(R.id.file_delete_btn_lay).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // the player goes on with the next video, on the camera too
        idleUntil(() -> "MOVI0003.MP4".equals(cam.playing));
        assertEquals("MOVI0003.MP4", cam.playing);
        player.findViewById(R.id.file_delete_btn_lay).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // the last video gone, the player closes
        idleUntil(player::isFinishing);
        // With both videos deleted, only the seeded photo remains on cam.
        assertEquals(Arrays.asList("PICT0002.JPG"), cam.fileNames());
    }
}
