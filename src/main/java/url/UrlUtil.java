package url;

import com.icatchtek.reliant.customer.type.ICatchFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.FileUtils2;

/** "icatch://path" uris for iCatch camera files; toUri remembers the file for toICatchFile. */
public class UrlUtil {

    private static final Map<String, ICatchFile> FILES = new ConcurrentHashMap<>();

    public static String toUri(ICatchFile file) {
        String uri = "icatch://" + file.getFilePath();
        FILES.put(uri, file);
        return uri;
    }

    /** The file given to toUri for uri, or null. */
    public static ICatchFile toICatchFile(String uri) {
        return FILES.get(uri);
    }

    public static boolean isImageUri(String uri) {
        return FileUtils2.isImageFile(uri);
    }

    public static boolean isVideoUri(String uri) {
        return FileUtils2.isVideoFile(uri);
    }
}
