/*
 * Downloads the device's NMEA log for a track into a temporary file next to the track's local
 * path, then rewrites it into the track's local file as one line of ten space-separated fields per
 * fix. Each valid $GPRMC sentence fills a shared ten-slot buffer, a following $GPGGA adds
 * altitude, and a $GSENSORD line completes the record and writes it. A pending record is also
 * written when the next $GPRMC arrives. The call succeeds only when at least one record was
 * written; otherwise the output is removed. The other two parser entry points always return false.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import app.download.HttpTask;

import app.soc.DeviceTypeChecker;

import util.IoUtils;
import util.StringUtils;
import util.Logger;

/**
 * Converts the NMEA file recorded by the device into the local GPS track file.
 */
public class OuliSpGpsParser implements IGpsParser {

    private final static String TAG = "OuliSpGpsParser";

    /**
     * An exception while reading is logged inside, and records written before it still count
     * toward success; an exception during the download leads straight to false.
     */
    @Override
    public boolean phraseHttpTxt(Device device, VTrack track) {
        try {
            // $GPRMC,时间,定位状态,纬度,N,经度,E,速度节,航向,日期,...
            // ,时间转换,速度,高度,航向,航向参考,速度节,速度km/h,校验码*?$GPVTG,航向,航向参考,?,?,速度节,速度节,速度km/h,速度km/h,校验吗*?$GPGGA,hhmmss.ss,ddmm.mmmmm,N,ddmm.mmmmm,E,定位类型:1=标准,2=差分GPS,5=速度无效,GPS卫星数量,水平精度,天线离海平面的高度,m单位,大地水准面高度m单位,差分GPS数据期限RTCM,差分参考基准站标号
            String nmeaPath = track.getRemoteUrlNoExt() + ".NMEA";
            // The raw NMEA data lands in this temporary file, kept apart from track.localUrl,
            // which receives the converted records.
            File file = new File(track.localUrl + "_tmp.mp4");
            device.getTransportLayer(Device.FILE_TP).download(nmeaPath, file, null, true);

            // If the download left no file, nothing is written and the method falls through to
            // return false.
            if (file.exists()) {

                BufferedReader reader = null;
                FileWriter writer2 = null;
                // Counts records written to the output; the whole result rests on this reaching at
                // least 1.
                int validGpsCount = 0;
                try {

                    reader = new BufferedReader(new FileReader(file));
                    writer2 = new FileWriter(track.localUrl);

                    String line;
                    String[] strs;
                    // True while tmpline holds a fix from a valid $GPRMC that has not yet been
                    // written; $GPGGA and $GSENSORD lines are used only in that state.
                    boolean lastIsGoodLine = false;

                    /**
                     * 0 Time
                     * 1 Latitude
                     * 2 Longitude
                     * 3 Speed km/h
                     * 4 Course
                     * 5 Altitude
                     * 6 unused
                     * 7-9 G sensor XYZ value
                     */
                    String[] tmpline = new String[10];

                    // The buffer is never cleared between records, so altitude and G-sensor slots
                    // keep the last values seen until a later line overwrites them. A fix still
                    // pending when the input ends is not written, because records are only emitted
                    // by a later $GPRMC or $GSENSORD line.
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("$GPRMC")) {
                            // The previous fix got no $GSENSORD line, so it is written now, before
                            // this sentence overwrites the buffer.
                            if(lastIsGoodLine) {
                                StringBuilder gpsInfoLine = new StringBuilder();
                                // Joins the ten slots with single spaces and puts "-" in any slot
                                // never set, so a first fix with no altitude or sensor data ends
                                // in "- - - - -".
                                for (int i = 0; i < tmpline.length; i++) {
                                    String value = tmpline[i];
                                    if (value != null) {
                                        gpsInfoLine.append(value);
                                    } else {
                                        gpsInfoLine.append("-");
                                    }
                                    if (i != tmpline.length - 1) {
                                        gpsInfoLine.append(" ");
                                    }
                                }


                                writer2.write(gpsInfoLine.toString() + "\r\n");
                                validGpsCount++;
                            }
                            // Cleared before the length check. A $GPRMC line with fewer than 10
                            // fields therefore does not count as good, and its record is skipped.
                            lastIsGoodLine = false;
                            strs = line.split(",");
                            if (strs.length >= 10) {
                                // The status field must be "A", case ignored; any other value
                                // drops the sentence and leaves no pending record.
                                if (!"A".equalsIgnoreCase(strs[2])) {
                                    lastIsGoodLine = false;
                                    continue;
                                }
                                tmpline[6] =  "-";
                                // Combines the date (field 9) and time (field 1) through
                                // DeviceTypeChecker.formatDateTime.
                                tmpline[0] = DeviceTypeChecker.formatDateTime(strs[9], strs[1]);
                                // Latitude and longitude are stored hemisphere first, e.g. fields
                                // "2234.5678" and "N" become "N:2234.5678".
                                tmpline[1] = strs[4] + ":" + strs[3];
                                tmpline[2] = strs[6] + ":" + strs[5];
                                // The raw knots value is the fallback when the field is empty or
                                // not a number.
                                tmpline[3] = strs[7]+" km/h";
                                if(!StringUtils.isEmpty(strs[7])) {
                                    try{
                                        // Knots to km/h: "2.0" gives 1.852f * 2.0 = 3.704, written
                                        // as "3.704 km/h".
                                        tmpline[3]="" + (1.852f*Float.valueOf(strs[7]))+" km/h";
                                    }catch (Exception e){

                                    }
                                }
                                tmpline[4] = strs[8];
                                lastIsGoodLine = true;
                            }
                            continue;
                        }


                        // Altitude is field 9 of $GPGGA; it is only taken while a fix is pending,
                        // and nothing is written here.
                        if (line.startsWith("$GPGGA")) {
                            if (lastIsGoodLine) {
                                strs = line.split(",");
                                if (strs.length >= 10) {
                                    tmpline[5] = strs[9];
                                }
                            }
                            continue;
                        }

                        // Fills slots 7 to 9 with x:, y:, z: prefixes and writes the record at
                        // once; with fewer than four fields the record is still written, keeping
                        // the older sensor slots.
                        if (line.startsWith("$GSENSORD")) {
                            if (lastIsGoodLine) {
                                strs = line.split(",");
                                if (strs.length >= 4) {
                                    tmpline[7] = "x:" + strs[1];
                                    tmpline[8] = "y:" + strs[2];
                                    tmpline[9] = "z:" + strs[3];
                                }

                                StringBuilder gpsInfoLine = new StringBuilder();
                                for (int i = 0; i < tmpline.length; i++) {
                                    String value = tmpline[i];
                                    if (value != null) {
                                        gpsInfoLine.append(value);
                                    } else {
                                        gpsInfoLine.append("-");
                                    }
                                    if (i != tmpline.length - 1) {
                                        gpsInfoLine.append(" ");
                                    }
                                }

                                writer2.write(gpsInfoLine.toString() + "\r\n");
                                validGpsCount++;
                            }
                            // the record has been written; wait for the next valid $GPRMC
                            lastIsGoodLine = false;
                        }
                    }

                } catch (Exception e) {
                    // A read or parse error ends the loop; the lines already written stay in the
                    // output.
                    Logger.error(TAG, e);
                } finally {
                    // Closing the writer here flushes the output before its existence is checked
                    // below.
                    IoUtils.closeQuietly(writer2);
                    IoUtils.closeQuietly(reader);
                }

                File f = new File(track.localUrl);
                if (validGpsCount >= 1) {
                    file.delete();
                    return true;
                }

                // 没有GPS数据的文件，删除掉
                if (f.exists()) {
                    // The temporary NMEA file is deleted only inside this branch, so it stays when
                    // the output file does not exist.
                    Logger.warn(TAG, "valid num < VALID_GPS_COUNT , ignore :" + nmeaPath);
                    f.delete();
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        Logger.warn(TAG, "check failed.");

        return false;
    }

    @Override
    public boolean phaserHttpFile(HttpTask data, byte[] buff, int len, String path, String tp) {
        // This parser does not handle HTTP payloads and always reports failure.
        return false;
    }

    @Override
    public boolean phaserLocalFile(String filepath, String extra, int type) {
        // Local files are not handled here either; the result is always false.
        return false;
    }
}
