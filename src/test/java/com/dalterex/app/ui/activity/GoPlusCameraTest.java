package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.startToHome;
import static com.dalterex.app.ui.activity.AppStartTest.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.camera.GoPlusDeviceRouter;
import app.camera.GoPlusMgr;
import app.soc.ConfigUrls;
import camera.GoPlusCameraStandIn;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A GoPlus (GPCam SDK) camera, devType 7, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoPlusCameraTest {
    private final GoPlusCameraStandIn cam = new GoPlusCameraStandIn("127.0.0.1");
    private CameraTabFragment tab;
    private Device device;

    @Before
    public void connectFromCameraTab() throws Exception {
        cam.settings.put(0x9006, "V1.2.3".getBytes());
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
    public void disconnect() {
        GoPlusMgr.getInstance().disconnectDevice();
        cam.stop();
    }

    @Test
    public void cameraTabConnectsGoPlusCamera() {
        List<String> texts = new ArrayList<>();
        visibleTexts(tab.getView(), texts);
        assertTrue(texts.toString(), texts.contains("GP_CAM"));
        assertEquals(7, device.devType);
        assertTrue(tab.cameraService.deviceRouter instanceof GoPlusDeviceRouter);
        assertEquals("V1.2.3", device.innerVersion);
        // connected, the app puts the camera in record mode and starts recording
        assertEquals(0, cam.mode);
        assertTrue(cam.recording);
    }
}
