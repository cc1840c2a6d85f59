/*
 * Places files on the phone the way the app saves them and then drives the album tab. A photo is
 * written as a JPEG into StorageMgr.USER_IMG_PATH and registered with newFileSave. A video is
 * built from generated GPS records, parsed for its track, then registered. Tests open the grid and
 * its local preview, video player, share chooser, MOV-to-MP4 conversion, event-only playlist and
 * PiP player. Robolectric does not launch started activities, so each test takes the next started
 * intent and builds the activity itself. The static helpers are also used by MeTabTest.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.album.local.LocalMediaPreviewActivity;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.handler.Mp4GpsTrackTest;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.fragment.AlbumTabFragment;
import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.PlayViewPipLayout;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dialog.ConfirmDialog;

/** Home screen → album tab, on files the app saved to the phone (as a snapshot or a download leaves them). */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    /** A photo saved into the app's image folder and added to the album, as a snapshot is. */
    static File placePhoto(String name) throws Exception {
        // The file name is used as given, so a repeated name overwrites the earlier file.
        File file = new File(StorageMgr.USER_IMG_PATH, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16×9 bitmap compressed at quality 90 produces a real JPEG. Try-with-resources
            // closes the stream before newFileSave reads the file.
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DalterexSDK.getModule(AlbumService.class).localResService.newFileSave(file.getPath());
        return file;
    }

    /** A recording with GPS records one second apart, climbing 5 m each, downloaded into the image folder: its track is parsed, then it joins the album. */
    static File placeVideo(String name, int points) throws Exception {
        File file = new File(StorageMgr.USER_IMG_PATH, name);
        byte[][] records = new byte[points][];
        for (int i = 0; i < points; i++) {
            // Each record's latitude steps by 0.0001: point 0 is at 22.5431 and point 1 at
            // 22.5432.
            records[i] = Mp4GpsTrackTest.record(5, 22.5431 + i * 0.0001, 114.0579);
            // The little-endian int at byte 36 becomes the index i, and the double at byte 80
            // becomes 100 + 5·i, so point 0 gets 100 and point 1 gets 105. Each record must be at
            // least 88 bytes long, or putDouble throws IndexOutOfBoundsException.
            ByteBuffer.wrap(records[i]).order(ByteOrder.LITTLE_ENDIAN).putInt(36, i).putDouble(80, 100 + 5 * i);
        }
        Files.write(file.toPath(), Mp4GpsTrackTest.gpsVideo(records));
        // Parsing runs before newFileSave, so the track is in place by the time the album lists
        // the file.
        new GpsDataPhraseHandler().phraseLocalVideoFile(null, file.getPath(), new VTrack(file.getPath()), 60);
        DalterexSDK.getModule(AlbumService.class).localResService.newFileSave(file.getPath());
        return file;
    }

    /**
     * Depth-first search that clicks every TextView whose text equals text exactly. From a match
     * it climbs to the first ancestor with a click listener and clicks it. A matching view must
     * have such an ancestor; otherwise the climb runs past the root and fails. If nothing matches,
     * nothing is clicked.
     */
    static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** Home → album tab; the grid once laid out. */
    static LocalAlbumListLayout openAlbumTab(MainActivity main) {
        clickText(main.findViewById(R.id.main_tabs), "Album");
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1 of MainActivity.tabs is the album tab.
        LocalAlbumListLayout grid = ((AlbumTabFragment) main.tabs.get(1).getFragment()).albumListLayout;
        // An exact 1080×1920 measure and layout make the grid create its tile views, so
        // getChildCount() and getChildAt() reflect the listed files.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void albumTabListsSavedPhotoAndVideo() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        File video = placeVideo("REC0001.MP4", 2);
        // The 10 ms gap gives the photo a later save time than the video. The assertions then
        // expect the photo first and the video second.
        Thread.sleep(10);
        File photo = placePhoto("SNAP0001.jpg");

        LocalAlbumListLayout grid = openAlbumTab(main);

        assertEquals(2, grid.getChildCount());
        assertEquals(photo.getPath(), grid.files.get(0).localUrl);
        assertEquals(video.getPath(), grid.files.get(1).localUrl);
        // The two-record video's tile is expected to show a duration of "00:00".
        assertEquals("00:00", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_thumb_duration)).getText().toString());
    }

    @Test
    public void photoOpensAndIsDeletedAfterConfirming() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        File photo = placePhoto("SNAP0002.jpg");
        LocalAlbumListLayout grid = openAlbumTab(main);

        grid.getChildAt(0).performClick();
        Intent preview = AppStartTest.nextStarted(main);
        assertEquals(LocalMediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        LocalMediaPreviewActivity viewer = Robolectric.buildActivity(LocalMediaPreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.file_delete_btn_lay).getVisibility());

        viewer.findViewById(R.id.file_delete_btn_lay).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmView.performClick();
        // Idling runs the delete and the viewer's finish before the file and the activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(photo.exists());
        assertTrue(viewer.isFinishing());
        // Switching to the camera tab and back makes openAlbumTab click "Album" again, and the
        // grid is then expected to have no tiles.
        clickText(main.findViewById(R.id.main_tabs), "Camera");
        assertEquals(0, openAlbumTab(main).getChildCount());
    }

    /** Album tab → the tile at position, a video, playing in the local player. */
    static LocalVideoPlayerActivity playVideoAt(MainActivity main, int position) throws Exception {
        // The helper asserts the tile opened LocalVideoPlayerActivity. It returns only once the
        // current view is a PlayViewLayout whose player is playing.
        openAlbumTab(main).getChildAt(position).performClick();
        Intent play = AppStartTest.nextStarted(main);
        assertEquals(LocalVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        LocalVideoPlayerActivity player = Robolectric.buildActivity(LocalVideoPlayerActivity.class, play).setup().get();
        AppStartTest.idleUntil(() -> player.currentView instanceof PlayViewLayout
                && ((PlayViewLayout) player.currentView).playerLib.isPlaying());
        return player;
    }

    @Test
    public void videoPlaysWithItsGpsTrackOnTheMap() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        File video = placeVideo("REC0002.MP4", 2);
        LocalVideoPlayerActivity player = playVideoAt(main, 0);

        assertEquals(video.getPath(), ((PlayViewLayout) player.currentView).playerLib.mediaPath);
        VerticalMapView map = player.findViewById(R.id.sport_vermap);
        assertEquals(View.VISIBLE, map.getVisibility());
        // The map holds one point per GPS record placed in the video.
        assertEquals(2, map.points.size());
    }

    @Test
    public void videoIsSharedThroughTheSystemChooser() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        placeVideo("REC0005.MP4", 2);
        LocalVideoPlayerActivity player = playVideoAt(main, 0);

        player.findViewById(R.id.file_share_btn_lay).performClick();

        // The share button starts a chooser wrapping an ACTION_SEND intent. The file is shared as
        // a content Uri from the app's provider authority, not as a file path.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalterex.papago.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/REC0005.MP4"));
    }

    @Test
    public void movRecordingIsConvertedToMp4IntoTheAlbum() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        File mov = placeVideo("REC0006.MOV", 2);
        LocalVideoPlayerActivity player = playVideoAt(main, 0);

        player.findViewById(R.id.file_tomp4_lay).performClick();
        // The conversion finishes the player. The toast and the grid are then checked.
        AppStartTest.idleUntil(player::isFinishing);

        assertEquals("Converted to MP4", ShadowToast.getTextOfLatestToast());
        clickText(main.findViewById(R.id.main_tabs), "Camera");
        LocalAlbumListLayout grid = openAlbumTab(main);
        assertEquals(2, grid.getChildCount());
        String mp4 = grid.files.get(0).localUrl;
        // The converted file sits next to the MOV with a name starting "REC0006_EDIT_" and ending
        // ".mp4". Its bytes must equal the MOV's, and it is expected first in the grid.
        assertTrue(mp4, mp4.startsWith(mov.getParent() + "/REC0006_EDIT_") && mp4.endsWith(".mp4"));
        assertTrue(Arrays.equals(Files.readAllBytes(mov.toPath()), Files.readAllBytes(new File(mp4).toPath())));
    }

    @Test
    public void eventVideoPlaysAmongTheEventVideosOnly() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        placeVideo("REC0007.MP4", 2);
        // The RemoteVideo's makeType and createTime go to newDownloadVideoTransf with the file,
        // which registers it as a download.
        RemoteVideo event = new RemoteVideo();
        event.makeType = 1;
        event.createTime = 1;
        File eventFile = placeVideo("EVT0001.MP4", 2);
        DalterexSDK.getModule(AlbumService.class).localResService.newDownloadVideoTransf(event, eventFile);

        // Tile 1 is expected to be the event video. The player is then expected to get extra
        // "from" = 2 and a list holding only that file, not REC0007.
        LocalVideoPlayerActivity player = playVideoAt(main, 1);

        assertEquals(2, player.getIntent().getIntExtra("from", 0));
        assertEquals(Arrays.asList(eventFile.getPath()), player.fileList);
        assertEquals(eventFile.getPath(), ((PlayViewLayout) player.currentView).playerLib.mediaPath);
    }

    /** No first-commit screen starts the PiP player; it is started here as its list (from 4) implies. */
    @Test
    public void pipPlayerPlaysTheVideoInBothPlayers() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        File video = placeVideo("PIP0001.MP4", 2);
        LocalResService service = DalterexSDK.getModule(AlbumService.class).localResService;
        // The PiP list is filled with the stored normal videos before the activity starts, since
        // "from" = 4 makes the player read this list.
        service.pipVideoFiles = service.getDbNormalVideos();

        PipPlayerActivity pip = Robolectric.buildActivity(PipPlayerActivity.class,
                new Intent(main, PipPlayerActivity.class).putExtra("from", 4)).setup().get();
        // Only player B is waited on; player A is checked afterwards and must be playing too.
        AppStartTest.idleUntil(() -> ((PlayViewPipLayout) pip.currentView).playerLibB.isPlaying());

        PlayViewPipLayout view = (PlayViewPipLayout) pip.currentView;
        assertEquals(video.getPath(), view.playerLibA.mediaPath);
        assertEquals(video.getPath(), view.playerLibB.mediaPath);
        assertTrue(view.playerLibA.isPlaying());
    }
}
