/*
 * Holds the values an overlay draws for one playback moment and derives them from GPS and lane
 * samples. detectRace scans the points once to find a race's start, end, peak speed and type, and
 * rewrites the timestamps of the race points. updatePoint then turns each sample into speed, gyro,
 * altitude, pressure and race strings in displayValues, keeping lastPoint and upAltitude between
 * calls. updateLane fills the gyro values and the lane frame from a LaneLineSeries. A data source
 * owns the presenter, sets its flags and returns it from getFrame.
 */
package app.soltezo.data;

import android.util.Log;

import com.dalterex.app.core.AppMode;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gps.GpsData;
import lane.LaneFrame;
import lane.LaneLineSeries;
import app.oem.OemUtils;
import tools.TimeFormatter;

public class DefaultDataPresenter {

    /**
     * 显示
     */
    public static final String UI_SHOW = "show";
    /**
     * 隐藏
     */
    public static final String UI_HIDE = "hide";

    /**
     * 当前使用的数据源
     */
    public AbsTplDataSource source;

    /**
     * Set by detectRace; when true, updatePoint also calls updateRace for every sample.
     */
    public boolean hasRaceData = false;
    public GpsData lastPoint;
    public float upAltitude = 0;

    //竞速类型
    public String raceType = "--";
    //竞速相关
    public boolean raceStarted = false;//是否已经开始竞速
    public boolean raceFinished = false;//竞速数据是否绘制完毕
    public long raceStartTime = 0;
    public long raceEndTime = 0;
    public float maxSpeed = 0;
    public int minValue = 0, maxValue = 0;
    public GpsData raceStartPoint;
    public GpsData raceEndPoint;
    public int raceStartIndex = 0;
    public int raceEndIndex = 0;

    //竞速相关，需要绘制在竞速UI上的数据值
    public Map<String, String> displayValues = new HashMap<>();
    /**
     * 是否是相同的时间戳
     */
    public boolean sameTimestamp;

    /**
     * 选择的时间戳
     */
    public long currentTime;
    /**
     * 速度
     */
    public float speed;
    /**
     * 显示gps数据
     */
    public boolean showGps;
    /**
     * 如果是gsensor数据，那么是否有效
     */
    public boolean altitudeValid = true;
    /**
     * 显示车辆数据
     */
    public boolean showCarInfo;
    /**
     * 车道线数据
     */
    public LaneLineData laneLine;
    /**
     * 车辆数据
     */
    public List<CarInfoData> carInfos = new ArrayList<>();
    /**
     * 显示车道帧数据
     */
    public boolean showLaneInfo;
    /**
     * 是否使当前页面无条件刷新
     */
    public boolean forceRefresh;

    /**
     * 当前的帧数
     */
    public int laneIndex = -1;

    //陀螺仪的3个数据
    public float gyroX;
    public float gyroY;
    public float gyroZ;


	/**
     * 开始时间
     */
    public long startTime;

    public DefaultDataPresenter(AbsTplDataSource source) {
        this.source = source;
    }

    /**
     * 更新竞速相关的显示数据
     */
    public final void updateRace(GpsData point) {

        // The race view switches on when a sample falls in the 1000 ms before the start, e.g. a
        // start of 50000 accepts timestamps 49000 to 49999. It finishes when the end point itself
        // arrives or time reaches raceEndTime.
        if (! raceStarted && point.timestamp >= (raceStartTime - 1000) && point.timestamp < raceStartTime) {//竞速开始即绘制整个竞速过程
            raceStarted = true;
        } else if (raceStarted && ! raceFinished && (point == raceEndPoint || point.timestamp >= raceEndTime)) {
            // Converts the slope to degrees from the altitude gained over the race distance, using
            // the start and end points found by detectRace.
            double altitude = Math.atan2(raceEndPoint.altitude - raceStartPoint.altitude , raceEndPoint.raceDistance) / 3.14 * 180;
            displayValues.put("race_slope", String.format("%.1f°", altitude));//爬坡角度
            displayValues.put("race_max_speed", String.format("%.1fkm/h", maxSpeed));//最大速度
            // Distance times 3600 over duration gives km/h for metres and milliseconds, e.g. 400 m
            // in 20000 ms gives 72.
            displayValues.put("race_avg_speed", (raceEndPoint.raceDistance * 3600 / raceEndPoint.raceDuration) +"km/h");//平均速度需要根据总距离和总时间计算
            raceFinished = true;
        }

        // Seeking back before the start window clears raceStarted, and any time before the end
        // clears raceFinished, so scrubbing rebuilds the race state.
        if (point.timestamp < raceStartTime - 1000) {//回到竞速开始之前，重置竞速状态
            raceStarted = false;
        }
        if (point.timestamp < raceEndTime) {
            raceFinished = false;
        }

        //是否绘制竞速状态,控制竞速数据界面绘制
        displayValues.put("show_race", raceStarted ? "show" : "hide");
        //是否竞速完毕，竞速绘制完毕时，显示绘制的竞速统计界面
        displayValues.put("show_race_statis", raceFinished ? "show" : "hide");
        // Live race values are refreshed only while the race runs; a zero duration shows
        // placeholders instead of a formatted time.
        if (raceStarted && ! raceFinished) {
            displayValues.put("race_type", raceType);
            displayValues.put("race_duration_center", point.raceDuration == 0 ? "--.--" : TimeFormatter.formatDuration(point.raceDuration));
            displayValues.put("race_duration", point.raceDuration == 0 ? "--.--" : TimeFormatter.formatDuration(point.raceDuration) + "s");//耗时
            displayValues.put("race_distance", point.raceDistance + "m");//米数
        }
    }

