/*
 * Chooses a GPS parser for a device and uses it to write a video's GPS track into a local text
 * file. The video can be a local file or a camera file read over HTTP. getParser checks the
 * device's soc field first, then its sp field, and falls back to the MP4 box parser. Both extract
 * methods create the track folder before parsing. isGpsTxtValid then checks a written file for any
 * usable line.
 */
package com.dalterex.app.core.modules.album.handler;

import com.dalterex.app.core.modules.album.handler.parser.BotaiSpGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.ICatchSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.IGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.Mp4BoxGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.ParserUtils;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import app.download.HttpDownloader;
import app.download.HttpTask;
import util.Logger;

/**
 * Picks the GPS parser for a device and extracts a video's track into its track file.
 */
public class GpsDataPhraseHandler {
    private static final String TAG = "GpsDataPhraseHandler";

    /**
     * The soc match wins over the sp match, so a device with soc "ICATCH" and sp "botai" gets
     * ICatchSocGpsParser; a null device gets Mp4BoxGpsParser.
     */
    public static IGpsParser getParser(Device dev) {
        if (dev != null && "iCatch".equalsIgnoreCase(dev.soc)) {
            return new ICatchSocGpsParser();
        }
        if (dev != null && "BOTAI".equalsIgnoreCase(dev.sp)) {
            return new BotaiSpGpsParser();
        }
        return new Mp4BoxGpsParser();
    }

    /** A month 1-12 and a day 1-31. */
    public static boolean isLineDataValid(int month, int day) {
        // Both ranges are inclusive and independent, so month 2 with day 31 still passes.
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }

    /** The track file holds at least one valid GPS line (or vendor line). */
    public static boolean isGpsTxtValid(String path) {
        // Returns true at the first matching line. An empty file gives false, and a missing or
        // unreadable file is logged and also gives false.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(IGpsParser.GPS_LINE_SP_FLAG) || ParserUtils.isGpsLineValid(line)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return false;
    }

    public boolean phraseLocalVideoFile(Device dev, String videoPath, VTrack track, int totalSecs) {
        new File(track.localUrl).getParentFile().mkdirs();
        boolean ok = getParser(dev).phaserLocalFile(videoPath, track.localUrl, totalSecs);
        // A failed parse removes the file at track.localUrl, so no track file is left for that
        // video.
        if (!ok) {
            track.delete();
        }
        return ok;
    }

    public boolean phaserHttpVideoFile(Device dev, String httpUrl, String localUrl) {
        new File(localUrl).getParentFile().mkdirs();
        HttpDownloader downloader = new HttpDownloader();
        HttpTask connection = null;
        try {
            connection = downloader.openConnection2(httpUrl);
            // The parser gets the open connection plus an empty byte array and zero. A failure to
            // open or to parse is logged and reported as false.
            return getParser(dev).phaserHttpFile(connection, new byte[0], 0, httpUrl, localUrl);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return false;
        } finally {
            // Runs on every path, so the connection opened here is handed back to the downloader
            // once the parser returns or throws.
            downloader.closeConnection(connection);
        }
    }
}
