package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import app.soc.DeviceTypeChecker;
import gps.GpsData;

/**
 * The GPS track text file of one video, kept under the track folder by the video's name.
 */
public class VTrack {
    /** Overlay refresh interval in ms while playing a video with a track. */
    public static final int REFRESH_FRAME_NORMAL = 200;

    /** Track file name, e.g. "FILE0001.txt" for ".../FILE0001.MP4". */
    public String name;
    public String localUrl;
    public String associaVideoUrl;
    /** Where the points came from: 1 the camera, 2 the phone. */
    public int gpsSource = 1;

    public VTrack(String videoUrl) {
        this.associaVideoUrl = videoUrl;
        // a GoPlus camera's playback stream has no path, so no track
        String fileName = videoUrl == null ? "" : new File(videoUrl).getName();
        int dot = fileName.lastIndexOf('.');
        this.name = (dot > 0 ? fileName.substring(0, dot) : fileName) + ".txt";
        this.localUrl = getTrackDir() + name;
    }

    public static String getTrackDir() {
        return new File(StorageMgr.USER_AR_PATH).getParent() + "/track/";
    }

    /** A day track for devices that keep one GPS file per day, otherwise a track per video. */
    public static VTrack newVTrack(Device dev, String remoteUrl, long startTime, long endTime) {
        if (DeviceTypeChecker.isAllowedType(dev) && !DeviceTypeChecker.isGpsTrackType(dev)) {
            return new DayVTrack(remoteUrl, startTime, endTime);
        }
        return new VTrack(remoteUrl);
    }

    public String getRemoteUrlNoExt() {
        int dot = associaVideoUrl.lastIndexOf('.');
        return dot > associaVideoUrl.lastIndexOf('/') ? associaVideoUrl.substring(0, dot) : associaVideoUrl;
    }

    public boolean exist() {
        return new File(localUrl).exists();
    }

    public boolean delete() {
        return new File(localUrl).delete();
    }

    /**
     * Reads the track file's points in order.
     *
     * @param withoutFix also keep points that have a time but no position
     */
    public List<GpsData> getGnrmcs(boolean withoutFix) {
        List<GpsData> points = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(localUrl))) {
            GpsData last = null;
            String line;
            while ((line = reader.readLine()) != null) {
                GpsData point = new GpsData(line, last);
                if (point.isValid() && (withoutFix || point.status == 1)) {
                    points.add(point);
                    last = point;
                }
            }
        } catch (Exception e) {
            // no track file: no points
        }
        return points;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VTrack && name.equals(((VTrack) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
