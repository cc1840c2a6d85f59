/*
 * Holds the shared state of a source that feeds overlay data to video playback: GPS points, track,
 * lane series, the presenter, the player, and cursor fields that subclasses move forward in
 * getFrame. In the file-based subclass, attachPlayer creates the presenter, so attachPlayer must
 * run before getFrame.
 */
package app.soltezo.data;

import com.dalterex.app.core.modules.album.model.VTrack;

import java.util.List;

import util.Logger;
import gps.GpsData;
import lane.LaneLineSeries;
import player.VideoPlayer;

public abstract class AbsTplDataSource {

    public List<GpsData> gpsPoints;
    public VTrack track;

    public LaneLineSeries laneData;

    public DefaultDataPresenter presenter;

    /**
     * 播放器
     */
    public VideoPlayer player;

    public abstract DefaultDataPresenter getFrame(long mSec, boolean forceRefresh);

    /**
     * Index in gpsPoints where the next time search starts; subclasses reset it to 0 when playback
     * time moves backwards.
     */
    public int currentIndex = 0;

    public long lastTime = 0;
    public boolean gpsValid = false;
    public boolean arValid = false;
    public boolean gyroValid = false;

    public long laneIndex = 0;
    public long laneTime = 0;

    public long lastArIndex = 0;

    public abstract void release();

    public abstract void attachPlayer(VideoPlayer mPlayer);

    public abstract int getFrameInterval();

    /**
     *  是否有gps数据可以使用
     */
    public boolean isGpsDataValid(boolean print) {
        if (print) {
            Logger.info("AbsTplDataSource", "isGpsDataValid :" + gpsValid);
        }
        return gpsValid;
    }

    /**
     * 当前数据源是否有任何一种能绘制的数据
     */
    public boolean isAnyDataValid() {
        Logger.info("AbsTplDataSource", "isGpsDataValid :" + gpsValid + ",isArDataValid:" + arValid + ",isGyroDataValid:" + gyroValid);
        // The source counts as drawable when any one of the three flags is set.
        return gpsValid || arValid || gyroValid;
    }
}
