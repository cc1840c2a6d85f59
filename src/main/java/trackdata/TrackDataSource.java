package trackdata;

import app.soltezo.data.FileTplDataSource;

/**
 * The recorded data of a local video, as shown by its track views.
 */
public class TrackDataSource extends FileTplDataSource {

    public TrackDataSource(String videoPath) {
        super(videoPath);
    }

    /** Any sport data (GPS, AR or gyro) to draw. */
    public boolean isDataEnabled(boolean print) {
        return isAnyDataValid();
    }

    /** A GPS track to draw on the map. */
    public boolean isMapEnabled(boolean print) {
        return isGpsDataValid(print);
    }
}
