/*
 * Reads and writes per-frame AR detection results for videos. unzipFile splits a packed file into
 * two output files. It XORs the bytes and splits them between the two outputs using two big-endian
 * lengths stored in the file's last eight bytes. unzipAndCheck wraps it and checks that both
 * outputs are non-empty. parseDetections, parseCarInfo and parseLaneLines fill reusable
 * CarInfoData and LaneLineData objects from detector JSON. saveFrameData writes frame maps keyed
 * by frame index to a cache file whose path comes from buildArPaths, and loadDataFromCache and
 * loadFrameData read it back, returning the frame rate or -1.
 */
package app.ar;

import com.dalterex.libs.ar.ObjDetLib;
import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.FileUtils2;
import util.IoUtils;
import util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarDetUtils {
    /**
     * Tag passed to every Logger call in this class.
     */
    public static String logTag = "CarDetUtils";

    /**
     * Splits srcPath into outPut[0] and outPut[1]; any exception is logged and not rethrown, so
     * callers must check the outputs themselves, as unzipAndCheck does.
     */
    public static void unzipFile(String srcPath, String[] outPut) {
        RandomAccessFile tsg = null;
        FileOutputStream outFph = null;
        FileOutputStream outMph = null;
        try {
            // The size is cast to int, so the input is expected to stay under 2 GB.
            int size = (int) new File(srcPath).length();
            tsg = new RandomAccessFile(srcPath, "r");
            outFph = new FileOutputStream(outPut[0]);
            outMph = new FileOutputStream(outPut[1]);
            // the last 8 bytes hold the two part lengths
            long ri2 = size - 4 * 2;
            tsg.seek(ri2);
            byte[] fhLenArr = new byte[4];
            byte[] mhLenArr = new byte[4];
            tsg.read(fhLenArr);
            tsg.read(mhLenArr);
            int allSize = (int) new File(srcPath).length();
            Logger.info(logTag, "all file:" + allSize);

            long startT = System.currentTimeMillis();
            // The two lengths are the byte counts of the first and second output parts.
            int fhLen = readBigEndianInt(fhLenArr, 0);
            int mhLen = readBigEndianInt(mhLenArr, 0);
            Logger.info(logTag, "unzip file1:" + fhLen + ",file2:" + mhLen);
            // The file is processed in 100000-byte chunks; each chunk's decoded bytes are buffered
            // in outF and outM and flushed to the output streams before the next read.
            int b = 100000;
            byte[] by = new byte[b];
            ByteArrayOutputStream outF = new ByteArrayOutputStream(b);
            ByteArrayOutputStream outM = new ByteArrayOutputStream(b);
            tsg.seek(0);
            int i2 = 0;
            int i3 = 0;
            while (true) {
                outF.reset();
                outM.reset();
                int len = tsg.read(by);
                // A read shorter than the buffer is treated as the final chunk, whose last 8 bytes
                // are the length trailer and are not decoded.
                if (len < b && len > 0) {
                    len -= 8;
                }
                // Bytes are taken in pairs: the first of each pair goes to part one and the second
                // to part two while each part still needs bytes, and once a part is full its share
                // goes to the other. Example with fhLen 3 and mhLen 5: bytes 0 to 5 alternate F,
                // M, F, M, F, M, then bytes 6 and 7 both go to M. Every byte is XORed with 0x35.
                for (int i = 0, len1 = len - 1; i < len1; i += 2) {
                    if (i2 < fhLen) {
                        outF.write(by[i] ^ 0x35/*0b00110101*/);
                        i2++;
                    } else {
                        outM.write(by[i] ^ 0x35/*0b00110101*/);
                        i3++;
                    }
                    if (i3 < mhLen) {
                        outM.write(by[i + 1] ^ 0x35/*0b00110101*/);
                        i3++;
                    } else {
                        outF.write(by[i + 1] ^ 0x35/*0b00110101*/);
                        i2++;
                    }

                }
                // An odd-length chunk leaves one unpaired byte, which goes to part one if it still
                // needs bytes, otherwise to part two.
                if ((len % 2) == 1) {
                    if (i2 < fhLen) {
                        outF.write(by[len - 1] ^ 0x35/*0b00110101*/);
                    } else {
                        outM.write(by[len - 1] ^ 0x35/*0b00110101*/);
                    }
                }
                outF.writeTo(outFph);
                outM.writeTo(outMph);
                // read returns -1 at end of file; this is the only exit from the loop, and it
                // comes after the flush.
                if (len == -1) {
                    break;
                }
            }
            Logger.info(logTag, "unzip cost(ms):" + (System.currentTimeMillis() - startT));
            int fileSize = (int) new File(outPut[0]).length();
            int modelSize = (int) new File(outPut[1]).length();
            Logger.info(logTag, "unzip done:" + fileSize + "/" + modelSize);
        } catch (Exception e) {
            Logger.error(logTag, e);
        } finally {
            IoUtils.closeQuietly(tsg);
            IoUtils.closeQuietly(outFph);
            IoUtils.closeQuietly(outMph);
        }
    }

    /**
     * Concatenates outP with each name directly, so outP must end with a separator. Returns true
     * only when both output files exist and are non-empty.
     */
    public static boolean unzipAndCheck(String srcPath, String outP, String fh, String mh){
        String file1 = outP+fh;
        String file2 = outP+mh;
        unzipFile(srcPath, new String[]{file1,file2});
        File file1Obj = new File(file1);
        File file2Obj = new File(file2);
        return file1Obj.exists() && file1Obj.length()>0 && file2Obj.exists() && file2Obj.length()>0;
    }

    /**
     * Frame ids are positions in the data array, starting at 0. A frame without lane_line gets a
     * default LaneLineData and one without cars gets an empty list, so every index has an entry in
     * both maps. Returns frame_rate, or -1 on any read or parse error, in which case the maps may
     * already hold some frames.
     */
    public static int loadFrameData(File dataFile, Map<Integer, LaneLineData> frameId2Lanes, Map<Integer, List<CarInfoData>> frameId2Cars){
        try {
            JSONObject root  = new JSONObject(FileUtils2.readFile(dataFile.getAbsolutePath()));
            int frameRate = root.getInt("frame_rate");
            JSONArray frameDataArr = root.getJSONArray("data");
            for (int i=0;i<frameDataArr.length();i++){
                JSONObject frameData = frameDataArr.getJSONObject(i);
                JSONObject laneWrap = frameData.optJSONObject("lane_line");
                JSONArray carWrap = frameData.optJSONArray("cars");

                LaneLineData laneLine;
                if (laneWrap != null){
                    laneLine = LaneLineData.fromJson(laneWrap);
                }else {
                    laneLine = new LaneLineData();
                }
                frameId2Lanes.put(i,laneLine);

                List<CarInfoData> carInfoDataList;
                if (carWrap != null){
                    carInfoDataList = CarInfoData.fromJson(carWrap);
                }else{
                    carInfoDataList = new ArrayList<>();
                }
                frameId2Cars.put(i,carInfoDataList);
            }
            Logger.info(logTag,"load data size:"+frameDataArr.length());
            return frameRate;
        }catch (Exception e){
            Logger.error(logTag,e);
        }
        return -1;
    }

    /**
     * Clears both maps first, so a -1 result leaves the caller with empty maps.
     */
    public static int loadDataFromCache(String jsonFileDir, String videoFilePath, Map<Integer, LaneLineData> frameId2Lanes, Map<Integer, List<CarInfoData>> frameId2Cars){
        frameId2Lanes.clear();
        frameId2Cars.clear();
        // Only the first path, the one without the _pd suffix, is read here.
        String[] files = buildArPaths(jsonFileDir,videoFilePath);
        File dataFile = new File(files[0]);
        if (dataFile.exists()){
            return CarDetUtils.loadFrameData(dataFile,frameId2Lanes,frameId2Cars);
        }
        return -1;
    }

    /**
     * Backslashes become slashes before the name is built, so both separator styles give the same
     * cache name. dir is prefixed as is and must end with a separator; for example dir "/c/" gives
     * "/c/ar_" plus the name, and the same path with "_pd" appended.
     */
    public static String[] buildArPaths(String dir,String videoPath){
        videoPath = videoPath.replace("\\", "/");
        String path = FileUtils2.getSafeName(videoPath);
        return new String[]{dir + "ar_"+path,dir + "ar_"+path + "_pd"};
    }

    /**
     * Detections are written into the existing CarInfoData objects by position and stop when the
     * slots run out. Cars and peds share one slot counter, so the peds fill the slots after the
     * cars.
     */
    public static void parseDetections(List<CarInfoData> cars, LaneLineData lane, JSONArray datas) {
        // b counts filled slots across all entries of datas.
        int b = 0;
        for (int i=0;i<datas.length();i++){
            JSONObject obj = datas.optJSONObject(i);
            String type = obj.optString("type");
            if ("cars".equalsIgnoreCase(type)) {
                JSONArray objects = obj.optJSONArray("cars");
                if (objects != null && objects.length()>0){
                    for(int a=0;a<objects.length() && b<cars.size();a++,b++){
                        JSONObject carObj = objects.optJSONObject(a);
                        if (carObj!=null){
                            // carType 0 marks a car; the peds branch below passes 1.
                            parseCarInfo(carObj, 0, cars.get(b));
                        }
                    }
                }
            } else if ("peds".equalsIgnoreCase(type)) {
                JSONArray objects = obj.optJSONArray("peds");
                if (objects != null && objects.length()>0){
                    for(int a=0;a<objects.length() && b<cars.size();a++,b++){
                        JSONObject carObj = objects.optJSONObject(a);
                        if (carObj!=null){
                            parseCarInfo(carObj, 1, cars.get(b));
                        }
                    }
                }
            } else if ("lanes".equalsIgnoreCase(type)) {
                JSONArray objects = obj.optJSONArray("lanes");
                // Only the first two lane entries are used; with fewer than two, lane is left
                // untouched.
                if (objects != null && objects.length()>=2){
                    JSONObject line1 = objects.optJSONObject(0);
                    JSONObject line2 = objects.optJSONObject(1);
                    parseLaneLines(lane, line1, line2);
                }
            }
        }
    }

    /**
     * Fills lane in place and returns it. The lane is valid only if both lines report exist of 1
     * or more, and a missing exist counts as -1. When the lane is invalid, only the flag changes
     * and the previous coordinates remain.
     */
    public static LaneLineData parseLaneLines(LaneLineData lane, JSONObject oneLine, JSONObject twoLine) {
        boolean exist1 = oneLine.optInt("exist", -1) >= 1;
        boolean exist2 = twoLine.optInt("exist", -1) >= 1;
        lane.setValid(exist1 && exist2);
        if (lane.isValid()) {
            int leftIndex = 0;
            int rightIndex = 0;
            boolean notSorted = false;
            // pts is a flat x,y list; the top point comes from indices 0 and 1 and the bottom
            // point from indices 10 and 11, so each line needs at least 12 values.
            JSONArray oneDataArr = oneLine.optJSONArray("pts");
            JSONArray twoDataArr = twoLine.optJSONArray("pts");
            // The lines are swapped when the second line's first x is smaller, so the left side
            // always takes the line with the smaller first x. Example: a first x of 400 on line
            // one and 120 on line two makes line two the left line.
            if (twoDataArr.optDouble(0) < oneDataArr.optDouble(0)) // 坐标1是左,坐标2是右
            {
                notSorted = true;
            }

            lane.setLeftTopX((float) (notSorted ? twoDataArr.optDouble(leftIndex) : oneDataArr.optDouble(leftIndex)));
            lane.setLeftTopY((float) (notSorted ? twoDataArr.optDouble(leftIndex + 1) : oneDataArr.optDouble(leftIndex + 1)));
            lane.setLeftBottomX((float) (notSorted ? twoDataArr.optDouble(leftIndex + 5 * 2) : oneDataArr.optDouble(leftIndex + 5 * 2)));
            lane.setLeftBottomY((float) (notSorted ? twoDataArr.optDouble(leftIndex + 5 * 2 + 1) : oneDataArr.optDouble(leftIndex + 5 * 2 + 1)));

            lane.setRightTopX((float) (notSorted ? oneDataArr.optDouble(rightIndex) : twoDataArr.optDouble(rightIndex)));
            lane.setRightTopY((float) (notSorted ? oneDataArr.optDouble(rightIndex + 1) : twoDataArr.optDouble(rightIndex + 1)));
            lane.setRightBottomX((float) (notSorted ? oneDataArr.optDouble(rightIndex + 5 * 2) : twoDataArr.optDouble(rightIndex + 5 * 2)));
            lane.setRightBottomY((float) (notSorted ? oneDataArr.optDouble(rightIndex + 5 * 2 + 1) : twoDataArr.optDouble(rightIndex + 5 * 2 + 1)));

            // type defaults to 1, and status and press_lane_status default to -1; a missing dist
            // becomes NaN.
            lane.setLineTypeLeft(notSorted ? twoLine.optInt("type", 1) : oneLine.optInt("type", 1));
            lane.setStatusLeft(notSorted ? twoLine.optInt("status", -1) : oneLine.optInt("status", -1));
            lane.setPressStateLeft(notSorted ? twoLine.optInt("press_lane_status", -1) : oneLine.optInt("press_lane_status", -1));
            float distL = notSorted ? (float) twoLine.optDouble("dist") : (float) oneLine.optDouble("dist");
            lane.setDistanceLeft(distL);

            lane.setLineTypeRight(notSorted ? oneLine.optInt("type", 1) : twoLine.optInt("type", 1));
            lane.setStatusRight(notSorted ? oneLine.optInt("status", -1) : twoLine.optInt("status", -1));
            lane.setPressStateRight(notSorted ? oneLine.optInt("press_lane_status", -1) : twoLine.optInt("press_lane_status", -1));
            float distR = notSorted ? (float) oneLine.optDouble("dist") : (float) twoLine.optDouble("dist");
            lane.setDistanceRight(distR);
        }
        return lane;
    }

    /**
     * Overwrites carInfo in place and returns it. box is read as left, top, right, bottom. Missing
     * numeric fields become NaN, and status and the detector type default to -1. The detector's
     * type goes to subType, while type holds carType from the caller. Every parsed object is
     * marked valid.
     */
    public static CarInfoData parseCarInfo(JSONObject data, int carType, CarInfoData carInfo) {
        JSONArray boxArr = data.optJSONArray("box");
        carInfo.setLeftTopX((float)boxArr.optDouble(0));
        carInfo.setLeftTopY((float)boxArr.optDouble(1));
        carInfo.setRightBottomX((float)boxArr.optDouble(2));
        carInfo.setRightBottomY((float)boxArr.optDouble(3));
        carInfo.setStatus(data.optInt("status", -1));
        carInfo.setDistanceM((float)data.optDouble("dist"));
        carInfo.setRelativeSpeed((float)data.optDouble("relative_speed"));
        carInfo.setRelativeCollisionTime((float)data.optDouble("ttc"));
        carInfo.setAbsoluteCollisionTime((float)data.optDouble("gps_ttc"));
        carInfo.setType(carType);
        carInfo.setSubType(data.optInt("type",-1));
        carInfo.setValid(true);
        return carInfo;
    }

    /**
     * Each byte is masked after shifting because Java bytes are signed and would otherwise
     * sign-extend. Example: 00 00 01 02 gives 258, and FF 00 00 00 gives -16777216.
     */
    public static int readBigEndianInt(byte[] data, int offset) {
        int result = (data[offset + 0] << 24) & 0xff000000;
        result |= (data[offset + 1] << 16) & 0x00ff0000;
        result |= (data[offset + 2] << 8) & 0x0000ff00;
        result |= (data[offset + 3]) & 0x000000ff;
        return result;
    }

    /**
     * Writes one JSON object with frame_rate and a data array, replacing any existing file. The
     * array has as many entries as the larger map and looks up ids 0 up to that count minus 1, so
     * the maps are expected to be keyed densely from 0; a missing id yields a frame without that
     * key. Errors are logged, not thrown.
     */
    public static void saveFrameData(String filePath, int frameRate, Map<Integer, LaneLineData> frameId2Lanes, Map<Integer, List<CarInfoData>> frameId2Cars) {
        FileWriter fw = null;
        JSONObject root = new JSONObject();
        try {
            fw = new FileWriter(filePath);
            JSONArray frameDatas = new JSONArray();
            int frameNum = Math.max(frameId2Lanes.size(),frameId2Cars.size());
            for (int i = 0; i < frameNum; i++) {
                JSONObject frameData = new JSONObject();
                try {
                    LaneLineData laneLineData = frameId2Lanes.get(i);
                    if (laneLineData != null){
                        frameData.put("lane_line", laneLineData.toJson());
                    }
                    List<CarInfoData> carList = frameId2Cars.get(i);
                    if (carList != null){
                        frameData.put("cars", CarInfoData.toCarJsonArray(carList));
                    }
                } catch (Exception e) {
                    // a frame that cannot be serialized is written empty so later ids stay aligned
                    frameData = new JSONObject();
                }
                frameDatas.put(frameData);
                // Each frame is logged only when the library's debug flag is on.
                if (ObjDetLib.isDebugArDet){
                    Logger.info(logTag,"ar frame:"+frameData);
                }
            }
            root.put("frame_rate",frameRate);
            root.put("data",frameDatas);
            fw.write(root.toString());
        } catch (Exception e) {
            Logger.error(logTag, e);
        } finally {
            IoUtils.closeQuietly(fw);
        }
    }

    /**
     * Exact, case-sensitive string comparison with the path held in
     * CarArVideoParser.curAnalyzingVideoPath.
     */
    public static boolean isCurrentVideo(String aiResultVideo) {
        return aiResultVideo.equals(CarArVideoParser.curAnalyzingVideoPath);
    }
}
