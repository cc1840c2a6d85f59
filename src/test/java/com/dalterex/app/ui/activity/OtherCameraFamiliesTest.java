/*
 * Robolectric tests that start the app to its home screen, point it at local camera servers of
 * several families and connect from the camera tab. They then check what reaches the Device model,
 * the tab's views and each server's request log. connectAt routes HTTP through a system proxy at
 * the server's port and redirects the default camera address to loopback. connectHisi and
 * connectJieli also set NetworkConfig.ctrlPort to their server's socket before they connect. Each
 * started server adds its stop to stops, and stopCamera closes them after the app disconnects,
 * then restores the static port, address, app mode and proxy properties the tests change.
 * installFirmware runs the install dialog on a file written to the cache directory and returns the
 * dialog's result.
 */
package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.startToHome;
import static com.dalterex.app.ui.activity.AppStartTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.Fragment;

import app.camera.command.StatusApiHandler;
import app.handler.MailHandlerRegistry;
import app.soc.ConfigUrls;
import app.network.NetworkConfig;
import toolapi.ToolApiState;
import camera.CameraMailSocket;
import camera.CameraStandIn;
import camera.JieliCameraStandIn;
import camera.ViiCameraStandIn;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;
import com.dalterex.app.ui.widget.dialogs.UpdateDevInstallDialog;
import com.dalterex.libs.ar.model.CarInfoData;

import dvsdk.ShotcutListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Vii, HiSilicon/Allwinner, Jieli and W18 cameras, connected from the camera tab. */
@RunWith(RobolectricTestRunner.class)
public class OtherCameraFamiliesTest {
    /**
     * Local camera servers, one per family; a test starts only the ones it uses and registers each
     * stop in stops so stopCamera closes it.
     */
    private final ViiCameraStandIn vii = new ViiCameraStandIn();
    private final CameraStandIn cgi = new CameraStandIn();
    private final CameraMailSocket mail = new CameraMailSocket();
    private final JieliCameraStandIn jieli = new JieliCameraStandIn();
    /**
     * Closed in insertion order by stopCamera, after the app has disconnected.
     */
    private final List<AutoCloseable> stops = new ArrayList<>();
    /**
     * Set by connectAt, so tabTexts and the tests that read tab must connect first.
     */
    private CameraTabFragment tab;
    private MainActivity main;
    /**
     * Captured when the test object is built so stopCamera can restore the static app mode that
     * some tests change before connecting.
     */
    private final AppMode mode = DalterexSDK.appMode;
    /**
     * Saved for the same reason: connectAt overwrites this static address with loopback.
     */
    private final String host = ConfigUrls.dft_ipaddr_mstar;

