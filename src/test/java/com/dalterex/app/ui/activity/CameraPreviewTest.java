package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.nextStarted;
import static com.dalterex.app.ui.activity.CameraSettingTest.connectCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import camera.CameraStandIn;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.service.HeartbeatMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
    private final CameraStandIn cam = new CameraStandIn();
    private CameraPreviewActivity preview;

    @Before
    public void connectAndOpenPreview() throws Exception {
        // A static field, so it stays changed for later tests until teardown resets it; the small
        // value makes missed heartbeats add up quickly.
        HeartbeatMgr.MAIL_CHECK_PERIOD = 1;
        cam.settings.put("Camera.Menu.RearStarus", "FR"); // front and rear cameras plugged in
        cam.settings.put("Capability", "00011001"); // the fourth digit: can lock videos; the fifth keeps locked videos undeletable; the eighth: takes snapshots
        MainActivity main = connectCamera(cam);
        // the intent the camera tab's ConnectDeviceTask starts once connected
        preview = CameraSettingTest.openPreview(main);
        // operationIdle turns true once the page's startup camera commands are done; tests wait on
        // it again after each button.
        idleUntil(() -> preview.operationIdle);
    }

    @After
    public void stopCamera() {
        // Puts the shared static back to 5 so tests that run later see that period.
        HeartbeatMgr.MAIL_CHECK_PERIOD = 5;
        CameraSettingTest.disconnectCamera();
        cam.stop();
    }

    @Test
    public void previewPlaysCameraLiveStream() {
        assertTrue(preview.living);
        assertTrue(preview.player.isPlaying());
        // no per-camera preview entries reported, so the default live stream
        assertEquals("rtsp://" + cam.host() + "/liveRTSP/av4", preview.player.mediaPath);
    }

    @Test
    public void cameraGoneClosesPreview() throws Exception {
        cam.stop();
        // three missed heartbeats disconnect the camera
        idleUntil(preview::isFinishing);
        assertTrue(preview.isFinishing());
    }

    private static final String RECORD = "Camera.Preview.MJPEG.status.record";

    @Test
    public void recordButtonTogglesCameraRecordingAndTimer() throws Exception {
        // connecting found the camera standing by and started its recording
        assertEquals("Recording", cam.settings.get(RECORD));
        assertEquals(View.VISIBLE, preview.recDurationText.getVisibility());
        // the timer counts from the camera's recording time
        idleUntil(() -> !"00:00".contentEquals(preview.recDurationText.getText()));
        assertNotEquals("00:00", preview.recDurationText.getText().toString());
        preview.findViewById(R.id.iv_record_ver).performClick();
        // Waiting for operationIdle as well as the camera state keeps the next click from landing
        // while the first command is still running.
        idleUntil(() -> "Standby".equals(cam.settings.get(RECORD)) && preview.operationIdle);
        assertEquals(View.GONE, preview.recDurationText.getVisibility());
        preview.findViewById(R.id.iv_record_ver).performClick();
        idleUntil(() -> "Recording".equals(cam.settings.get(RECORD)) && preview.operationIdle);
        assertEquals(View.VISIBLE, preview.recDurationText.getVisibility());
    }

    @Test
    public void snapshotTakesPhotoOnCamera() throws Exception {
        // the camera reports it takes snapshots, so the button shows
        assertEquals(View.VISIBLE, preview.findViewById(R.id.layout_snapshot_ver).getVisibility());
        preview.findViewById(R.id.iv_snapshot_ver).performClick();
        idleUntil(() -> preview.operationIdle);
        // the camera was put in photo mode first, then took the photo
        assertEquals("PHOTO", cam.settings.get("Camera.Menu.WorkMode"));
        // The photo's file name is not known, so any file under the photo folder counts.
        assertTrue(cam.files.toString(), cam.files.keySet().stream().anyMatch(p -> p.startsWith("/SD/Photo/F/")));
    }

    /**
     * Clicks the first view in the window whose text matches the string resource; if none is
     * found, get(0) throws IndexOutOfBoundsException.
     */
    private void clickText(int text) {
        ArrayList<View> found = new ArrayList<>();
        preview.getWindow().getDecorView().findViewsWithText(found, preview.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void albumButtonStopsRecordingAndOpensCameraAlbum() throws Exception {
        clickText(R.string.main_tab_album);
        Intent next = nextStarted(preview);
        assertEquals(CameraAlbumActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, next.getIntExtra("index_tab", -1));
        // Opening the album from the preview leaves the camera in Standby.
        assertEquals("Standby", cam.settings.get(RECORD));
    }

    @Test
    public void settingsButtonOpensCameraSettings() throws Exception {
        clickText(R.string.comm_btn_goto_setting);
        assertEquals(CameraSettingActivity.class.getName(), nextStarted(preview).getComponent().getClassName());
    }

    @Test
    public void switchButtonShowsRearCamera() throws Exception {
        View button = preview.findViewById(R.id.switch_camera_btn_ver);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idleUntil(() -> preview.operationIdle);
        // The first preview source now names the rear camera, and the page keeps streaming.
        assertEquals("rear", cam.settings.get("Camera.Preview.Source.1.Camid"));
        assertTrue(preview.living);
    }

    @Test
    public void lockButtonLocksCurrentVideoOnCamera() throws Exception {
        View button = preview.findViewById(R.id.layout_video_lock_ver);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idleUntil(() -> preview.operationIdle);
        assertEquals("ON", cam.settings.get("Camera.Menu.LockVideo"));
    }
}
