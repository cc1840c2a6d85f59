// Stand-in for an iCatch Wi-Fi dash camera: kept in memory (properties, card, files) and reached by address through the iCatch SDK stand-in.
package camera;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ICatchCamera {
    private static final Map<String, ICatchCamera> ONLINE = new ConcurrentHashMap<>();

    /** Property values by code, string properties by code, and the values each property accepts. */
    public final Map<Integer, Integer> values = new ConcurrentHashMap<>();
    public final Map<Integer, String> strings = new ConcurrentHashMap<>();
    public final Map<Integer, List<Integer>> supportedValues = new ConcurrentHashMap<>();
    /** Settings the SDK sets by name (anti-flicker, capture resolution, account …). */
    public final Map<String, Object> named = new ConcurrentHashMap<>();
    /** Files on the card: path ("/DCIM/MOVIE/A.MP4") to content; names ending in JPG are photos. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Thumbnails (JPEG bytes) of some files, by path. */
    public final Map<String, byte[]> thumbnails = new ConcurrentHashMap<>();
    public volatile boolean sdCard = true;
    public volatile boolean recording;
    /** When the running recording started (ms). */
    public volatile long recordStart;
    public volatile int mode;

    /** Puts the camera online at address (the value for the camera address setting). */
    public void start(String address) {
        ONLINE.put(address, this);
    }

    public void stop() {
        ONLINE.values().remove(this);
    }

    /** The camera online at address, or null. */
    public static ICatchCamera at(String address) {
        return address == null ? null : ONLINE.get(address);
    }

    public boolean isOnline() {
        return ONLINE.containsValue(this);
    }
}
