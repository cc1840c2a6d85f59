// Stand-in for the native (ffmpeg) video remuxer that turns camera recordings into mp4: an ISO-media (MOV/MP4 family) file is already mp4-shaped and is copied; other containers need the native library, which is not present.
package convert;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class VideoConverter {
    /** Returned when no conversion is possible: the native library is not present. */
    public static final int ERR_NO_NATIVE = -1;
    public static final int ERR_IO = -2;

    /** Converts src into an mp4 at dst; 0 on success. */
    public static int convert(String src, String dst) {
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(src)) {
            if (in.read(head) != 8 || !"ftyp".equals(new String(head, 4, 4, StandardCharsets.US_ASCII))) {
                return ERR_NO_NATIVE;
            }
            Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return ERR_IO;
        }
    }
}
