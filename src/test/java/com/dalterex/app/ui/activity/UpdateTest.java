package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.fragment.MeTabFragment;
import com.dalterex.app.ui.widget.dialogs.UpdateAppDialog;
import com.dalterex.app.ui.widget.dialogs.UpdateDevInstallDialog;

import camera.CameraStandIn;
import cloud.CloudStandIn;
import widget.UpdateListDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    final CloudStandIn cloud = new CloudStandIn();
    /**
     * Set only by tests that use a camera; it stays null otherwise, which is why stopStandIns
     * checks it before stopping.
     */
    CameraStandIn cam;
    /**
     * Controllers to tear down after the test. openAbout inserts at the front, so About screens
     * are destroyed before controllers added earlier.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointAppAtCloud() throws Exception {
        cloud.start(0);
        PreferenceStore.put(ConfigMgr.KEY_CLOUD_URL, cloud.url());
    }

    @After
    public void stopStandIns() {
        // Runs in every test, including those that never connected a camera.
        CameraSettingTest.disconnectCamera();
        for (ActivityController<?> c : controllers) {
            // Reverses the setup() lifecycle in Android order: pause, then stop, then destroy.
            c.pause().stop().destroy();
        }
        cloud.stop();
        if (cam != null) {
            cam.stop();
        }
    }

    /** Home → me tab → about. */
    AppAboutActivity openAbout(MainActivity main) {
        // The Me tab is found by its visible text. Idling lets the tab switch finish before
        // tabs.get(2), the third tab, is read as a MeTabFragment.
        LocalAlbumTest.clickText(main.findViewById(R.id.main_tabs), "Me");
        shadowOf(Looper.getMainLooper()).idle();
        ((MeTabFragment) main.tabs.get(2).getFragment()).getView().findViewById(R.id.rl_about).performClick();
        ActivityController<AppAboutActivity> c = Robolectric.buildActivity(AppAboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        controllers.add(0, c);
        return c.get();
    }

    /** Home → me tab → about → "check for updates"; the update list the check shows. */
    UpdateListDialog checkFromAbout(MainActivity main) throws Exception {
        AppAboutActivity about = openAbout(main);
        about.findViewById(R.id.app_about_update).performClick();
        // The update list shows asynchronously after the click. The wait ends only when
        // loadingDialog is an UpdateListDialog and is showing, so the cast below cannot fail.
        idleUntil(() -> about.loadingDialog instanceof UpdateListDialog && about.loadingDialog.isShowing());
        return (UpdateListDialog) about.loadingDialog;
    }

    @Test
    public void newestAppVersionShowsUpdateTip() throws Exception {
        // Two app versions are offered. The expected tip names only 9.0.0, so the check reports
        // the newest one.
        cloud.versions.add(new JSONObject().put("category", 0).put("model", "app").put("version", "2.4.0"));
        cloud.versions.add(new JSONObject().put("category", 0).put("model", "app").put("version", "9.0.0")
                .put("des", "Faster preview").put("suggest", 10));
        MainActivity main = AppStartTest.startToHome();
        List<String> rows = new ArrayList<>();
        // Confirms the About screen lists both entries. checkFromAbout then opens a second About
        // screen for the actual check.
        AppStartTest.visibleTexts(openAbout(main).getWindow().getDecorView(), rows);
        assertTrue(rows.toString(), rows.containsAll(List.of("Check for updates", "Feedback")));
        UpdateListDialog tip = checkFromAbout(main);
        // The message is model, a space and the version, then a newline and the "des" text: "app"
        // + " " + "9.0.0" + "\n" + "Faster preview".
        assertEquals("app 9.0.0\nFaster preview", tip.messageView.getText().toString());
        assertFalse("a forced update is not closable", tip.cancelView.isShown());
    }

    @Test
    public void newerAppVersionShowsUpdateTipAtStart() throws Exception {
        // No "des" is given, so the expected message is just "app 9.0.0". The tip appears at
        // startup without any manual check.
        cloud.versions.add(new JSONObject().put("category", 0).put("model", "app").put("version", "9.0.0"));
        MainActivity main = AppStartTest.startToHome();
        idleUntil(() -> main.loadingDialog instanceof UpdateListDialog && main.loadingDialog.isShowing());
        assertEquals("app 9.0.0", main.loadingDialog.messageView.getText().toString());
    }

    @Test
    public void appUpdateWhoseDownloadFailsIsNotInstalled() throws Exception {
        // No file is put in cloud.files under this path, so the download has nothing to fetch.
        cloud.versions.add(new JSONObject().put("category", 0).put("model", "app").put("version", "9.0.0")
                .put("downloadPath", cloud.url() + "/files/missing.apk"));
        MainActivity main = AppStartTest.startToHome();
        idleUntil(() -> main.loadingDialog instanceof UpdateListDialog && main.loadingDialog.isShowing());
        // Confirming starts the download, and the newest dialog must be the download dialog.
        main.loadingDialog.confirmView.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof UpdateAppDialog);
        // Waits for the download dialog to close after the failed download.
        idleUntil(() -> !download.isShowing());
        assertFalse(download.isShowing());
        // Drains every intent MainActivity started and asserts none is ACTION_VIEW, the action
        // this test treats as opening an installer.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(started.toString(), Intent.ACTION_VIEW, started.getAction());
        }
    }

    @Test
    public void permissionGateOffersAppUpdateWhileTabReconnectsKnownCamera() throws Exception {
        cloud.versions.add(new JSONObject().put("category", 0).put("model", "app").put("version", "9.0.0"));
        // Connecting and then disconnecting leaves the camera known to the app but not connected,
        // so the camera tab has a device to reconnect.
        cam = new CameraStandIn();
        CameraSettingTest.connectCamera(cam);
        CameraSettingTest.disconnectCamera();
        // every permission held: the home screen's gate checks for updates; its camera tab reconnects instead of checking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_FINE_LOCATION);
        // Built directly rather than through startToHome, and added to controllers so it is torn
        // down afterwards.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        MainActivity main = c.get();
        idleUntil(() -> main.loadingDialog instanceof UpdateListDialog && main.loadingDialog.isShowing());
        assertEquals("app 9.0.0", main.loadingDialog.messageView.getText().toString());
        String connected = main.getString(R.string.comm_msg_camera_conncet_success);
        // The connect-success toast confirms the camera tab reconnected while the update tip was
        // showing.
        idleUntil(() -> ShadowToast.showedToast(connected));
        assertTrue(ShadowToast.showedToast(connected));
    }

    @Test
    public void manualCheckWithNothingNewerSaysAlreadyNewest() throws Exception {
        // The only version offered is 1.0.0, and a manual check then ends in the "current is
        // newest" toast, not in a list.
        cloud.versions.add(new JSONObject().put("category", 0).put("model", "app").put("version", "1.0.0"));
        AppAboutActivity about = openAbout(AppStartTest.startToHome());
        about.findViewById(R.id.app_about_update).performClick();
        idleUntil(() -> about.getString(R.string.update_msg_current_new_version).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(about.getString(R.string.update_msg_current_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareDownloadsAndUploadsToCameraWithProgress() throws Exception {
        // 200000 pseudo-random bytes from seed 1, so the firmware content is the same on every
        // run.
        byte[] fw = new byte[200000];
        new Random(1).nextBytes(fw);
        cloud.files.put("/files/fw.bin", fw);
        cam = new CameraStandIn();
        cam.settings.put("Camera.Menu.product", "X1@Acme");
        MainActivity main = CameraSettingTest.connectCamera(cam);
        CameraService service = DalterexSDK.getModule(CameraService.class);
        Device device = service.curConnectedDevice;
        // The record's model comes from UpdateService.makeUpdateDeviceUmodel for the connected
        // device, so it names the same model the app derives for that device.
        cloud.versions.add(new JSONObject().put("category", 1).put("model", UpdateService.makeUpdateDeviceUmodel(device))
                .put("version", "9.0.0").put("size", fw.length).put("downloadPath", cloud.url() + "/files/fw.bin"));

        // Off the camera's Wi-Fi the check offers the firmware and downloads it.
        CameraSettingTest.disconnectCamera();
        CameraSettingTest.joinCameraWifi("HomeNet");
        checkFromAbout(main).confirmView.performClick();
        // Waits until a stored version row has a local file of exactly 200000 bytes, that is, a
        // complete download.
        idleUntil(() -> DalterexSDK.getModule(UpdateService.class).versionDao.loadAll().stream()
                .anyMatch(v -> v.localPath != null && new File(v.localPath).length() == fw.length));

        // Back on the camera: the check offers the install, which uploads and flashes it.
        CameraSettingTest.joinCameraWifi("CAM_1234");
        // deviceConnect runs on its own thread while idleUntil keeps idling the main looper until
        // that thread ends.
        Thread connect = new Thread(() -> service.deviceConnect(device));
        connect.start();
        idleUntil(() -> !connect.isAlive());
        checkFromAbout(main).confirmView.performClick();
        idleUntil(() -> cam.flashed);
        UpdateDevInstallDialog[] install = new UpdateDevInstallDialog[1];
        // Each round scans the shown dialogs and keeps the last UpdateDevInstallDialog found. The
        // wait ends once that dialog has closed.
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                install[0] = d instanceof UpdateDevInstallDialog ? (UpdateDevInstallDialog) d : install[0];
            }
            return install[0] != null && !install[0].isShowing();
        });
        assertEquals("100%", install[0].progressView.getText().toString());
        // ISO-8859-1 maps each byte to exactly one char, so contains checks that all 200000
        // firmware bytes appear contiguously in the uploaded body.
        assertTrue(new String(cam.firmware, "ISO-8859-1").contains(new String(fw, "ISO-8859-1")));
        // Asserts the camera was switched to firmware-update UI mode through a Config.cgi set
        // command.
        assertTrue(cam.requests.contains("/cgi-bin/Config.cgi?action=set&property=UIMode&value=UPDATEFW"));
    }
}
