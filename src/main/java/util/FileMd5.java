/*
 * Computes MD5 digests as lowercase hex, either of a file's contents read in 8 KB chunks or of a
 * string's UTF-8 bytes.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 as hex text. */
public class FileMd5 {

    /** Lowercase hex MD5, or null if the file cannot be read. */
    public static String compute(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /** Lowercase hex MD5 of text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected to run; the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte prints its unsigned value as two digits, so -1 gives "ff" and 10
            // gives "0a". A 16-byte digest makes 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
