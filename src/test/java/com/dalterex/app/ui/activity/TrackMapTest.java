/*
 * Robolectric tests of the track map on the local video player for a recording with a five-point
 * GPS track. They read VerticalMapView's fields directly and advance the player by idling the main
 * looper for set spans of time. The Google adapter is used by default and the Baidu adapter under
 * the China locale. The last test points the map probe at a closed port to reach the offline map's
 * Wi-Fi prompt. clearProbe resets the probe property and the default locale after each test.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.baidu.mapapi.map.Overlay;
import com.dalterex.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dialog.ConfirmDialog;
import map.adapter.BaiduMapAdapter;
import map.adapter.GoogleMapAdapter;

/** The track map of a local video with a GPS track, and the offline map screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class TrackMapTest {

    /** Home → album tab → a recording with a five-point track, playing. */
    static LocalVideoPlayerActivity playTrackVideo(MainActivity main) throws Exception {
        // Places a recording with a five-point track and plays the first album entry.
        LocalAlbumTest.placeVideo("REC0003.MP4", 5);
        return LocalAlbumTest.playVideoAt(main, 0);
    }

    @After
    public void clearProbe() {
        // Only the offline test sets this property, but it is cleared after every test.
        System.clearProperty("map.probe.url");
        // US is the baseline the other tests use, since the China locale switches the map to
        // Baidu.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void markerAndDrivenRouteFollowThePlayer() throws Exception {
        VerticalMapView map = playTrackVideo(AppStartTest.startToHome()).findViewById(R.id.sport_vermap);
        GoogleMap google = ((GoogleMapAdapter) map.mapAdapter).googleMap;
        // After 1.5 s of playback the current point must be past the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int at = map.points.indexOf(map.currentPoint);
        assertTrue(at >= 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        int now = map.points.indexOf(map.currentPoint);
        // Two more seconds should move the marker two points, capped at the last index 4; for
        // example, point 1 moves to 3 and point 3 stops at 4.
        assertEquals(Math.min(at + 2, 4), now);
        assertTrue(google.markers.contains(map.marker.googleMarker));
        assertEquals(map.points.get(now).latlng.lat, map.marker.googleMarker.getPosition().latitude, 1e-9);
        // The marker at index 1 is expected at the first track point.
        assertEquals(map.points.get(0).latlng.lat, google.markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(2, google.polylines.size());
        assertEquals(now, map.drivenLine.googlePolyline.getPoints().size());
        assertEquals(5 - now, map.undrivenLine.googlePolyline.getPoints().size());
    }

    @Test
    public void locateButtonFitsTheCameraBackOnTheRoute() throws Exception {
        VerticalMapView map = playTrackVideo(AppStartTest.startToHome()).findViewById(R.id.sport_vermap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GoogleMap google = ((GoogleMapAdapter) map.mapAdapter).googleMap;
        // The camera is moved away to (0, 0) at zoom 3 so the locate click has to bring it back.
        google.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0, 0), 3)), 1, null);

        map.findViewById(R.id.iv_location).performClick();

        // The expected target latitude is halfway between the first and last points, with the
        // first point's longitude.
        assertEquals((map.points.get(0).latlng.lat + map.points.get(4).latlng.lat) / 2, google.camera.target.latitude, 1e-9);
        assertEquals(map.points.get(0).latlng.lng, google.camera.target.longitude, 1e-9);
    }

    @Test
    public void inChinaTheRouteIsDrawnOnTheBaiduMap() throws Exception {
        // The China locale selects the Baidu adapter; clearProbe restores the US locale
        // afterwards.
        Locale.setDefault(Locale.CHINA);
        VerticalMapView map = playTrackVideo(AppStartTest.startToHome()).findViewById(R.id.sport_vermap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<Overlay> overlays = ((BaiduMapAdapter) map.mapAdapter).baiduMap.overlays;
        int now = map.points.indexOf(map.currentPoint);
        assertTrue(now >= 2);
        assertTrue(overlays.contains(map.marker.baiduMarker));
        assertEquals(map.points.get(now).latlng.lat, map.marker.baiduMarker.getPosition().latitude, 1e-9);
        assertEquals(now, map.drivenLine.baiduPolyline.getPoints().size());
        assertEquals(5 - now, map.undrivenLine.baiduPolyline.getPoints().size());
    }

    @Test
    public void hiddenMapStaysHiddenOnTheNextVideo() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        VerticalMapView map = playTrackVideo(main).findViewById(R.id.sport_vermap);
        // Closing the map hides its layout.
        map.findViewById(R.id.mapview_btn_close).performClick();
        assertEquals(View.GONE, map.mapLayout.getVisibility());

        // A new player started with "from" 1 must open with the map still hidden and its open
        // button showing.
        VerticalMapView next = Robolectric.buildActivity(LocalVideoPlayerActivity.class,
                new Intent(main, LocalVideoPlayerActivity.class).putExtra("from", 1)).setup().get().findViewById(R.id.sport_vermap);
        assertEquals(View.GONE, next.mapLayout.getVisibility());
        assertEquals(View.VISIBLE, next.btnOpen.getVisibility());
        next.btnOpen.performClick();
        assertEquals(View.VISIBLE, next.mapLayout.getVisibility());
    }

    @Test
    public void offlineMapShowsTheLocationAndOffersWifiWhenUnreachable() throws Exception {
        // The socket binds a free port and closes at the end of the block, so nothing listens
        // there and the probe fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("map.probe.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        MainActivity main = AppStartTest.startToHome();
        LocalVideoPlayerActivity player = playTrackVideo(main);
        player.findViewById(R.id.iv_offline).performClick();
        // The offline map screen is built from the intent the player recorded, since Robolectric
        // does not launch it.
        Intent open = AppStartTest.nextStarted(player);
        OfflineGoogleMapActivity offline = Robolectric.buildActivity(OfflineGoogleMapActivity.class, open).setup().get();

        // The test waits for both the location marker and the unreachable-map dialog.
        AppStartTest.idleUntil(() -> offline.marker != null && offline.confirmDialog != null);
        VLatlng start = ((VerticalMapView) player.findViewById(R.id.sport_vermap)).points.get(0).latlng;
        GoogleMap google = ((GoogleMapAdapter) offline.map).googleMap;
        assertEquals(start.lat, google.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(start.lng, google.markers.get(0).getPosition().longitude, 1e-9);
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Confirming closes the dialog and opens the Wi-Fi settings.
        prompt.confirmView.performClick();
        assertFalse(prompt.isShowing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
    }
}
