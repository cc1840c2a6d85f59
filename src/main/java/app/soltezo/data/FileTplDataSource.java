/*
 * Plays back data stored for a recorded video. reload reads the GPS track, cached AR lane and car
 * detections, and a lane series, then sets the three validity flags. attachPlayer builds the
 * presenter and sets baseTime from the first GPS point, or else from the lane series start.
 * getFrame maps a playback time to GPS, AR and lane data with forward scans whose cursors reset
 * when time moves back. getFrame needs attachPlayer first, because the presenter is created there.
 */
package app.soltezo.data;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ar.CarArVideoParser;
import app.ar.CarDetUtils;
import gps.GpsData;
import lane.ArDataStore;
import player.VideoPlayer;
import util.StringUtils;

/**
 * 基于文件的播放数据源
 */
public class FileTplDataSource extends AbsTplDataSource {

    public Map<Integer, LaneLineData> laneLineMap = new LinkedHashMap<>();

    public Map<Integer, List<CarInfoData>> carInfoMap = new LinkedHashMap<>();

    public int laneCount = 0;
    public long lastFrameTime = 0;

    public FileTplDataSource(String path) {
        reload(path);
    }

    /** Reads the video's GPS, AR and gyro data again. */
    public void reload(String path) {
        this.track = new VTrack(path);

        //1、读gps
        this.gpsPoints = track.getGnrmcs(false);
        this.gpsValid = gpsPoints != null && gpsPoints.size() > 0;

        //2、读AR数据
        //如果探测视频正在进行，则不加载数据
        if (path.equalsIgnoreCase(CarArVideoParser.curAnalyzingVideoPath)) {
            arValid = true;
        } else {
            loadArData(path);
        }

        //3、找correct表里的 文本数据
        this.laneData = ArDataStore.load(StorageMgr.USER_AR_PATH, path);
        //读出数据 并判断正确性
        gyroValid = this.laneData != null && this.laneData.frameCount > 0;

    }

    @Override
    public DefaultDataPresenter getFrame(long mSec, boolean forceRefresh) {
        presenter.forceRefresh = forceRefresh;

        //更新基本信息
        if (this.gpsValid) {

            //更新GPS信息
            //获得最近的frameIndex
            long gpsTime = mSec + baseTime;

            // Playback time is shifted by baseTime into GPS time. A backward seek restarts the
            // search from the first point; otherwise the search resumes at currentIndex.
            if (gpsTime < lastTime) {
                currentIndex = 0;
            }
            lastTime = gpsTime;
            int frameIndex = currentIndex;
            GpsData point = null;
            // Finds the first point at or after the wanted time, e.g. gpsTime 5000 with points at
            // 4000 and 6000 selects index 1. If no point qualifies, frameIndex stays at
            // currentIndex while point holds the last one scanned.
            for (int i = currentIndex; i < gpsPoints.size(); i ++) {
                point = gpsPoints.get(i);
                if (point.timestamp >= gpsTime) {
                    frameIndex = i;
                    break;
                }
            }
            // Index 0 always counts as changed, so the first point is pushed even before the
            // cursor moves.
            boolean needUpdate = frameIndex != currentIndex || frameIndex == 0;
            if (needUpdate) {
                currentIndex = frameIndex;
                presenter.updatePoint(point);
            }
            //显示gps还需要赋值这个
            presenter.showGps = needUpdate || forceRefresh;
        }


        if (this.arValid) {
            presenter.currentTime = mSec;

            // AR frames are keyed 0 to n-1 in laneLineMap; a backward seek restarts from key 0.
            if (mSec < laneTime) {
                laneIndex = 0;
            }
            laneTime = mSec;

            long frameIndex = laneIndex;
            boolean needUpdate = false;
            // Walks pairs of neighbouring frames a and b until mSec lies after a and at or before
            // b. Within 500 ms before b, b and its cars are shown. More than 1000 ms after a, the
            // lane and cars are cleared. Otherwise the old values stay, e.g. a at 1000, b at 1800
            // and mSec 1200 change nothing.
            while (frameIndex < this.laneLineMap.size() - 1) {
                LaneLineData aLane = this.laneLineMap.get((int) frameIndex);
                if (mSec < aLane.getTimeMs()) {
                    break;
                }
                frameIndex ++;
                LaneLineData bLane = this.laneLineMap.get((int) frameIndex);
                if (mSec <= aLane.getTimeMs() || mSec > bLane.getTimeMs()) {
                    continue;
                }
                if (bLane.getTimeMs() - mSec <= 500) {
                    //有效范围内，使用后一帧数据
                    laneIndex = frameIndex;
                    presenter.laneLine = bLane;
                    presenter.carInfos = this.carInfoMap.get((int) frameIndex);
                    needUpdate = true;
                } else if ((mSec - aLane.getTimeMs()) > 1000) {//前后帧相隔太多，不显示数据
                    presenter.laneLine = null;
                    presenter.carInfos = null;
                    needUpdate = true;
                }
                break;
            }

            //显示车辆数据还需要赋值这个
            presenter.showCarInfo = needUpdate || forceRefresh;
        }


        if (this.gyroValid) {
            // Frame position in the lane series, e.g. 30 fps at 2500 ms gives frame 75.
            int pos = (int)(laneData.frameRate * mSec / 1000);
            boolean needUpdate = pos != lastArIndex || pos <= 0;
            if (needUpdate) {
                lastArIndex = pos;
                presenter.updateLane(laneData, pos);
            }
            //显示车道帧数据还需要赋值这个
            presenter.showLaneInfo = needUpdate || forceRefresh;
        }
        // Tells the view whether this call repeats the previous playback time.
        presenter.sameTimestamp = lastFrameTime == mSec;
        lastFrameTime = mSec;
        return presenter;
    }

    @Override
    public void release() {
    }

    @Override
    public void attachPlayer(VideoPlayer mPlayer) {
        this.presenter = new DefaultDataPresenter(this);
        if (this.gpsValid) {

            // The GPS start time wins over the lane series start when both exist; detectRace also
            // rewrites the race timestamps here.
            this.baseTime = gpsPoints.get(0).timestamp;

            presenter.detectRace(this.gpsPoints);
        } else if (this.gyroValid){
            this.baseTime = laneData.startTime;
        }
        presenter.startTime = baseTime;
    }

    @Override
    public int getFrameInterval() {
        // AR data gets the shortest interval and race playback the next. This reads presenter, so
        // it needs attachPlayer first.
        if (laneLineMap.size() > 0) {
            return 70;
        }
        if (presenter.hasRaceData) {
            return 100;
        }
        return VTrack.REFRESH_FRAME_NORMAL;
    }

    public long baseTime;

    /**
     * 已缓存数据对应的视频路径
     */
    public String cachedPath;

    public final boolean isCached(String videoPath) {
        // A cache hit needs the same path and at least one filled map.
        return StringUtils.isNotEmpty(videoPath) && videoPath.equals(cachedPath)
                && (laneLineMap.size() > 0 || carInfoMap.size() > 0);
    }

    public void loadArData(String videoPath) {
        if (isCached(videoPath)) return;

        if (! videoPath.equalsIgnoreCase(CarArVideoParser.curAnalyzingVideoPath)) {
            //如果与当前正在探测的视频相同，则不加载数据
            this.laneCount = CarDetUtils.loadDataFromCache(StorageMgr.USER_AR_PATH, videoPath, this.laneLineMap, this.carInfoMap);
            if (this.laneCount > 0) {
                arValid = true;
            } else {
                arValid = false;
            }
        }

    }

}
