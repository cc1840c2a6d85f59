package com.dalterex.app.core.modules.album.model;

public class RemoteVideo extends RemoteFile {
    /** Recording start and end, in seconds. */
    public long startTime;
    public long endTime;
    /** seconds */
    public long duration;
    /** Paths of the video's GPS track and gyro (AR) files on the camera, when it names them. */
    public String gpsPath;
    public String gyroPath;

    public RemoteVideo() {
        mediaType = 2;
    }
}
