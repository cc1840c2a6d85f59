/*
 * Builds minimal MP4 files byte by byte and checks that the parser chosen for a device turns their
 * GPS records into a text track. box() frames a payload with its size and type, and record() lays
 * out one little-endian camera record. gpsVideo() places an index box inside moov, and its offset
 * and length pairs point into a trailing free box that holds the records. Each test writes such a
 * file, runs phaserLocalFile on it and reads back the track lines.
 */
package com.dalterex.app.core.modules.album.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.camera.model.Device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recording with a GPS index box under moov: the device's parser writes the track file. */
@RunWith(RobolectricTestRunner.class)
public class Mp4GpsTrackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static byte[] box(String type, byte[] payload) {
        // The size is written big-endian, the ByteBuffer default, and counts the 8-byte header: a
        // 12-byte payload gives a 20-byte box.
        return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(payload).array();
    }

    /** One record as the camera writes it: date and time from byte 16, then 8-byte slots. */
    public static byte[] record(int month, double lat, double lon) {
        ByteBuffer b = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
        b.position(16);
        b.putInt(2024).putInt(month).putInt(17).putInt(2).putInt(3).putInt(4);
        // The date fields fill bytes 16 to 39. From byte 40 come a hemisphere letter, the
        // latitude, a hemisphere letter and the longitude, each in an 8-byte slot, so later tests
        // can patch day and hour at bytes 24 and 28.
        b.putLong('N').putDouble(lat).putLong('E').putDouble(lon);
        b.putDouble(36.5).putDouble(12).putDouble(90).putLong(1);
        b.putDouble(0.1).putDouble(0.2).putDouble(0.3);
        return b.array();
    }

    private File video(byte[]... records) throws Exception {
        File f = tmp.newFile("REC0001.MP4");
        Files.write(f.toPath(), gpsVideo(records));
        return f;
    }

    /** A minimal MP4 whose moov holds the GPS index box pointing at the records. */
    public static byte[] gpsVideo(byte[]... records) throws Exception {
        byte[] ftyp = box("ftyp", "isom\0\0\0\0isom".getBytes(StandardCharsets.US_ASCII));
        // The index payload is two ints (0 and the record count) plus an offset and a length for
        // each record; with three records, indexSize is 8 + 8 + 24 = 40.
        int indexSize = 8 + 8 + 8 * records.length;
        int moovSize = 8 + indexSize;
        // Offsets are absolute file positions: the records start after ftyp, moov and the free box
        // header, so the 20-byte ftyp and three records give 20 + 48 + 8 = 76.
        int dataStart = ftyp.length + moovSize + 8;
        ByteBuffer index = ByteBuffer.allocate(indexSize - 8).putInt(0).putInt(records.length);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] r : records) {
            index.putInt(dataStart + data.size()).putInt(r.length);
            data.write(r);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(box("moov", box("gps ", index.array())));
        out.write(box("free", data.toByteArray()));
        return out.toByteArray();
    }

    @Test
    public void writesOneLinePerValidRecordInLocalTime() throws Exception {
        // The month-13 record is invalid, so three records yield two lines.
        File mp4 = video(record(5, 22.5431, 114.0579), record(13, 1, 1), record(5, 22.5432, 114.058));
        File track = new File(tmp.getRoot(), "REC0001.txt");

        assertTrue(GpsDataPhraseHandler.getParser(new Device())
                .phaserLocalFile(mp4.getPath(), track.getPath(), 60));

        List<String> lines = Files.readAllLines(track.toPath());
        assertEquals(2, lines.size());
        // The record holds hour 2 and the line shows 10, an eight-hour shift to local time.
        assertEquals("2024/05/17 10:03:04 N:22.543100 E:114.057900 36.50 km/h x:0.100 y:0.200 z:0.300 A:12.0 H:90.0 -",
                lines.get(0));
        assertTrue(GpsDataPhraseHandler.isGpsTxtValid(track.getPath()));
    }

    @Test
    public void lateUtcHourMovesToNextLocalDay() throws Exception {
        byte[] late = record(5, 22.5431, 114.0579);
        // Setting day 31 and hour 20 at bytes 24 and 28 means the same eight-hour shift crosses
        // into 1 June.
        ByteBuffer.wrap(late).order(ByteOrder.LITTLE_ENDIAN).putInt(24, 31).putInt(28, 20);
        File track = new File(tmp.getRoot(), "REC0001.txt");

        assertTrue(GpsDataPhraseHandler.getParser(new Device())
                .phaserLocalFile(video(late).getPath(), track.getPath(), 60));

        assertTrue(Files.readAllLines(track.toPath()).get(0).startsWith("2024/06/01 04:03:04 "));
    }

    @Test
    public void videoWithoutGpsBoxGivesNoTrack() throws Exception {
        File mp4 = tmp.newFile("plain.mp4");
        Files.write(mp4.toPath(), box("ftyp", "isom\0\0\0\0".getBytes(StandardCharsets.US_ASCII)));
        // A parser is returned even for a null device; it reports false when moov has no GPS box.
        assertFalse(GpsDataPhraseHandler.getParser(null)
                .phaserLocalFile(mp4.getPath(), new File(tmp.getRoot(), "t.txt").getPath(), 60));
    }
}