    /**
     * The app reaches these cameras at a bare address (HTTP on port 80, mails on their own port): the stand-in's
     * HTTP port is put in front of 127.0.0.1 as the HTTP proxy.
     */
    private Device connectAt(int httpPort) throws Exception {
        // The app must be at home before the camera tab fragment can be found below.
        main = startToHome();
        // connectJieli passes 0 because that family uses no HTTP, so no proxy is set.
        if (httpPort != 0) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(httpPort));
            // An empty list makes even loopback requests go through the proxy; Java's default
            // nonProxyHosts would exclude localhost and 127.*, so requests would bypass the local
            // server.
            System.setProperty("http.nonProxyHosts", "");
        }
        // With the default camera address on loopback, the proxied HTTP requests and the mail or
        // control socket connections all stay on this machine.
        ConfigUrls.dft_ipaddr_mstar = "127.0.0.1";
        CameraSettingTest.joinCameraWifi("CAM_1234");
        // The camera tab may be a top-level fragment or a child of one, so both levels are
        // searched. A child manager is read only from an added fragment, since
        // getChildFragmentManager throws on a detached one. The last match wins, and tab keeps its
        // previous value when nothing matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                tab = child instanceof CameraTabFragment ? (CameraTabFragment) child : tab;
            }
            tab = f instanceof CameraTabFragment ? (CameraTabFragment) f : tab;
        }
        tab.needConnect = true;
        tab.connectDevice();
        // The connect flow is taken as finished once a device exists and the button offers to open
        // the camera.
        idleUntil(() -> tab.device != null && "Open camera".contentEquals(tab.connectButton.getText()));
        assertTrue(tab.device.isConnected());
        return tab.device;
    }

    /**
     * Collects the text of the tab view tree's visible views. It relies on tab, so call it only
     * after a connect.
     */
    private List<String> tabTexts() {
        List<String> texts = new ArrayList<>();
        visibleTexts(tab.getView(), texts);
        return texts;
    }

    @After
    public void stopCamera() throws Exception {
        // The app drops its connections before the servers close.
        CameraSettingTest.disconnectCamera();
        for (AutoCloseable stop : stops) {
            stop.close();
        }
        // Put back because connectHisi and connectJieli point the control port at their own
        // server.
        NetworkConfig.ctrlPort = 6100;
        DalterexSDK.appMode = mode;
        ConfigUrls.dft_ipaddr_mstar = host;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        // A short real sleep gives background threads time to post callbacks, and the main-looper
        // idle then runs them before the next test starts.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viiRecordStateReachesTab() throws Exception {
        vii.start();
        stops.add(vii::stop);
        // Set before connecting, so the record status the app reads at connect already reports
        // recording.
        vii.record = 1;
        Device device = connectAt(vii.port());
        assertEquals(2, device.devType);
        // The request log is the failure message, so a missing path shows what was sent instead.
        assertTrue(vii.requests.toString(), vii.requests.contains("/Media_Video_GetRecordStatus"));
        assertTrue(device.recordInfo.isStarted);
        assertTrue(tabTexts().toString(), tabTexts().contains("Recording started"));
    }

    @Test
    public void viiMailsUpdateDeviceAndTab() throws Exception {
        vii.start();
        stops.add(vii::stop);
        connectAt(vii.port());
        // Pushing before the app's mail client has connected would reach no client, so the test
        // waits first.
        idleUntil(() -> !vii.mail.clients.isEmpty());
        View warning = tab.getView().findViewById(R.id.tv_sdcard_error);
        assertEquals(View.GONE, warning.getVisibility());
        assertTrue(tab.device.recordInfo.isStarted);
        // two mails in one write: the camera concatenates them
        vii.mail.push("{\"msgid\":\"sdcard\",\"info\":{\"value\":2}}{\"msgid\":\"rec\",\"info\":{\"value\":0}}");
        // Waiting for both effects shows that the concatenated write was split and each mail
        // parsed: card value 2 shows the warning and rec value 0 clears the recording flag.
        idleUntil(() -> !tab.device.recordInfo.isStarted && warning.getVisibility() == View.VISIBLE);
        assertEquals(2, tab.device.status.sdcardState);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertFalse(tab.device.recordInfo.isStarted);
    }

    @Test
    public void viiAdasMailKeepsCarsBesidePedestrians() throws Exception {
        vii.sp = "HCXAI";
        vii.start();
        stops.add(vii::stop);
        // This mode is set before connecting and restored by stopCamera.
        DalterexSDK.appMode = AppMode.camaster;
        Device device = connectAt(vii.port());
        idleUntil(() -> !vii.mail.clients.isEmpty());
        // one car and one pedestrian; the card mail behind them shows they were handled
        vii.mail.push("{\"msgid\":\"adas_result\",\"info\":[{\"type\":\"cars\",\"cars\":[{\"box\":[10,20,30,40],\"dist\":12}]},"
                + "{\"type\":\"peds\",\"peds\":[{\"box\":[50,60,70,80],\"dist\":8}]}]}{\"msgid\":\"sdcard\",\"info\":{\"value\":2}}");
        idleUntil(() -> device.status.sdcardState == 2);

        // The parsed detections sit on the StatusApiHandler registered under id 7 for this
        // device's API type. Entries follow the mail's order: the car (type 0, 12 m), then the
        // pedestrian (type 1, 8 m). A third entry exists but is not valid.
        List<CarInfoData> found = ((StatusApiHandler) MailHandlerRegistry.getInstance().getHandler(7, device.devApiType)).carInfoList;
        assertEquals(0, found.get(0).type);
        assertEquals(12, found.get(0).distanceM, 0);
        assertEquals(1, found.get(1).type);
        assertEquals(8, found.get(1).distanceM, 0);
        assertFalse(found.get(2).isValid());
    }

    /** A HiSilicon/Allwinner camera: Config.cgi commands, and a mail socket on the app's control port. */
    private Device connectHisi() throws Exception {
        cgi.start(0);
        stops.add(cgi::stop);
        mail.start();
        stops.add(mail::stop);
        // The app finds this family's mail socket through its control port, so the port must be
        // set before connectAt.
        NetworkConfig.ctrlPort = mail.port();
        Device device = connectAt(cgi.port());
        assertEquals(9, device.devType);
        return device;
    }

    /** Installs a downloaded firmware (as the update check hands it on) to the connected camera; the install result. */
    private boolean installFirmware(Device device, byte[] fw) throws Exception {
        // Builds the Version the update check would hand on, with the model derived from the
        // connected device by makeUpdateDeviceUmodel.
        Version v = new Version();
        v.category = 1;
        v.model = UpdateService.makeUpdateDeviceUmodel(device);
        v.version = "9.0.0";
        // The size is the firmware's byte count, which some families put into the request; for
        // example, "FW-V1" gives 5.
        v.size = fw.length;
        v.localPath = Files.write(new File(main.getCacheDir(), "fw.bin").toPath(), fw).toString();
        // The one-slot array lets the callback lambda store the result, and null means the install
        // has not finished. The cast below assumes the callback delivers a Boolean.
        Object[] result = new Object[1];
        new UpdateDevInstallDialog(main, DalterexSDK.getModule(UpdateService.class), device, v, r -> result[0] = r).showDialog();
        idleUntil(() -> result[0] != null);
        return (Boolean) result[0];
    }

    @Test
    public void viiFirmwareGoesToCardPathNamedBySize() throws Exception {
        vii.start();
        stops.add(vii::stop);
        assertTrue(installFirmware(connectAt(vii.port()), "FW-V1".getBytes()));
        // The upload path ends in the firmware size: "FW-V1" is 5 bytes, which gives
        // /upload/mnt/sdcard/5.
        assertTrue(vii.requests.toString(), vii.requests.contains("/upload/mnt/sdcard/5"));
        assertTrue(new String(vii.firmware).contains("FW-V1"));
    }

    @Test
    public void sigmastarFirmwareIsAnnouncedUploadedThenStarted() throws Exception {
        vii.soc = "sigmastar";
        vii.start();
        stops.add(vii::stop);
        assertTrue(installFirmware(connectAt(vii.port()), "FW-V2".getBytes()));
        // The announce request carries the version and size ("9.0.0:5"). The chained check
        // requires announce, then upload, then the start request with value 1. A missing announce
        // or upload fails it through indexOf returning -1.
        int announce = vii.requests.indexOf("/cgi-bin/Config.cgi?action=set&property=OTAUpdate&value=9.0.0:5");
        int upload = vii.requests.indexOf("/action/upload");
        assertTrue(vii.requests.toString(), announce >= 0 && announce < upload
                && upload < vii.requests.indexOf("/cgi-bin/Config.cgi?action=set&property=OTAUpdate&value=1"));
        assertTrue(new String(vii.firmware).contains("FW-V2"));
    }

    @Test
    public void hisiStopsRecordingThenUploadsFirmwareUnderItsName() throws Exception {
        Device device = connectHisi();
        // Waiting until the camera reports recording means the install has a recording to stop.
        idleUntil(() -> device.recordInfo.isStarted);
        assertTrue(installFirmware(device, "FW-H".getBytes()));
        // Joining the log into one string lets index positions compare the order of different
        // requests.
        String sent = String.join("\n", cgi.requests);
        // The last stop sent must still come before the upload, so a stop that arrives only after
        // the upload fails the check.
        int stop = sent.lastIndexOf("property=Record&value=stop");
        assertTrue(sent, stop >= 0 && stop < sent.indexOf("/cgi-bin/FWupload.cgi/fw.bin"));
        assertFalse(sent, sent.contains("UPDATEFW") || sent.contains("flash"));
        assertTrue(new String(cgi.firmware).contains("FW-H"));
    }

    @Test
    public void hisiMailSocketSendsHeartbeat() throws Exception {
        connectHisi();
        idleUntil(() -> mail.received.indexOf("{\"cmd_id\":\"4016\"}") >= 0);
        assertTrue(mail.received.toString(), mail.received.indexOf("{\"cmd_id\":\"4016\"}") >= 0);
    }

    @Test
    public void hisiCardMailsUpdateTab() throws Exception {
        Device device = connectHisi();
        // Any traffic from the app on the mail socket shows that its client is connected and can
        // receive the push.
        idleUntil(() -> mail.received.length() > 0);
        View warning = tab.getView().findViewById(R.id.tv_sdcard_error);
        mail.push("{\"msgid\":\"STORAGEMNG_DEV_UNPLUGED\"}");
        idleUntil(() -> device.status.sdcardState == 2 && warning.getVisibility() == View.VISIBLE);
        assertEquals(2, device.status.sdcardState);
        assertEquals(View.VISIBLE, warning.getVisibility());

        // a mounted card is queried again; the camera's answer clears the warning
        int sent = cgi.requests.size();
        mail.push("{\"msgid\":\"STORAGEMNG_MOUNTED\"}");
        idleUntil(() -> device.status.sdcardState == 0 && warning.getVisibility() == View.GONE);
        assertEquals(0, device.status.sdcardState);
        assertEquals(View.GONE, warning.getVisibility());
        assertTrue(cgi.requests.subList(sent, cgi.requests.size()).stream().anyMatch(r -> r.contains("SD0")));
    }

    @Test
    public void viidureConnectInitsW18Tool() throws Exception {
        vii.start();
        stops.add(vii::stop);
        // Cleared before connecting, so the assertion shows the connect itself set the flag.
        ToolApiState.w18DVToolApiInited = false;
        DalterexSDK.appMode = AppMode.Viidure;
        connectAt(vii.port());
        // The tool's listener must hold the running application after the connect.
        assertSame(RuntimeEnvironment.getApplication(), ShotcutListener.getInstance().application);
        assertTrue(ToolApiState.w18DVToolApiInited);
    }

    @Test
    public void hisiAlbumThumbnailComesFromPort8082() throws Exception {
        // The video and its "_ths.jpg" thumbnail are 48 and 2000 bytes, so a 2000-byte local
        // thumbnail can only be the camera's file.
        cgi.addFile("/SD/Normal/F/FILE0001.MP4", new byte[48], "2024-01-02 03:04:05");
        cgi.addFile("/SD/Normal/F/FILE0001_ths.jpg", new byte[2000], "2024-01-02 03:04:05");
        connectHisi();
        Intent intent = new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0);
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        // The first layout is the list for tab index 0, which the intent selects.
        List<RemoteFile> files = ((RemoteAlbumListLayout) album.layouts.get(0)).files;
        idleUntil(() -> files.stream().anyMatch(f -> f.name.equals("FILE0001.MP4") && new File(f.getThumbnailLocalPath()).exists()));
        RemoteFile video = files.stream().filter(f -> f.name.equals("FILE0001.MP4")).findFirst().get();
        assertEquals(2000, new File(video.getThumbnailLocalPath()).length());
        // The request goes through the proxy, so the log holds the full URL with host and port
        // 8082.
        assertTrue(cgi.requests.toString(), cgi.requests.contains("http://127.0.0.1:8082/SD/Normal/F/FILE0001_ths.jpg"));
    }

    @Test
    public void hisiPreviewSendsOnlyCommands() throws Exception {
        connectHisi();
        CameraPreviewActivity preview = CameraSettingTest.openPreview(main);
        // Only requests sent once the preview has settled are checked.
        idleUntil(() -> preview.operationIdle);
        // logon and live start name no Config.cgi command of this camera: their values (app address, 1) are not sent in their place
        assertTrue(cgi.requests.toString(), cgi.requests.stream().filter(r -> r.contains("Config.cgi"))
                .allMatch(r -> r.matches(".*Config\\.cgi\\?action=(get|set|dir|reardir|del)&.*")));
    }

    /** A Jieli camera: SDK commands and notifications on the control port, no HTTP. */
    private Device connectJieli() throws Exception {
        // The topics are seeded before start, so the first replies report version 2.0.0 and a card
        // online.
        jieli.topics.put("FW_VERSION", new HashMap<>(Map.of("ver", "2.0.0")));
        jieli.topics.put("SD_STATUS", new HashMap<>(Map.of("online", "1")));
        jieli.start();
        stops.add(jieli::stop);
        NetworkConfig.ctrlPort = jieli.port();
        // Port 0 skips the HTTP proxy setup, because this family only uses the control socket.
        Device device = connectAt(0);
        assertEquals(4, device.devType);
        return device;
    }

    @Test
    public void jieliVersionReplyUpdatesDevice() throws Exception {
        Device device = connectJieli();
        // The request log must show the version query that produced the reply checked below.
        assertTrue(jieli.requests.toString(), jieli.requests.contains("GET FW_VERSION"));
        assertEquals("2.0.0", device.version);
    }

    @Test
    public void jieliCardNotifyShowsWarning() throws Exception {
        Device device = connectJieli();
        View warning = tab.getView().findViewById(R.id.tv_sdcard_error);
        // the first card reply (online) has reached the screen
        idleUntil(() -> device.status.sdcardState == 0 && warning.getVisibility() == View.GONE);
        // Changing the topic sends nothing, so the warning stays hidden until pushTopic notifies
        // the app.
        jieli.topics.get("SD_STATUS").put("online", "0");
        assertEquals(View.GONE, warning.getVisibility());
        jieli.pushTopic("SD_STATUS");
        idleUntil(() -> device.status.sdcardState == 99 && warning.getVisibility() == View.VISIBLE);
        assertEquals(99, device.status.sdcardState);
        assertEquals(View.VISIBLE, warning.getVisibility());
    }

    /**
     * The read takes the lock on the jieli object and returns null when the topic or key is
     * missing.
     */
    private String jieliState(String topic, String key) {
        synchronized (jieli) {
            return jieli.topics.getOrDefault(topic, Map.of()).get(key);
        }
    }

    /** The live view of a connected Jieli camera, which the app set recording at connect. */
    private CameraPreviewActivity openJieliPreview() throws Exception {
        connectJieli();
        // "1" in VIDEO_CTRL shows the app started recording at connect, and the tab text confirms
        // that the app saw it.
        assertEquals("1", jieliState("VIDEO_CTRL", "status"));
        assertTrue(tabTexts().toString(), tabTexts().contains("Recording started"));
        CameraPreviewActivity preview = CameraSettingTest.openPreview(main);
        idleUntil(() -> preview.operationIdle);
        return preview;
    }

    @Test
    public void jieliRecordButtonStopsCamera() throws Exception {
        openJieliPreview().findViewById(R.id.iv_record_ver).performClick();
        // The test waits for both sides: the camera's stored status and the app's record flag.
        idleUntil(() -> "0".equals(jieliState("VIDEO_CTRL", "status")) && !tab.device.recordInfo.isStarted);
        assertEquals("0", jieliState("VIDEO_CTRL", "status"));
        assertFalse(tab.device.recordInfo.isStarted);
    }

    @Test
    public void jieliMicButtonTurnsCameraMicOn() throws Exception {
        openJieliPreview().findViewById(R.id.iv_mic_ver).performClick();
        idleUntil(() -> ShadowToast.showedToast("Microphone on"));
        assertTrue(ShadowToast.showedToast("Microphone on"));
        // The toast alone could come from the app, so the camera's stored mic value is also
        // checked.
        assertEquals("1", jieliState("VIDEO_MIC", "mic"));
    }

    @Test
    public void jieliSettingReachesCameraAndItsReplyUpdatesApp() throws Exception {
        Device device = connectJieli();
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(main, CameraSettingActivity.class)).setup().get();
        // The settings list is clicked only once its loading has finished.
        idleUntil(() -> !settings.isBusy);
        // motion check (MOVE_CHECK): the app keeps what the camera answers
        settings.itemsById.get(6).itemView.performClick();
        // The test waits on the app's value, which changes only after the camera answers.
        idleUntil(() -> device.params.motionCheck == 1);
        assertEquals("1", jieliState("MOVE_CHECK", "mot"));
        assertEquals(1, device.params.motionCheck);
    }
}
