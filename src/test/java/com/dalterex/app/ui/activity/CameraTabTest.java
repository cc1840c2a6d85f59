/*
 * Drives the home screen's camera tab under Robolectric against a local camera server, cam, whose
 * address replaces the app's default camera host before the app starts. Setup joins the camera's
 * Wi-Fi as CAM_1234 and locates the tab fragment. Each test then triggers one path: connection,
 * failed discovery, heartbeat loss, formatting, the add-camera guide or deletion. It waits with
 * idleUntil for the UI to settle before asserting. Teardown disconnects before stopping cam, then
 * idles the main looper so pending posts are delivered. Shared helpers find nested fragments,
 * collect visible texts and connect.
 */
package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.nextStarted;
import static com.dalterex.app.ui.activity.AppStartTest.startToHome;
import static com.dalterex.app.ui.activity.AppStartTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.soc.ConfigUrls;
import app.ui.PermissionUtils;
import camera.CameraStandIn;
import cloud.CloudStandIn;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.HeartbeatMgr;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.activity.fragment.ConnectDeviceTask;
import com.dalterex.app.ui.widget.dialogs.BottomDeviceInfoDialog;
import com.dalterex.app.ui.widget.dialogs.CameraGuideDialog;
import com.dalterex.base.widget.dialogs.BottomConnectHelpDialog;

import dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {
    /**
     * Started in setup on port 0 so it takes a free port; tests that restart it pass the saved
     * cam.port() back, keeping the address the app already holds.
     */
    private final CameraStandIn cam = new CameraStandIn();
    private MainActivity main;
    private CameraTabFragment tab;

    @Before
    public void startCameraAndApp() throws Exception {
        // Port 0 lets the system choose a free port; host() then reports the chosen address, which
        // must be set before startToHome so the app reaches this server rather than its default
        // camera address.
        cam.start(0);
        System.setProperty("camera.host", cam.host());
        ConfigUrls.dft_ipaddr_mstar = cam.host();
        main = startToHome();
        // Joining the Wi-Fi named CAM_1234 makes that name the one the tests later expect on the
        // tab, in the info sheet and in the camera list.
        CameraSettingTest.joinCameraWifi("CAM_1234");
        // find searches child fragment managers too, so the tab is found even when it sits inside
        // another fragment rather than directly in the activity.
        tab = find(main.getSupportFragmentManager(), CameraTabFragment.class);
    }

    /**
     * Disconnecting frees the app's UDP port and stops its threads. Their last EventBus posts are then delivered:
     * Robolectric drops messages left on the main looper, and EventBus would wait on a dropped one for good.
     */
    @After
    public void stopCamera() throws InterruptedException {
        // The app side disconnects through the tab's service first, and only then does cam go
        // down.
        tab.cameraService.deviceDisconnect(tab.cameraService.curConnectedDevice);
        cam.stop();
        // The pause gives the app's threads time to make their last posts before the looper is
        // idled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search over fragments and their child managers that returns the first instance
     * of type, or null when none matches; children are searched only for added fragments, since
     * getChildFragmentManager can throw for one not attached.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Builds a fresh list on every call through the shared visibleTexts helper, so each assertion
     * sees the screen as it is at that moment.
     */
    private List<String> tabTexts() {
        List<String> texts = new ArrayList<>();
        visibleTexts(tab.getView(), texts);
        return texts;
    }

    /**
     * Sets needConnect before connectDevice, then waits until a device is bound and the button
     * reads Open camera, the tab's connected state; it returns that device for tests that alter
     * its status.
     */
    private Device connect() throws InterruptedException {
        tab.needConnect = true;
        tab.connectDevice();
        idleUntil(() -> tab.device != null && "Open camera".contentEquals(tab.connectButton.getText()));
        return tab.device;
    }

    @Test
    public void connectShowsCameraState() throws Exception {
        connect();
        List<String> texts = tabTexts();
        assertTrue(texts.toString(), texts.contains("CAM_1234"));
        // connecting starts the camera's recording when it stands by
        assertTrue(texts.toString(), texts.contains("Recording started"));
        // The FWversion request shows that the connection actually queried the camera, not only
        // that the UI changed.
        assertTrue(cam.requests.toString(), cam.requests.stream().anyMatch(r -> r.contains("FWversion")));
    }

    @Test
    public void failedDiscoveryShowsConnectHelp() throws Exception {
        // With cam stopped before connecting, discovery finds no camera and the tab opens the
        // connect-help sheet instead.
        cam.stop();
        tab.needConnect = true;
        tab.connectDevice();
        idleUntil(() -> find(main.getSupportFragmentManager(), BottomConnectHelpDialog.class) != null);
        BottomConnectHelpDialog help = find(main.getSupportFragmentManager(), BottomConnectHelpDialog.class);
        List<String> texts = new ArrayList<>();
        visibleTexts(help.rootView, texts);
        assertTrue(texts.toString(), texts.contains("Could not connect to the camera"));
        // After the failure the view iv_camera_conn_exp_right must also be visible on the tab.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.iv_camera_conn_exp_right).getVisibility());
    }

    @Test
    public void formatFromSlowCardPromptReachesCamera() throws Exception {
        // One file on the card lets the test prove afterwards that formatting emptied cam.files.
        cam.addFile("/SD/Normal/F/A.MP4", new byte[16], "2024-01-02 03:04:05");
        Device device = connect();
        // MStar cameras do not report a slow card (state 14); the prompt shows for one in looking mode.
        AppMode mode = DalterexSDK.appMode;
        // appMode is a static global, so the finally block restores it to keep later tests
        // unaffected.
        DalterexSDK.appMode = AppMode.looking;
        try {
            device.status.sdcardState = 14;
            // Calling onPostExecute directly on the connected device replays the post-connect
            // checks with the altered sdcardState, without another discovery.
            ConnectDeviceTask task = new ConnectDeviceTask(tab, false, false, false, true);
            task.device = device;
            task.onPostExecute(device);
        } finally {
            DalterexSDK.appMode = mode;
        }
        // getLatestDialog returns the most recently shown dialog, which here is the format prompt.
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Format", prompt.confirmView.getText().toString());
        prompt.confirmView.performClick();
        // The toast comes only after the format request completes in the background, so the test
        // waits for it before checking what cam received.
        idleUntil(() -> "SD card formatted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SD card formatted", ShadowToast.getTextOfLatestToast());
        assertTrue(cam.requests.toString(), cam.requests.stream().anyMatch(r -> r.contains("property=SD0&value=format")));
        assertTrue(cam.files.isEmpty());
    }

    @Test
    public void cameraLossShowsOffline() throws Exception {
        // MAIL_CHECK_PERIOD is static; lowering it to 1 makes the missed heartbeats arrive
        // quickly, and the finally block sets it back to 5 for other tests.
        HeartbeatMgr.MAIL_CHECK_PERIOD = 1;
        try {
            connect();
            cam.stop();
            // three missed heartbeats disconnect the camera
            idleUntil(() -> ShadowToast.showedToast("Camera disconnected"));
        } finally {
            HeartbeatMgr.MAIL_CHECK_PERIOD = 5;
        }
        assertTrue(ShadowToast.showedToast("Camera disconnected"));
        // Once disconnected, the button must fall back to Connect camera and the tab must show
        // Offline.
        assertEquals("Connect camera", tab.connectButton.getText().toString());
        assertTrue(tabTexts().toString(), tabTexts().contains("Offline"));
    }

    /** Logs in through the cloud stand-in from the login screen that tapping the given button opens. */
    private void logIn(View button) throws Exception {
        // A cloud server used for this login only and stopped in finally whatever happens; its URL
        // goes into PreferenceStore so the login screen talks to it.
        CloudStandIn cloud = new CloudStandIn();
        cloud.start(0);
        try {
            PreferenceStore.put(ConfigMgr.KEY_CLOUD_URL, cloud.url());
            cloud.addAccount(AccountTest.EMAIL, "secret1");
            shadowOf(main.getApplication()).grantPermissions(PermissionUtils.Location.permissions.toArray(new String[0]));
            button.performClick();
            // Robolectric only records started activities, so the login screen is built from the
            // intent the click recorded.
            UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, nextStarted(main)).setup().get();
            login.phoneEdit.setText(AccountTest.EMAIL);
            login.passwordEdit.setText("secret1");
            login.loginBtn.performClick();
            // The login screen finishes itself on success, so isFinishing marks the end of the
            // exchange with the cloud.
            idleUntil(login::isFinishing);
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void guideFromConnectHelpLeadsToDiscovery() throws Exception {
        logIn(tab.getView().findViewById(R.id.btn_add_camera));
        // The port is saved before stopping cam so it can later restart on the same address the
        // app already knows.
        int port = cam.port();
        cam.stop();
        tab.needConnect = true;
        tab.connectDevice();
        idleUntil(() -> find(main.getSupportFragmentManager(), BottomConnectHelpDialog.class) != null);
        RecyclerView choices = find(main.getSupportFragmentManager(), BottomConnectHelpDialog.class).rootView.findViewById(R.id.recycler_view);
        // The RecyclerView gets no real layout pass here; measuring and laying it out by hand
        // creates its child views, and the third child is the choice that opens the camera guide.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        choices.getChildAt(2).performClick();
        idleUntil(() -> find(main.getSupportFragmentManager(), CameraGuideDialog.class) != null);
        CameraGuideDialog guide = find(main.getSupportFragmentManager(), CameraGuideDialog.class);
        // The first click on addCameraButton turns its label into Add camera, and the second opens
        // the system Wi-Fi settings.
        guide.addCameraButton.performClick();
        assertEquals("Add camera", guide.addCameraButton.getText().toString());
        guide.addCameraButton.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(main).getAction());
        // the user turns the camera on, joins it and comes back
        cam.start(port);
        // Calling onResume by hand stands for the user's return from the settings screen and
        // starts discovery again.
        tab.onResume();
        idleUntil(() -> tab.device != null && tab.device.isConnected() && "Open camera".contentEquals(tab.connectButton.getText()));
        assertTrue(tab.device.isConnected());
    }

    @Test
    public void addCameraThroughGuideThenMyCamerasListIt() throws Exception {
        View add = tab.getView().findViewById(R.id.btn_add_camera);
        logIn(add);
        int port = cam.port();
        cam.stop();
        // no camera found yet: the add guide opens
        add.performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(CameraGuideActivity.class.getName()));
        ShadowActivity.IntentForResult guide = started[0];
        assertEquals(2001, guide.requestCode);
        CameraGuideActivity guideScreen = Robolectric.buildActivity(CameraGuideActivity.class, guide.intent).setup().get();
        cam.start(port);
        guideScreen.findViewById(R.id.btn_guide_done).performClick();
        // Robolectric does not pass results between activities built separately, so the guide's
        // result code is handed to main by hand.
        shadowOf(main).receiveResult(guide.intent, shadowOf(guideScreen).getResultCode(), null);
        tab.onResume();
        idleUntil(() -> tab.device != null && tab.device.isConnected() && "Open camera".contentEquals(tab.connectButton.getText()));
        assertTrue(tab.device.isConnected());
        tab.getView().findViewById(R.id.bar_my_camera).performClick();
        // bar_my_camera opens the camera list, which must hold exactly one entry, the joined
        // CAM_1234.
        CameraListActivity cameras = Robolectric.buildActivity(CameraListActivity.class, nextStarted(main)).setup().get();
        ListView list = cameras.findViewById(R.id.list_camera);
        assertEquals(1, list.getCount());
        assertEquals("CAM_1234", list.getItemAtPosition(0));
    }

    @Test
    public void deleteFromInfoSheetRemovesCamera() throws Exception {
        connect();
        tab.getView().findViewById(R.id.iv_device_more).performClick();
        idleUntil(() -> find(main.getSupportFragmentManager(), BottomDeviceInfoDialog.class) != null);
        BottomDeviceInfoDialog info = find(main.getSupportFragmentManager(), BottomDeviceInfoDialog.class);
        assertEquals("CAM_1234", info.nameView.getText().toString());
        info.deleteButton.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        idleUntil(() -> tab.getView().findViewById(R.id.empty_camera_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.empty_camera_layout).getVisibility());
        // Removal must both show the empty layout and leave the service's device list empty.
        assertTrue(tab.cameraService.getDeviceList().isEmpty());
    }
}
