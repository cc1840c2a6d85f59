// Stand-in for a GoPlus (GPCam) Wi-Fi camera: settings by id, files, mode and record state in memory, reached by the GPCam SDK stand-in at its address.
package camera;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoPlusCameraStandIn {
    /** The SDK's setting actions "format the card" and "reset settings". */
    public static final int FORMAT_ID = 0x0108;
    public static final int RESET_ID = 0x0109;
    private static final Map<String, GoPlusCameraStandIn> running = new ConcurrentHashMap<>();

    /** Where the camera answers: "host:port" (the GPCam port is 8081). */
    public final String address;
    public final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();
    /** Files on the card, name to content, in recording order. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Thumbnails of files, by name. */
    public final Map<String, byte[]> thumbnails = new ConcurrentHashMap<>();
    public volatile int mode;
    public volatile boolean recording;
    public volatile boolean cardInserted = true;
    /** The file the camera plays back to the app, or null. */
    public volatile String playing;

    public GoPlusCameraStandIn(String host) {
        address = host + ":8081";
    }

    public void start() {
        running.put(address, this);
    }

    public void stop() {
        running.remove(address);
    }

    public boolean isRunning() {
        return running.get(address) == this;
    }

    public static GoPlusCameraStandIn at(String address) {
        return running.get(address);
    }

    public synchronized void set(int id, byte[] value) {
        if (id == FORMAT_ID) {
            files.clear();
        } else if (id == RESET_ID) {
            settings.clear();
        } else {
            settings.put(id, value);
        }
    }

    public synchronized void addFile(String name, byte[] content) {
        files.put(name, content);
    }

    public synchronized List<String> fileNames() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized void deleteFile(String name) {
        files.remove(name);
    }

    /** Recording toggles; stopping closes the clip as a file. */
    public synchronized void toggleRecording() {
        recording = !recording;
        if (!recording) {
            files.put(String.format("MOVI%04d.MP4", files.size() + 1), new byte[4096]);
        }
    }

    public synchronized void capture() {
        files.put(String.format("PICT%04d.JPG", files.size() + 1), new byte[4096]);
    }
}
