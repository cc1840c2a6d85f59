/*
 * Connects a camera whose "Camera.Menu.sp" setting reads "HCXAI" while the app runs in camaster
 * mode. The test writes a live template with a single speed widget and opens the preview. It then
 * pushes a GPS line from the camera until the preview's device reports GPS status 1, and expects
 * the widget to show "36 km/h". Teardown restores the global app mode and clears the static
 * template manager and live GPS list, so later tests see neither.
 */
package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.CameraSettingTest.connectCamera;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import camera.CameraStandIn;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.location.util.GpsUtils;
import app.tpl.DataStyleTplMgr;

/** The live preview of an HCXAI camera in a camaster build shows the camera's GPS data over the video. */
@RunWith(RobolectricTestRunner.class)
public class LiveSportOverlayTest {
    /**
     * The mode is captured when the test instance is created, before the test changes it, so
     * tearDown can put it back.
     */
    private final AppMode mode = DalterexSDK.appMode;
    private final CameraStandIn cam = new CameraStandIn();

    @After
    public void tearDown() {
        CameraSettingTest.disconnectCamera();
        cam.stop();
        DataStyleTplMgr.instance = null;
        GpsUtils.liveCheckGpsPointList.clear();
        DalterexSDK.appMode = mode;
    }

    @Test
    public void cameraGpsPushShowsSpeedOnOverlay() throws Exception {
        DalterexSDK.appMode = AppMode.camaster;
        cam.settings.put("Camera.Menu.sp", "HCXAI");
        MainActivity main = connectCamera(cam);
        // The template holds exactly one widget, keyed "speed" at x 40, y 900, which is why the
        // preview is waited on until it has one widget.
        VideoEditTest.writeTpl("live", "{\"id\":1,\"name\":\"Live\",\"widgets\":[{\"type\":1,\"key\":\"speed\",\"x\":40,\"y\":900}]}");
        CameraPreviewActivity preview = CameraSettingTest.openPreview(main);
        idleUntil(() -> preview.watermarkLayout.widgets.size() == 1);

        TextView speed = (TextView) preview.watermarkLayout.widgets.get(0);
        // the app's UDP listener starts with the connection; pushes sent before it binds are lost
        for (int i = 0; i < 5 && preview.device.status.gpsStatus != 1; i++) {
            // At most five pushes are sent, and each is followed by a wait for gpsStatus 1. The
            // pushed "36.0 km/h" is expected on the widget as "36 km/h", without the decimal.
            cam.push("GPS=2024/05/17 10:03:04 N:22.543100 E:114.057900 36.0 km/h");
            idleUntil(() -> preview.device.status.gpsStatus == 1);
        }
        idleUntil(() -> "36 km/h".equals(speed.getText().toString()));
        assertEquals("36 km/h", speed.getText().toString());
    }
}
