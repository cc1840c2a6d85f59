package com.dalterex.app.core.modules.album.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gps.GpsData;

/**
 * Track of a video on a device that writes one GPS file per day (/SD/GPS/yyyyMMdd.txt); the video's
 * lines are cut out of the downloaded day file. Times are in seconds.
 */
public class DayVTrack extends VTrack {
    public final long startTime;
    public final long endTime;
    public final String dayGpsFileName;
    public final String localDayGpsFilePath;

    public DayVTrack(String videoUrl, long startTime, long endTime) {
        super(videoUrl);
        this.startTime = startTime;
        this.endTime = endTime;
        this.dayGpsFileName = dayName("yyyyMMdd") + ".txt";
        this.localDayGpsFilePath = getTrackDir() + "day_" + dayGpsFileName;
    }

    private String dayName(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(startTime * 1000));
    }

    /** Alternate remote name of the day file. */
    public String getRemoteName2() {
        return dayName("yyyy_MM_dd") + ".txt";
    }

    public boolean isLocalDayGpsFileNameExist() {
        return new File(localDayGpsFilePath).exists();
    }

    /** Today's file is still growing on the device, so a local copy of it is dropped. */
    public void deleteDayFile() {
        if (dayName("yyyyMMdd").equals(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()))) {
            new File(localDayGpsFilePath).delete();
        }
    }

    /** Writes the day file's lines that fall within the video's time span to the track file. */
    public boolean parseVideoGpsFile() {
        int count = 0;
        new File(localUrl).getParentFile().mkdirs();
        try (BufferedReader reader = new BufferedReader(new FileReader(localDayGpsFilePath));
             FileWriter writer = new FileWriter(localUrl)) {
            String line;
            while ((line = reader.readLine()) != null) {
                long t = new GpsData(line, null).timestamp / 1000;
                if (t >= startTime && t <= endTime) {
                    writer.write(line + "\n");
                    count++;
                }
            }
        } catch (Exception e) {
            count = 0;
        }
        if (count == 0) {
            delete();
        }
        return count > 0;
    }
}
