package lane;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import util.Logger;

/**
 * Keeps the gyro (AR) data of videos in a folder, one file per video name: a "startTime frameRate" line,
 * then one "x y z" line per frame.
 */
public class ArDataStore {
    private static final String TAG = "ArDataStore";
    /** Frame rate of the device's gyro files. */
    public static final int DEFAULT_FRAME_RATE = 30;

    public static File getFile(String dir, String videoPath) {
        String name = new File(videoPath).getName();
        int dot = name.lastIndexOf('.');
        return new File(dir, "gyro_" + (dot > 0 ? name.substring(0, dot) : name) + ".txt");
    }

    public static boolean hasArData(String dir, String videoPath) {
        return getFile(dir, videoPath).exists();
    }

    /**
     * Stores a gyro file downloaded from the device: every line with three numbers (split by
     * spaces or commas) is one frame.
     */
    public static boolean saveArData(String dir, String srcFile, String videoName, long createTime) {
        List<String> frames = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(srcFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] v = line.trim().split("[\\s,]+");
                if (v.length >= 3) {
                    frames.add(Float.parseFloat(v[0]) + " " + Float.parseFloat(v[1]) + " " + Float.parseFloat(v[2]));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
        if (frames.isEmpty()) {
            return false;
        }
        File dst = getFile(dir, videoName);
        dst.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(dst)) {
            writer.write(createTime + " " + DEFAULT_FRAME_RATE + "\n");
            for (String f : frames) {
                writer.write(f + "\n");
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /** The stored series of the video, or null without one. */
    public static LaneLineSeries load(String dir, String videoPath) {
        File file = getFile(dir, videoPath);
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String[] head = reader.readLine().split(" ");
            List<String[]> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.split(" "));
            }
            LaneLineSeries series = new LaneLineSeries(Long.parseLong(head[0]), Integer.parseInt(head[1]), lines.size());
            for (int i = 0; i < lines.size(); i++) {
                series.gyroX[i] = Float.parseFloat(lines.get(i)[0]);
                series.gyroY[i] = Float.parseFloat(lines.get(i)[1]);
                series.gyroZ[i] = Float.parseFloat(lines.get(i)[2]);
            }
            return series;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
