package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.report.SelectVideoCoverActivity;
import com.dalterex.app.ui.widget.player.PlayViewLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import app.tpl.DataStyleTplMgr;
import cloud.CloudStandIn;
import model.DataTpl;

/** Local player → editor: export, share, sport-data templates; the report cover picker. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {
    /**
     * One type-1 widget with id "speed" at x 40, y 900.
     */
    static final String BASIC_TPL = "{\"id\":1,\"name\":\"Basic\",\"widgets\":[{\"type\":1,\"id\":\"speed\",\"x\":40,\"y\":900}]}";
    /**
     * Stays null unless a test starts a cloud, so tearDown stops it only when set.
     */
    CloudStandIn cloud;

    @After
    public void tearDown() {
        // Clears the shared template manager so the next test's templates are not read through
        // this one's instance.
        DataStyleTplMgr.instance = null;
        if (cloud != null) {
            cloud.stop();
        }
    }

    static void writeTpl(String tag, String json) throws Exception {
        // One folder per tag holds that template's description file. The JSON is written as UTF-8,
        // and mkdirs does nothing if the folder already exists.
        File dir = new File(DataStyleTplMgr.getInstance().tplDir, tag);
        dir.mkdirs();
        Files.write(new File(dir, DataStyleTplMgr.DFT_DES_FILE).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A 20 s recording with a GPS track in the album (the host's media retriever knows its length). */
    static File placeVideo(String name) throws Exception {
        String path = new File(StorageMgr.USER_IMG_PATH, name).getPath();
        // The duration is keyed by this exact path, built from USER_IMG_PATH the way the album
        // file is placed. The editor's crop range therefore spans 20000 ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        return LocalAlbumTest.placeVideo(name, 2);
    }

    /** Home → album → the video's player → edit. */
    static VideoEditActivity openEditor(MainActivity main, File video) throws Exception {
        // Clicks the first album entry, taken to be the video just placed.
        LocalAlbumTest.openAlbumTab(main).getChildAt(0).performClick();
        LocalVideoPlayerActivity player = Robolectric.buildActivity(LocalVideoPlayerActivity.class,
                AppStartTest.nextStarted(main)).setup().get();
        // The edit button is pressed only after the player has switched its current view to the
        // play layout.
        AppStartTest.idleUntil(() -> player.currentView instanceof PlayViewLayout);
        player.editLayout.performClick();
        Intent edit = AppStartTest.nextStarted(player);
        assertEquals(video.getPath(), edit.getStringExtra(VideoEditActivity.KEY_SRC_VIDEO_PATH));
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        // Runs work that the editor's setup posted to the main looper before the test reads its
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void exportWithMusicMakesNewAlbumFileAndOpensShare() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        writeTpl("basic", BASIC_TPL);
        File video = placeVideo("REC0010.mp4");
        VideoEditActivity editor = openEditor(main, video);
        // cropEnd - cropStart = 20000, the whole registered duration.
        assertEquals(20000, editor.cropEnd - editor.cropStart);
        editor.intoMusicLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the second music row. Done confirms it, and its title then labels the music entry.
        editor.musicRecycler.getChildAt(1).performClick();
        editor.panelDoneButton.performClick();
        assertEquals("Sunday's Child", editor.intoMusicText.getText().toString());

        // Finishing exports the edit and starts the share screen with the output path.
        editor.allDoneView.performClick();
        Intent share = AppStartTest.nextStarted(editor);

        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra(VideoShareActivity.KEY_SHARE_VIDEO_PATH));
        assertNotEquals(video, out);
        // The output is a new file with the same bytes as the source; the test asserts both.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(out.toPath()));
        LocalAlbumTest.clickText(main.findViewById(R.id.main_tabs), "Camera");
        // Two album entries: the source video and the exported one.
        assertEquals(2, LocalAlbumTest.openAlbumTab(main).getChildCount());
        VideoShareActivity shareScreen = Robolectric.buildActivity(VideoShareActivity.class, share).setup().get();
        RecyclerView targets = shareScreen.findViewById(R.id.share_type_recyclerview);
        assertTrue(targets.getAdapter().getItemCount() > 0);
    }

    @Test
    public void climbWidgetAddsTheRiseOfTheTrack() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        // A single widget keyed "up_altitude", which the editor fills from the track.
        writeTpl("basic", "{\"id\":1,\"name\":\"Basic\",\"widgets\":[{\"type\":1,\"key\":\"up_altitude\",\"x\":40,\"y\":900}]}");
        VideoEditActivity editor = openEditor(main, placeVideo("REC0013.MP4"));

        // the track's two points: 100 m, then 105 m a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The track rises from 100 m to 105 m, so after 2 s of idling the widget reads 105 - 100 =
        // "5.0m".
        assertEquals("5.0m", ((TextView) editor.watermarkLayout.widgets.get(0)).getText().toString());
    }

    /** The cloud's zip of the sport template with these widgets. */
    static byte[] sportZip(String widgets) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The archive has one entry, sport/ plus the description file name, holding a Sport
        // template with id 0 and the given widgets.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("sport/" + DataStyleTplMgr.DFT_DES_FILE));
            out.write(("{\"id\":0,\"name\":\"Sport\",\"widgets\":[" + widgets + "]}").getBytes(StandardCharsets.UTF_8));
        }
        // Read only after try-with-resources has closed the ZipOutputStream, which finishes the
        // archive; earlier bytes would form an incomplete zip.
        return zip.toByteArray();
    }

    /** From the app's start, the editor on video with its template panel open: the sport template (on the cloud) first. */
    VideoEditActivity openSportTemplates(String video) throws Exception {
        MainActivity main = AppStartTest.startToHome();
        writeTpl("basic", BASIC_TPL);
        writeTpl("sport", "{\"id\":0,\"name\":\"Sport\",\"kind\":2,\"url\":\"" + cloud.url() + "/tpl/sport.zip\"}");
        VideoEditActivity editor = openEditor(main, placeVideo(video));
        // Opens the template panel so tplRecycler holds the template rows.
        editor.tplButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void cloudTemplateDownloadsAndApplies() throws Exception {
        cloud = new CloudStandIn();
        cloud.start(0);
        cloud.files.put("/tpl/sport.zip", sportZip("{\"type\":1,\"id\":\"speed\",\"x\":40,\"y\":900},"
                + "{\"type\":2,\"id\":\"alt\",\"x\":40,\"y\":800}"));
        VideoEditActivity editor = openSportTemplates("REC0011.MP4");
        // The sport template is expected to be the first entry in the list.
        DataTpl sport = editor.tplList.get(0);
        // The first click downloads the zip. The wait ends once both widgets are loaded, and kind
        // has become 1 by then.
        editor.tplRecycler.getChildAt(0).performClick();
        AppStartTest.idleUntil(() -> sport.widgetStyles.size() == 2);
        assertEquals(1, sport.kind);
        // The second click selects the now downloaded template, and Done applies it to the
        // watermark layout.
        editor.tplRecycler.getChildAt(0).performClick();
        editor.panelDoneButton.performClick();

        assertEquals(sport, editor.watermarkLayout.dataTpl);
        assertEquals(2, editor.watermarkLayout.widgets.size());
        // The chosen template's tag is saved in preferences.
        assertEquals("sport", PreferenceStore.getString("data_tpl_cur_code_tagstring", ""));
    }

    @Test
    public void failedTemplateDownloadSaysSoAndCanBeRetried() throws Exception {
        cloud = new CloudStandIn();
        cloud.start(0);
        VideoEditActivity editor = openSportTemplates("REC0012.MP4");
        DataTpl sport = editor.tplList.get(0);
        // the server has no file yet
        editor.tplRecycler.getChildAt(0).performClick();
        AppStartTest.idleUntil(() -> ShadowToast.showedToast("Setting failed"));
        assertTrue(ShadowToast.showedToast("Setting failed"));

        cloud.files.put("/tpl/sport.zip", sportZip("{\"type\":1,\"id\":\"speed\",\"x\":40,\"y\":900}"));
        // With the zip now on the cloud, the same click retries the download, and kind changes to
        // 1 once it succeeds.
        editor.tplRecycler.getChildAt(0).performClick();
        AppStartTest.idleUntil(() -> sport.kind == 1);
        assertEquals(1, sport.kind);
    }

    @Test
    public void coverPickerGrabsFrameAndPreviewsIt() throws Exception {
        AppStartTest.startToHome();
        File video = placeVideo("REC0012.MP4");
        // Registers a 32×18 frame for this video at time 1, so the screenshot button has a frame
        // to grab.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent().putExtra(SelectVideoCoverActivity.KEY_SRC_VIDEO_PATH, video.getPath());
        SelectVideoCoverActivity picker = Robolectric.buildActivity(SelectVideoCoverActivity.class, intent).setup().get();

        picker.screenshotButton.performClick();

        assertEquals(1, picker.thumbAdapter.getItems().size());
        // The thumbnail's label holds the saved frame's file path, which must exist on disk.
        String frame = picker.thumbAdapter.getItems().get(0).label;
        assertTrue(new File(frame).exists());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = picker.findViewById(R.id.rv_select_thumb);
        // Tapping the thumbnail opens the image pager with an "imgs_extr" array that holds only
        // that frame's path.
        frames.getChildAt(0).findViewById(R.id.iv_video_thumb_image).performClick();
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(LocalImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        assertArrayEquals(new String[]{frame}, preview.getStringArrayExtra("imgs_extr"));
    }
}
