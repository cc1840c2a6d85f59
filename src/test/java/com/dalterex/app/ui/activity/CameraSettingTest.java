package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.startToHome;
import static com.dalterex.app.ui.activity.AppStartTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import androidx.fragment.app.Fragment;

import app.camera.setting.SettingTableFactory;
import app.soc.ConfigUrls;
import app.startup.ErrCodeTranslator;
import camera.CameraStandIn;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.fragment.QRCodeFragment;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;
import com.dalterex.app.ui.activity.fragment.custom.SettingSDCardFormatFragment;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;

import dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {
    private final CameraStandIn cam = new CameraStandIn();
    private CameraSettingActivity settings;
    /**
     * Captured before any test changes them; stopCamera writes both back.
     */
    private final AppMode mode = DalterexSDK.appMode;
    private final Locale locale = ConfigMgr.appInfo.curLocale;

    @Before
    public void connectCameraAndOpenSettings() throws Exception {
        // an OULI-family camera: its firmware code (after '@') selects the watermark switch (7), G-sensor levels (8), clip lengths (9)
        cam.settings.put("Camera.Menu.sp", "OULI");
        cam.settings.put("Camera.Menu.FWversion", "1.0.0@00000001210000000000000");
        MainActivity main = connectCamera(cam);

        // the intent the preview screen's settings button starts (the preview itself is the live-preview issue's)
        Intent intent = new Intent(main, CameraSettingActivity.class);
        settings = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
        // The screen loads the camera's values after it opens; isBusy clears once the rows hold
        // them.
        idleUntil(() -> !settings.isBusy);
    }

    /** Starts the stand-in, runs the app to home, joins the camera's Wi-Fi and connects to it. */
    static MainActivity connectCamera(CameraStandIn cam) throws Exception {
        cam.start(0);
        System.setProperty("camera.host", cam.host());
        ConfigUrls.dft_ipaddr_mstar = cam.host();
        MainActivity main = startToHome();
        // The app sees a Wi-Fi connection with this SSID before it tries to reach the camera.
        joinCameraWifi("CAM_1234");
        connect(main);
        return main;
    }

    /** Connects the camera as the camera tab's ConnectDeviceTask does, off the main thread. */
    static void connect(Context context) throws InterruptedException {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals.
        Device[] device = new Device[1];
        Thread connect = new Thread(() -> {
            device[0] = service.deviceDiscover(null);
            // The setting table depends on the discovered device, so it is chosen after discovery
            // and before the connection and error dictionary use it.
            DalterexSDK.settingTable = SettingTableFactory.getInstance().getTable(device[0]);
            service.deviceConnect(device[0]);
            ErrCodeTranslator.loadDeviceDict(context, device[0]);
        });
        connect.start();
        idleUntil(() -> !connect.isAlive());
        // Checked only after the thread ends; if discovery returned null, this line throws
        // NullPointerException.
        assertTrue(device[0].isConnected());
    }

    @After
    public void stopCamera() {
        DalterexSDK.appMode = mode;
        ConfigMgr.appInfo.curLocale = locale;
        disconnectCamera();
        cam.stop();
    }

    /** Preview pages opened through openPreview, whose recording-time ticks stopPreviewTicks stops. */
    static final List<CameraPreviewActivity> previews = new ArrayList<>();

    /** Opens the camera preview page from the given screen, as the camera tab does once connected. */
    static CameraPreviewActivity openPreview(Context from) {
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class,
                new Intent(from, CameraPreviewActivity.class)).setup().get();
        // Registering the page lets teardown cancel its recording timer even if the test never
        // closes it.
        previews.add(preview);
        return preview;
    }

    /**
     * The ticks of a preview page left open (a timer thread, which only leaving the page stops) would run on into the
     * next test: they stop here.
     */
    static void stopPreviewTicks() {
        for (CameraPreviewActivity preview : previews) {
            // The timer is null when the page never started one, so only existing timers are
            // cancelled.
            if (preview.recDurationTimer != null) {
                preview.recDurationTimer.cancel();
            }
        }
        previews.clear();
    }

    /** Stops the preview ticks, then disconnects the connected camera, which also frees the app's UDP listener port. */
    static void disconnectCamera() {
        stopPreviewTicks();
        CameraService service = DalterexSDK.getModule(CameraService.class);
        service.deviceDisconnect(service.curConnectedDevice);
    }

    /**
     * Uses Robolectric shadows to fake being on the camera's Wi-Fi. The Wi-Fi manager reports the
     * given SSID, and the connectivity manager reports a connected Wi-Fi network both for the
     * Wi-Fi type and as the active network.
     */
    static void joinCameraWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * Collects the visible texts of the whole settings window through AppStartTest.visibleTexts.
     */
    private List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        visibleTexts(settings.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager, or null, so
     * callers poll until it appears.
     */
    private <T> T findFragment(Class<T> type) {
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Confirms the latest confirm dialog and waits for the toast the app shows. */
    private void confirmAndAwaitToast(String toast) throws InterruptedException {
        // Keeps the last ConfirmDialog in the shown list that is still showing; if there is none,
        // the click below throws NullPointerException.
        ConfirmDialog confirm = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing()) {
                confirm = (ConfirmDialog) d;
            }
        }
        confirm.confirmView.performClick();
        idleUntil(() -> ShadowToast.showedToast(toast));
        assertTrue(ShadowToast.showedToast(toast));
    }

    @Test
    public void settingsListCameraValues() {
        List<String> texts = screenTexts();
        // firmware row, clip length and G-sensor level as the camera reports them
        assertTrue(texts.toString(), texts.contains("1.0.0"));
        assertTrue(texts.toString(), texts.contains("1min"));
        assertTrue(texts.toString(), texts.contains("middle"));
        assertTrue(texts.toString(), texts.contains("Free 31 GB / Total 32 GB"));
    }

    @Test
    public void optionChoiceReachesCamera() throws Exception {
        settings.sensorSensitivityItem.itemView.performClick();
        idleUntil(() -> findFragment(BottomSettingSelectDialog.class) != null);
        BottomSettingSelectDialog dialog = findFragment(BottomSettingSelectDialog.class);
        assertEquals(Arrays.asList("high", "middle", "low", "OFF"), dialog.items);
        dialog.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Waits for both the stored camera value and the loading dialog closing; the screen text
        // is checked separately after that.
        idleUntil(() -> "LEVEL0".equals(cam.settings.get("Camera.Menu.GSensor")) && !settings.loadingDialog.isShowing());
        assertEquals("LEVEL0", cam.settings.get("Camera.Menu.GSensor"));
        idleUntil(() -> screenTexts().contains("low"));
        assertTrue(screenTexts().contains("low"));
    }

    @Test
    public void switchReachesCamera() throws Exception {
        ConfigTableView watermark = settings.itemsById.get(10).itemView;
        assertTrue(watermark.isChecked());
        watermark.performClick();
        idleUntil(() -> "OFF".equals(cam.settings.get("Camera.Menu.RecStamp")) && !settings.loadingDialog.isShowing());
        assertEquals("OFF", cam.settings.get("Camera.Menu.RecStamp"));
        assertFalse(watermark.isChecked());
        // every switch shown reaches the camera; those it never reported (motion check) are not shown
        assertFalse(settings.itemsById.get(6).itemView.isShown());
        for (CameraSettingActivity.SettingItem item : settings.switchItems) {
            if (item.itemView != null && item.itemView.isShown()) {
                // The request count before the click marks where this switch's requests begin.
                int sent = cam.requests.size();
                item.itemView.performClick();
                idleUntil(() -> !settings.loadingDialog.isShowing());
                List<String> sentNow = cam.requests.subList(sent, cam.requests.size());
                // Each shown switch must send at least one set request; the message names the row
                // and what it sent.
                assertTrue(item.title + " " + sentNow, sentNow.stream().anyMatch(r -> r.contains("action=set&property=")));
            }
        }
    }

    @Test
    public void cardOutOpensSdErrorPageWithShopLink() throws Exception {
        // a Viidure app in Simplified Chinese, holding the SD card shop link of the cloud's app config
        DalterexSDK.appMode = AppMode.Viidure;
        ConfigMgr.appInfo.curLocale = Locale.SIMPLIFIED_CHINESE;
        // The stored links hold one entry; with it in place, the test expects the SD page's go-to
        // button to be visible.
        PreferenceStore.put("app_res_links_tagstring", "{\"links\":[{\"type\":7,\"url\":\"http://127.0.0.1/sd\",\"content\":\"http://127.0.0.1/sd\"}]}");
        // the camera now reports its card out; the settings screen opened again reads it
        cam.settings.put("Camera.Menu.SD0", "OFF");
        // The screen reads the card state when it opens, so it is built again after the change.
        settings = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(settings, CameraSettingActivity.class)).setup().get();
        idleUntil(() -> !settings.isBusy);

        settings.sdcardFormatItem.itemView.performClick();
        idleUntil(() -> findFragment(SettingSDCardFormatFragment.class) != null);
        SettingSDCardFormatFragment page = findFragment(SettingSDCardFormatFragment.class);
        assertTrue(page.errorHint.getText().toString().startsWith("App检测到存储卡异常或未插卡"));
        assertEquals(View.VISIBLE, page.goToButton.getVisibility());
        // with no card in, its format button says so instead of formatting
        page.formatButton.performClick();
        idleUntil(() -> ShadowToast.showedToast("No SD card"));
        assertTrue(ShadowToast.showedToast("No SD card"));
        assertFalse(cam.requests.stream().anyMatch(r -> r.contains("value=format")));
    }

    @Test
    public void formatEmptiesCard() throws Exception {
        cam.addFile("/SD/Normal/F/A.MP4", new byte[16], "2024-01-02 03:04:05");
        settings.sdcardFormatItem.itemView.performClick();
        confirmAndAwaitToast("SD card formatted");
        assertTrue(cam.files.isEmpty());
    }

    @Test
    public void factoryResetRestoresCameraSettings() throws Exception {
        cam.settings.put("Camera.Menu.GSensor", "LEVEL0");
        settings.restoreFactoryItem.itemView.performClick();
        confirmAndAwaitToast("Factory settings restored");
        // the screen then reloads the camera's settings
        idleUntil(() -> !settings.isBusy);
        // The value differs from the LEVEL0 set before the reset, so the reset reached the camera
        // and the screen reloaded.
        assertEquals("LEVEL2", cam.settings.get("Camera.Menu.GSensor"));
    }

    @Test
    public void settingsOpenedWithoutConnectedCameraFinish() {
        // the camera dropped its connection before the preview's settings button was tapped
        disconnectCamera();
        CameraSettingActivity page = Robolectric.buildActivity(CameraSettingActivity.class,
                new Intent(settings, CameraSettingActivity.class)).setup().get();
        // With no camera connected, the page finishes itself during setup.
        assertTrue(page.isFinishing());
    }

    @Test
    public void groupWithoutShownRowShowsAgainAfterReset() throws Exception {
        // another camera, one that reports no G-sensor level: its settings hide that row and its group
        disconnectCamera();
        cam.settings.remove("Camera.Menu.GSensor");
        // A new SSID and a fresh connect give a camera connection without a G-sensor value, so the
        // reopened screen hides that row.
        joinCameraWifi("CAM_5678");
        connect(settings);
        settings = Robolectric.buildActivity(CameraSettingActivity.class, new Intent(settings, CameraSettingActivity.class)).setup().get();
        idleUntil(() -> !settings.isBusy);
        assertFalse(settings.sensorSensitivityItem.itemView.isShown());
        // a factory reset brings back the camera's level, and with it the row
        settings.restoreFactoryItem.itemView.performClick();
        confirmAndAwaitToast("Factory settings restored");
        // The row shows again only after the reload that follows the reset, so the wait covers
        // both.
        idleUntil(() -> !settings.isBusy && settings.sensorSensitivityItem.itemView.isShown());
        assertTrue(settings.sensorSensitivityItem.itemView.isShown());
        assertTrue(screenTexts().contains("middle"));
    }

    @Test
    public void carPlateKeepsCapitalsAndDigitsAndReachesCamera() throws Exception {
        // the plate-number text item of the camera's setting table (code 9166)
        ConfigTableView plate = null;
        for (ConfigTableView v : settings.listedViews) {
            // Keeps the last listed view whose tag equals that number; the loop does not stop at
            // the first match.
            plate = Integer.valueOf(1746904).equals(v.getTag()) ? v : plate;
        }
        plate.performClick();
        ConfirmDialog input = (ConfirmDialog) ShadowDialog.getLatestDialog();
        input.inputView.setText("ab-12CD34");
        // The input dialog filters the text itself: the lowercase letters and the dash are
        // dropped.
        assertEquals("12CD34", input.getInputText());
        input.confirmView.performClick();
        idleUntil(() -> "12CD34".equals(cam.settings.get("Camera.Menu.9166")));
        assertEquals("12CD34", cam.settings.get("Camera.Menu.9166"));
    }

    @Test
    public void simCameraShowsQrCodes() throws Exception {
        assertEquals(View.GONE, settings.qrCodeItem.itemView.getVisibility());
        // a camera with a SIM card reports its ICCID and IMEI; settings opened again read them
        cam.settings.put("Camera.Menu.ICCID", "89860000000000000001");
        cam.settings.put("Camera.Menu.IMEI", "860000000000001");
        settings = Robolectric.buildActivity(CameraSettingActivity.class, new Intent(settings, CameraSettingActivity.class)).setup().get();
        idleUntil(() -> !settings.isBusy);
        assertEquals(View.VISIBLE, settings.qrCodeItem.itemView.getVisibility());
        settings.qrCodeItem.itemView.performClick();
        idleUntil(() -> findFragment(QRCodeFragment.class) != null && findFragment(QRCodeFragment.class).getView() != null);
        QRCodeFragment codes = findFragment(QRCodeFragment.class);
        // The IMEI code is drawn as a 500-pixel-wide bitmap; for the ICCID code, only that an
        // image exists is checked.
        assertEquals(500, ((BitmapDrawable) codes.imeiQrView.getDrawable()).getBitmap().getWidth());
        assertNotNull(codes.iccidQrView.getDrawable());
    }

    /** Opens the Wi-Fi password page, types the password twice, saves and confirms. */
    private SettingDeviceAccountFragment submitWifiPassword(String password) throws InterruptedException {
        // The same text goes into both fields, so only the password rules can reject it.
        return submitWifiPage(settings.wifiPasswordItem, account -> {
            account.newPasswordEdit.setText(password);
            account.confirmPasswordEdit.setText(password);
        });
    }

    /** Opens the Wi-Fi name or password page, fills it in, saves and confirms. */
    private SettingDeviceAccountFragment submitWifiPage(CameraSettingActivity.SettingItem row, Consumer<SettingDeviceAccountFragment> fill)
            throws InterruptedException {
        row.itemView.performClick();
        // Fields are filled only once the fragment's view exists, because the edits belong to that
        // view.
        idleUntil(() -> findFragment(SettingDeviceAccountFragment.class) != null
                && findFragment(SettingDeviceAccountFragment.class).getView() != null);
        SettingDeviceAccountFragment account = findFragment(SettingDeviceAccountFragment.class);
        fill.accept(account);
        account.getView().findViewById(R.id.iv_btn_confirm).performClick();
        // Same search as confirmAndAwaitToast but without waiting for a toast; callers check the
        // outcome themselves.
        ConfirmDialog confirm = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing()) {
                confirm = (ConfirmDialog) d;
            }
        }
        confirm.confirmView.performClick();
        return account;
    }

    @Test
    public void shortWifiPasswordIsRejected() throws Exception {
        // The request count before submitting; a rejected password must leave it unchanged.
        int sent = cam.requests.size();
        SettingDeviceAccountFragment account = submitWifiPassword("9z8y");
        // The error shows on the new-password field, and the confirm dialog still closes.
        assertEquals("The password needs at least 8 characters, letters and digits only", account.newPasswordEdit.getError().toString());
        assertEquals(sent, cam.requests.size());
    }

    @Test
    public void wifiNameSavedToCameraWithPasswordKept() throws Exception {
        // Presetting the password lets the test show that saving only the name keeps it.
        cam.settings.put("Net.WIFI_AP.Password", "abcd1234");
        submitWifiPage(settings.wifiNameItem, account -> account.nameEdit.setText("CAM_5678"));
        idleUntil(() -> "CAM_5678".equals(cam.settings.get("Net.WIFI_AP.SSID")));
        assertEquals("CAM_5678", cam.settings.get("Net.WIFI_AP.SSID"));
        assertEquals("abcd1234", cam.settings.get("Net.WIFI_AP.Password"));
    }

    @Test
    public void wifiPasswordSavedThenWifiRebootedAndCameraDisconnected() throws Exception {
        submitWifiPassword("abcd1234");
        CameraService service = DalterexSDK.getModule(CameraService.class);
        // Saving the password makes the app reboot the camera's Wi-Fi and drop the connection, so
        // this waits for the disconnect.
        idleUntil(() -> !service.isCurDevConnected());
        assertFalse(service.isCurDevConnected());
        assertEquals("abcd1234", cam.settings.get("Net.WIFI_AP.Password"));
        // The Wi-Fi reboot is sent as a request on the Net.WIFI_AP property.
        assertTrue(cam.requests.toString(), cam.requests.stream().anyMatch(r -> r.contains("property=Net.WIFI_AP&value=reboot")));
    }
}
