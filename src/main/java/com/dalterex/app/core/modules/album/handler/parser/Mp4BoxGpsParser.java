/*
 * Pulls a GPS track out of an MP4 file by finding moov child boxes whose type contains "gps". Each
 * such box is read as an index of record offsets and lengths, and every binary record it points to
 * is decoded into a text line. handleLianZhongXinData both formats each line and writes it when
 * ParserUtils accepts it, counting it in the shared count field. The dataType field remembers that
 * the untagged record layout decoded successfully, so later records skip the trial. The HTTP and
 * text entry points return false.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MovieBox;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.download.HttpTask;

import util.ByteUtils;
import util.IoUtils;
import util.Logger;

import util.StringUtils;

/**
 * 从MP4文件moov下类型包含"gps"的box中解析GPS轨迹。
 */
public class Mp4BoxGpsParser implements IGpsParser {

    private static String TAG = "Mp4BoxGpsParser";

    int count = 0;
    int errCount = 0;

    /**
     * Value stored in dataType once a record without the LOOK tag decodes into a non-empty line;
     * -1 means no layout has been confirmed yet.
     */
    final int dataType_LIANZHONGXIN = 5;
    int dataType = -1;

    @Override
    public boolean phaserLocalFile(String originPath, String gpsPhrasePath, int totalSecs) {
        FileWriter dstFileWriter = null;
        IsoFile movieOrigin = null;
        RandomAccessFile gpsDataFile = null;
        try {
            movieOrigin = new IsoFile(originPath);
            List<MovieBox> moovBoxes = movieOrigin.getBoxes(MovieBox.class);
            if (moovBoxes != null && moovBoxes.size() > 0) {
                // Only the first moov box is examined.
                MovieBox movieBox = moovBoxes.get(0);
                List<Box> boxes = movieBox.getBoxes();
                if (boxes != null) {
                    for (Box subBox : boxes) {
                        Logger.w(TAG, subBox.getType() + ":" + subBox.getOffset() + ",size:" + subBox.getSize());
                        if (subBox.getType().contains("gps")) {
                            long gpsDataOffset = subBox.getOffset();
                            if (gpsDataOffset > 0) {
                                // The reader and the output file are opened only when a qualifying
                                // box is found, so a file without one produces no output file and
                                // returns false.
                                if (gpsDataFile == null) {
                                    gpsDataFile = new RandomAccessFile(originPath, "r");
                                }
                                if (dstFileWriter == null) {
                                    dstFileWriter = new FileWriter(gpsPhrasePath);
                                }
                                gpsDataFile.seek(gpsDataOffset);
                                long gpsIndexDataSize = subBox.getSize();
                                Logger.w(TAG, "gpsIndexDataSize:" + gpsIndexDataSize);
                                // Index boxes of 1 MiB or more, or of non-positive size, are
                                // skipped rather than loaded into memory.
                                if (gpsIndexDataSize > 0 && gpsIndexDataSize < 1 * 1024 * 1024) {
                                    byte[] indexData = new byte[(int) gpsIndexDataSize];
                                    gpsDataFile.read(indexData);
                                    // The box is read from its own start, so the entry count sits
                                    // after the first 12 bytes, which begin with the standard
                                    // 8-byte size and type header. Each entry after it is a
                                    // big-endian offset and length pair taking 8 bytes.
                                    int pos = 12;
                                    long dataCnt = ByteUtils.readIntBigEndian(indexData, pos);
                                    Logger.w(TAG, "gps line count:" + dataCnt);
                                    pos += 4;
                                    byte[] lineData = null;
                                    for (int i = 0; i < dataCnt; i++) {
                                        int lineOffset = ByteUtils.readIntBigEndian(indexData, pos);
                                        pos += 4;
                                        int lineDataLength = ByteUtils.readIntBigEndian(indexData, pos);
                                        pos += 4;
                                        gpsDataFile.seek(lineOffset);
                                        // The record buffer is sized by the first entry's length
                                        // and reused for every later record.
                                        if (lineData == null) {
                                            lineData = new byte[lineDataLength];
                                        }
                                        gpsDataFile.read(lineData);
                                        // Records tagged LOOK at bytes 16 to 19 hold their fields
                                        // from byte 24; other records are tried with fields from
                                        // byte 16. If the trial on an untagged record yields
                                        // nothing, dataType stays -1 and the next untagged record
                                        // is tried again.
                                        if (lineData[16] == 'L' && lineData[17] == 'O' && lineData[18] == 'O' && lineData[19] == 'K') {
                                            handleLianZhongXinData(dstFileWriter, lineData, 24);
                                        } else {
                                            //首次尝试按该格式解析，解析成功则记住数据类型
                                            if (dataType == -1) {
                                                String gpsLine = handleLianZhongXinData(dstFileWriter, lineData, 16);
                                                if (StringUtils.isNotEmpty(gpsLine)) {
                                                    dataType = dataType_LIANZHONGXIN;
                                                }
                                            } else if (dataType == dataType_LIANZHONGXIN) {
                                                handleLianZhongXinData(dstFileWriter, lineData, 16);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            IoUtils.closeQuietly(dstFileWriter);
            IoUtils.closeQuietly(gpsDataFile);
            IoUtils.closeQuietly(movieOrigin);
        }
        boolean ret = (count >= 1);
        Logger.w(TAG, "gps count:" + count + ",ret:" + ret);
        return ret;
    }

    /**
     * Reads six ints of date and time from offset, then 8-byte slots for the N/S character,
     * latitude, the E/W character, longitude, speed, altitude, bearing, a status byte and the
     * three G-sensor doubles. With offset 24 the last value ends at byte 136. Returns null without
     * writing when month or day fails GpsDataPhraseHandler.isLineDataValid; otherwise it returns
     * the formatted line, even if validation keeps that line out of the file.
     */
    private String handleLianZhongXinData(FileWriter dstFileWriter, byte[] lineData, int offset) throws IOException {
        int pos;
        pos = offset;
        int year = ByteUtils.readInt(lineData, pos);
        pos += 4;
        int month = ByteUtils.readInt(lineData, pos);
        pos += 4;
        int day = ByteUtils.readInt(lineData, pos);
        pos += 4;
        int hour = ByteUtils.readInt(lineData, pos);
        pos += 4;
        int minute = ByteUtils.readInt(lineData, pos);
        pos += 4;
        int second = ByteUtils.readInt(lineData, pos);
        pos += 4;
        if (!GpsDataPhraseHandler.isLineDataValid(month, day)) {
            return null;
        }
        //UTC转换为UTC+8
        int yearBase = year < 100 ? 2000 : 0;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        calendar.clear();
        // Adding 8 to the hour relies on the calendar's lenient rollover: hour 20 becomes 28,
        // which comes out as 04 on the next day, carrying into month and year when needed.
        calendar.set(year + yearBase, month - 1, day, hour + 8, minute, second);
        year = calendar.get(Calendar.YEAR) - yearBase;
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Four-digit years are cut to two digits because the format writes a literal 20 before the
        // year; a stored 24 and a stored 2024 both print as 2024.
        if (year > 2000) {
            year = year - 2000;
        }
        // ns and we are read as ints but each occupies an 8-byte slot, and %c prints them as
        // characters.
        int ns = ByteUtils.readInt(lineData, pos);
        pos += 8;
        double latitude = ByteUtils.readDouble(lineData, pos);
        pos += 8;
        int we = ByteUtils.readInt(lineData, pos);
        pos += 8;
        double longitude = ByteUtils.readDouble(lineData, pos);
        pos += 8;
        double speed = ByteUtils.readDouble(lineData, pos);
        pos += 8;
        double altitude = ByteUtils.readDouble(lineData, pos);
        pos += 8;
        double bearing = ByteUtils.readDouble(lineData, pos);
        pos += 8;
        int status = lineData[pos];
        pos += 8;
        double xData = ByteUtils.readDouble(lineData, pos);
        pos += 8;
        double yData = ByteUtils.readDouble(lineData, pos);
        pos += 8;
        double zData = ByteUtils.readDouble(lineData, pos);

        // Speed is written as stored, under a km/h label; A: carries the altitude and H: the
        // bearing.
        String gpsLine = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f H:%.1f -", year, month, day, hour, minute, second, ns, latitude, we, longitude, speed, xData, yData, zData, altitude, bearing);
        Logger.w(TAG, "LINE:" + gpsLine);
        if (ParserUtils.isGpsLineValid(gpsLine)) {
            dstFileWriter.write(gpsLine);
            dstFileWriter.write("\n");
            count++;
            errCount = 0;
        }
        return gpsLine;
    }

    @Override
    public boolean phaserHttpFile(HttpTask download, byte[] endHeadInfoData, int endHeadInfoDataOffset, String eventUrl, String saveFile) {
        return false;
    }

    @Override
    public boolean phraseHttpTxt(Device currDevice, VTrack track) {
        return false;
    }


}
