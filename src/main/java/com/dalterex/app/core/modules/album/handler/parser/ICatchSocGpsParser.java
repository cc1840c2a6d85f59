/*
 * Scans a local recording for embedded JSON objects that begin with {"H, turns each into one text
 * track line and writes the valid lines to the output file. The file is read in 188000-byte chunks
 * into a reused buffer. Within a chunk the scanner hops from one object to the next, and an object
 * cut off at the chunk's end is re-read by seeking back to its start. count tallies written lines
 * and errCount tallies bad dates; both are reset at the start of each local-file call. The HTTP
 * and text entry points return false.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.download.HttpTask;

import util.IoUtils;
import util.Logger;

import org.json.JSONObject;

public class ICatchSocGpsParser implements IGpsParser {

    /**
     * Searches the whole array, not only the bytes filled by the last read, and returns -1 when
     * end is absent.
     */
    public static int findStringEndPos(byte[] data, int start, char end) {
        for (int i = start; i < data.length; i++) {
            if (data[i] == end) {
                return i;
            }
        }
        return -1;
    }

    private final static int BLOCK_SIZE = 188000;
    private static String TAG = "ICatchSocGpsParser";
    private final byte[] tsDataBuffer = new byte[BLOCK_SIZE];

    int count = 0;
    int errCount = 0;

    @Override
    public boolean phaserLocalFile(String originPath, String gpsPhrasePath, int totalSecs) {
        count = 0;
        errCount = 0;
        RandomAccessFile tsRandFile = null;
        FileWriter dstFileWriter = null;
        try {
            tsRandFile = new RandomAccessFile(originPath, "r");
            // Files no larger than one chunk return false at once, without creating the output
            // file.
            if (tsRandFile.length() > BLOCK_SIZE) {
                long totalSize = tsRandFile.length();
                if (totalSecs > 0) {
                    // When a duration is given, reading stops after about totalSecs * 100000 / 60
                    // bytes instead of the file length. Example: 120 seconds gives 200000, so a
                    // second chunk is still read, because the first leaves cnt at 188000.
                    totalSize = totalSecs * 100000 / 60;
                }
                dstFileWriter = new FileWriter(gpsPhrasePath);
                int cnt = 0;
                while (cnt < totalSize) {
                    int len = tsRandFile.read(tsDataBuffer);
                    if (len >= 0) {
                        cnt += len;
                        int pos = 0;
                        while (pos < len - 3) {
                            boolean gpsDataFound = false;
                            while (pos < len - 3) {
                                // 数据块以 {"H 开头
                                if (tsDataBuffer[pos] == '{' && tsDataBuffer[pos + 1] == '"' && tsDataBuffer[pos + 2] == 'H') {
                                    gpsDataFound = true;
                                    break;
                                } else {
                                    pos++;
                                }
                            }
                            if (!gpsDataFound) {
                                break;
                            }
                            //找到数据块开始位置，找到结尾
                            int dataEndPos = findStringEndPos(tsDataBuffer, pos, '}');
                            // A '}' at or beyond len lies in stale bytes left from an earlier
                            // read, so it is handled like a missing end.
                            if (dataEndPos > 0 && dataEndPos < len) {
                                String gpsInfo = new String(tsDataBuffer, pos, (dataEndPos - pos) + 1);
                                Logger.w(TAG, "gps info:" + gpsInfo);
                                // Malformed JSON throws here and ends the whole scan through the
                                // outer catch; lines already written are kept.
                                JSONObject gpsJson = new JSONObject(gpsInfo);
                                String gpsLine = phraseOneBlockGpsJson(gpsJson);
                                if (ParserUtils.isGpsLineValid(gpsLine)) {
                                    dstFileWriter.write(gpsLine);
                                    dstFileWriter.write("\n");
                                    count++;
                                }
                                pos = dataEndPos + 1;
                            } else {
                                if (pos > 0) {
                                    // Seeks back over the unfinished object so the next read
                                    // starts at its {"H. Example: len 188000 and pos 187900 rewind
                                    // 100 bytes and lower cnt by the same amount. With pos 0 there
                                    // is no rewind, because re-reading the same chunk would meet
                                    // the same cut-off object again.
                                    tsRandFile.seek(tsRandFile.getFilePointer() - (len - pos));
                                    cnt -= len - pos;
                                }
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }

            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            IoUtils.closeQuietly(tsRandFile);
            IoUtils.closeQuietly(dstFileWriter);
        }
        Logger.w(TAG, "phrase data count :" + count);
        return count >= 1;
    }

    /**
     * Builds the date, time, N/S and E/W tagged coordinates, speed, the three G-sensor values and
     * three '-' placeholders. An invalid month or day returns null and raises errCount, and the
     * sixth such block throws, which aborts the file. A missing or non-numeric month, day or speed
     * throws during number parsing and likewise ends the scan.
     */
    private String phraseOneBlockGpsJson(JSONObject gpsJson) throws IOException {
        StringBuilder sb = new StringBuilder();
        String year = gpsJson.optString("MYear");
        String month = gpsJson.optString("MMonth");
        String day = gpsJson.optString("MDay");
        if (!GpsDataPhraseHandler.isLineDataValid(Integer.valueOf(month), Integer.valueOf(day))) {
            errCount++;
            if (errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
            return null;
        }
        String hour = gpsJson.optString("MHour");
        String min = gpsJson.optString("MMinute");
        String second = gpsJson.optString("MSecond");
        String ns = gpsJson.optString("NS");
        String latitude = gpsJson.optString("OLatitude");
        String lo = gpsJson.optString("EW");
        String longitude = gpsJson.optString("OLongitude");
        String speed = gpsJson.optString("Speed");
        String xData = gpsJson.optString("GsensorX");
        String yData = gpsJson.optString("GsensorY");
        String zData = gpsJson.optString("GsensorZ");
        float s = Float.valueOf(speed);
        // Scales the speed by 1.852, the knots-to-km/h factor that matches the unit written after
        // it; for example, 10 becomes 18.52.
        float speedVal = s * 1.852f;
        sb.append(year).append("/").append(month).append("/").append(day).append(" ");
        sb.append(hour).append(":").append(min).append(":").append(second).append(" ");
        sb.append(ns).append(":").append(latitude).append(" ");
        sb.append(lo).append(":").append(longitude).append(" ");
        sb.append(speedVal).append(" km/h ").append("x:").append(xData).append(" ").append("y:").append(yData).append(" ")
          .append("z:").append(zData).append(" ").append("-").append(" ").append("-").append(" ").append("-");
        return sb.toString();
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
