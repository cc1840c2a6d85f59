package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.startToHome;
import static com.dalterex.app.ui.activity.AppStartTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import app.soc.ConfigUrls;
import camera.ViiCameraStandIn;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vii, HiSilicon/Allwinner, Jieli and W18 cameras, connected from the camera tab. */
@RunWith(RobolectricTestRunner.class)
public class OtherCameraFamiliesTest {
    private final ViiCameraStandIn vii = new ViiCameraStandIn();
    private CameraTabFragment tab;

    /**
     * The app reaches these cameras at a bare address (HTTP on port 80, mails on their own port): the stand-in's
     * HTTP port is put in front of 127.0.0.1 as the HTTP proxy.
     */
    private Device connectAt(int httpPort) throws Exception {
        MainActivity main = startToHome();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("http.nonProxyHosts", "");
        ConfigUrls.dft_ipaddr_mstar = "127.0.0.1";
        CameraSettingTest.joinCameraWifi("CAM_1234");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                tab = child instanceof CameraTabFragment ? (CameraTabFragment) child : tab;
            }
            tab = f instanceof CameraTabFragment ? (CameraTabFragment) f : tab;
        }
        tab.needConnect = true;
        tab.connectDevice();
        idleUntil(() -> tab.device != null && "Open camera".contentEquals(tab.connectButton.getText()));
        assertTrue(tab.device.isConnected());
        return tab.device;
    }

    private List<String> tabTexts() {
        List<String> texts = new ArrayList<>();
        visibleTexts(tab.getView(), texts);
        return texts;
    }

    @After
    public void stopCamera() throws Exception {
        CameraSettingTest.disconnectCamera();
        vii.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viiRecordStateReachesTab() throws Exception {
        vii.start();
        vii.record = 1;
        Device device = connectAt(vii.port());
        assertEquals(2, device.devType);
        assertTrue(vii.requests.toString(), vii.requests.contains("/Media_Video_GetRecordStatus"));
        assertTrue(device.recordInfo.isStarted);
        assertTrue(tabTexts().toString(), tabTexts().contains("Recording started"));
    }

    @Test
    public void viiCardMailShowsWarning() throws Exception {
        vii.start();
        connectAt(vii.port());
        idleUntil(() -> !vii.mail.clients.isEmpty());
        vii.mail.push("{\"msgid\":\"sdcard\",\"info\":{\"value\":2}}");
        View warning = tab.getView().findViewById(R.id.tv_sdcard_error);
        idleUntil(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(2, tab.device.status.sdcardState);
    }
}
