package imaging;

import com.dalterex.app.core.modules.album.model.RemoteFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves thumbnails fetched from the camera. */
public class ImageUtil {

    /** Writes the thumbnail's encoded image bytes to path; the saved file, or null on failure. */
    public static File saveThumbnail(RemoteFile rf, byte[] imageBytes, String path) {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(imageBytes);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