    /**
     * Scans the points in order. State 2 records the start, and a later 2 overwrites it. State 3
     * raises maxSpeed. State 4 records the end and stops the scan. Returns true only when an end
     * was found. minValue and maxValue start at 0, so they never cross 0, and no field is reset
     * between calls.
     */
    public boolean detectRace(List<GpsData> gpsPoints) {

        hasRaceData = false;
        int i = 0;
        for (GpsData p : gpsPoints) {
            minValue = Math.min(minValue, p.value);
            maxValue = Math.max(maxValue, p.value);
            if (p.raceState == 2) {//竞速开始
                raceStartTime = p.timestamp;
                raceStartIndex = i;
                raceStartPoint = p;
            } else if (p.raceState == 4) {//竞速结束
                raceEndTime = p.timestamp;
                raceEndIndex = i;
                raceEndPoint = p;
                hasRaceData = true;
                raceType = getRaceTypeName(p.raceType);
                break;
            } else if (p.raceState == 3) {//速度最大值
                maxSpeed = Math.max(maxSpeed, p.speed);
            }
            i ++;
        }

        if (hasRaceData) {
            // Sets each race point's timestamp to the start time plus its own raceDuration. This
            // changes the list the data source later searches by time. If no state-2 point came
            // first, the loop starts at index 0 with a start time of 0.
            for (int m = raceStartIndex; m <= raceEndIndex; m ++) {
                GpsData po = gpsPoints.get(m);
                po.timestamp = raceStartTime + po.raceDuration;//用开始时间加耗时重新计算时间戳
                Log.v("DefaultDataPresenter", String.valueOf(po.timestamp));
            }
        }
        return hasRaceData;
    }

    public void updatePoint(GpsData point) {

        //速度
        speed = point.speed;

        this.altitudeValid = point.isGsensorValid();
        //陀螺仪
        gyroX = (point.gyroX);
        gyroY = (point.gyroY);
        gyroZ = (point.gyroZ);

        // -999 hides both altitude fields, -1 shows placeholders, and any other value is shown and
        // may add to the climb total.
        if (point.altitude == - 999) {//不显示
            displayValues.put("cur_altitude", UI_HIDE);
            displayValues.put("up_altitude", UI_HIDE);
        } else if (point.altitude == -1) {//无数据位
            displayValues.put("cur_altitude", "--");
            displayValues.put("up_altitude", "--");
        } else {
            displayValues.put("cur_altitude", String.format("%.1fm", point.altitude));
            //累计高度
            // A previous point without altitude (-999 or -1) adds nothing.
            if (lastPoint != null && lastPoint.altitude != - 999 && lastPoint.altitude != -1) {
                // Adds only positive differences of current minus previous altitude; e.g. 115 m
                // then 120 m adds 5. upAltitude is never reset in this class.
                float add = point.altitude - lastPoint.altitude;
                upAltitude = upAltitude + (add > 0 ? add : 0);
            }
            displayValues.put("up_altitude", String.format("%.1fm", upAltitude));
        }

        //气压值
        if (point.pressure == - 1) {
            // Pressure uses the same -1 placeholder and -999 hide markers as altitude.
            displayValues.put("press", "--");
        } else if (point.pressure == - 999) {
            displayValues.put("press", UI_HIDE);
        } else {
            if (OemUtils.isAnyAppMode(AppMode.kaedear)) {
                // In this app mode the raw value is divided by 10 and rounded to kPa, e.g. 1013
                // becomes 101kPa.
                double kaedearPress = point.pressure / 10D;
                long value = Math.round(kaedearPress);
                displayValues.put("press", value + "kPa");
            } else {
                //其他情况，气压值显示 xxxhPa
                int value = (int)point.pressure;
                // Otherwise the value is truncated to whole hPa, e.g. 1013.7 shows 1013hPa.
                displayValues.put("press", value + "hPa");
            }
        }

        if (hasRaceData) {//竞速状态数据
            updateRace(point);
        }
        // Stored last so the next call measures the climb against this point.
        lastPoint = point;
    }

    public void updateLane(LaneLineSeries correctLaneLine, int frameIndex) {
        // A frame index past the series end clears laneFrame and leaves the gyro values unchanged.
        if (frameIndex >= correctLaneLine.frameCount) {
            laneFrame = null;
            return;
        }

        //更新陀螺仪
        gyroX = (correctLaneLine.gyroX[frameIndex]);
        gyroY = (correctLaneLine.gyroY[frameIndex]);
        gyroZ = (correctLaneLine.gyroZ[frameIndex]);
        // Lane samples always count as valid, unlike GPS points, which use the G-sensor check.
        altitudeValid = true;
        this.laneIndex = frameIndex;
        this.laneFrame = correctLaneLine.getFrame(this.laneIndex);
    }

    /**
     * 含车道信息的帧数据
     */
    public LaneFrame laneFrame;

    /**
     * Maps race type codes to labels; code 2 and any unknown code get the default label.
     */
    public String getRaceTypeName(int raceType) {
        switch (raceType) {
            case 0:
                //0到100
                return "0-100km/h";
            case 1:
                //60-120
                return "60-120km/h";
            case 3:
                //0到200
                return "0-200m";
            case 4:
                //0到400
                return "0-400m";
            default:
                return "0-100m";
        }
    }
}
