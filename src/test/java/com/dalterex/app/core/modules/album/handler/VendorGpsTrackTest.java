/*
 * Feeds recordings in several layouts through the parser that GpsDataPhraseHandler picks for a
 * device, chosen here by its soc or sp field, and checks the track lines written. track() writes
 * the bytes to a temporary video file and runs the parser with 0 as its last argument. It then
 * requires both success and a valid track file. The last test instead serves an NMEA file from a
 * local CameraStandIn and has OuliSpGpsParser download and convert it.
 */
package com.dalterex.app.core.modules.album.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.album.handler.parser.OuliSpGpsParser;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.CameraStandIn;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recordings of the iCatch SoC, Botai and Ouli cameras: their parsers write the track file (Ouli's from the NMEA file it fetches from the camera). */
@RunWith(RobolectricTestRunner.class)
public class VendorGpsTrackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File track(Device dev, byte[] video) throws Exception {
        File mp4 = tmp.newFile("REC0001.MP4");
        File txt = new File(tmp.getRoot(), "REC0001.txt");
        Files.write(mp4.toPath(), video);
        assertTrue(GpsDataPhraseHandler.getParser(dev).phaserLocalFile(mp4.getPath(), txt.getPath(), 0));
        assertTrue(GpsDataPhraseHandler.isGpsTxtValid(txt.getPath()));
        return txt;
    }

    private static String icatch(String month, String lat) {
        return "{\"Head\":1,\"MYear\":\"2024\",\"MMonth\":\"" + month + "\",\"MDay\":\"17\",\"MHour\":\"10\","
                + "\"MMinute\":\"03\",\"MSecond\":\"04\",\"NS\":\"N\",\"OLatitude\":\"" + lat + "\",\"EW\":\"E\","
                + "\"OLongitude\":\"114.0579\",\"Speed\":\"10\",\"GsensorX\":\"1\",\"GsensorY\":\"2\",\"GsensorZ\":\"3\"}";
    }

    @Test
    public void iCatchJsonBlocksBecomeLinesInKmPerHour() throws Exception {
        ByteBuffer ts = ByteBuffer.allocate(200000);
        ts.position(1000);
        // The JSON blocks sit at scattered offsets among zero bytes, so the parser must find each
        // one in the stream; the month-13 block is dropped.
        ts.put(icatch("05", "22.5431").getBytes(StandardCharsets.US_ASCII));
        ts.position(50000);
        ts.put(icatch("13", "1").getBytes(StandardCharsets.US_ASCII));
        ts.position(90000);
        ts.put(icatch("05", "22.5432").getBytes(StandardCharsets.US_ASCII));
        Device dev = new Device();
        dev.soc = "iCatch";

        // Speed 10 is multiplied by 1.852 as a float, the knots-to-km/h factor, and the expected
        // text uses Float's own string for that product. The latitude keeps its input text.
        assertEquals(Arrays.asList(
                "2024/05/17 10:03:04 N:22.5431 E:114.0579 " + 10 * 1.852f + " km/h x:1 y:2 z:3 - - -",
                "2024/05/17 10:03:04 N:22.5432 E:114.0579 " + 10 * 1.852f + " km/h x:1 y:2 z:3 - - -"),
                Files.readAllLines(track(dev, ts.array()).toPath()));
    }

    @Test
    public void iCatchBlockAcrossTheReadChunkIsKept() throws Exception {
        ByteBuffer ts = ByteBuffer.allocate(200000);
        ts.position(1000);
        ts.put(icatch("05", "22.5431").getBytes(StandardCharsets.US_ASCII));
        // The second block starts 100 bytes before offset 188000, so it crosses that offset, and
        // both blocks must still come out.
        ts.position(188000 - 100);
        ts.put(icatch("05", "22.5432").getBytes(StandardCharsets.US_ASCII));
        Device dev = new Device();
        dev.soc = "iCatch";

        assertEquals(2, Files.readAllLines(track(dev, ts.array()).toPath()).size());
    }

    @Test
    public void botaiTrailingBlocksAreReadUntilAnIndexGoesBack() throws Exception {
        String[] lines = {"2024/05/17 10:03:04 N:22.5431 E:114.0579 36.5 km/h", "GPS NO FIX",
                "2024/05/17 10:03:05 N:22.5432 E:114.0579 36.5 km/h", "2024/05/17 10:03:06 N:1 E:1", "2024/05/17 10:03:07 N:1 E:1"};
        // The fourth index, 1, is lower than the one before it, so reading stops there and the
        // fifth record is never read.
        int[] index = {1, 2, 3, 1, 5};
        // Each record takes a 132-byte slot from byte 500: a little-endian int index, then the
        // ASCII line padded with zeros.
        ByteBuffer file = ByteBuffer.allocate(500 + 132 * 5).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 5; i++) {
            file.position(500 + 132 * i);
            file.putInt(index[i]).put(lines[i].getBytes(StandardCharsets.US_ASCII));
        }
        Device dev = new Device();
        dev.sp = "BOTAI";

        // Of the records read, the no-position line is dropped and the other two gain an "SP:"
        // prefix carrying the device's sp value.
        assertEquals(Arrays.asList("SP:BOTAI " + lines[0], "SP:BOTAI " + lines[2]),
                Files.readAllLines(track(dev, file.array()).toPath()));
    }

    @Test
    public void ouliNmeaFileFromTheCameraJoinsRmcGgaAndGsensorLines() throws Exception {
        CameraStandIn cam = new CameraStandIn();
        // Port 0 lets CameraStandIn take any free port; its host then goes into the device.
        cam.start(0);
        cam.addFile("/SD/Normal/F/FILE0001.NMEA", String.join("\n",
                "$GPRMC,100304.000,A,2232.5860,N,11403.4740,E,10.0,90.0,170524,,,A*00",
                "$GPGGA,100304.000,2232.5860,N,11403.4740,E,1,8,1.0,36.5,M,0,M,,*00",
                "$GSENSORD,0.1,0.2,0.3",
                "$GPRMC,100305.000,V,,,,,,,170524,,,N*00",
                "$GSENSORD,0.4,0.5,0.6",
                "$GPRMC,100306.000,A,2232.5920,N,11403.4740,E,0,90.0,170524,,,A*00",
                "$GPRMC,100307.000,A,2232.5980,N,11403.4740,E,0,90.0,170524,,,A*00").getBytes(StandardCharsets.US_ASCII), "");
        Device dev = new Device();
        dev.ipAddrStr = cam.host();
        VTrack track = new VTrack("/SD/Normal/F/FILE0001.MP4");
        // The track's local directory must exist before the download writes into it.
        new File(track.localUrl).getParentFile().mkdirs();
        try {
            assertTrue(new OuliSpGpsParser().phraseHttpTxt(dev, track));
        } finally {
            cam.stop();
        }

        // Only RMC sentences with status A become lines, so the void one at 10:03:05 is skipped.
        // The line for 10:03:06 still carries the GGA altitude and the sensor values 0.1, 0.2 and
        // 0.3, not the 0.4 set read after the void sentence. Coordinates stay in degree-minute
        // text.
        assertEquals(Arrays.asList(
                "2024/05/17 10:03:04 N:2232.5860 E:11403.4740 " + 10 * 1.852f + " km/h 90.0 36.5 - x:0.1 y:0.2 z:0.3",
                "2024/05/17 10:03:06 N:2232.5920 E:11403.4740 0.0 km/h 90.0 36.5 - x:0.1 y:0.2 z:0.3"),
                Files.readAllLines(new File(track.localUrl).toPath()));
        // Reading the track back converts 2232.5860 to 22 + 32.586/60 = 22.5431 decimal degrees.
        assertEquals(22.5431, track.getGnrmcs(false).get(0).latlng.lat, 1e-9);
        track.delete();
    }
}
