package util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File names, file types and plain file operations on paths. */
public class FileUtils2 {

    private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "avi", "ts", "mkv", "3gp");
    private static final List<String> PLAYABLE = Arrays.asList("mp4", "mov", "3gp", "mkv", "webm");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");

    /** Last path segment, e.g. "a/b/c.mp4" gives "c.mp4". */
    public static String getFileName(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** Extension without the dot, or "" if none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** File name without extension. */
    public static String getBaseName(String path) {
        return removeExtension(getFileName(path));
    }

    /** Path without the file's extension. */
    public static String removeExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /** Puts suffix before the extension, e.g. ("a.mp4", "_P2") gives "a_P2.mp4". */
    public static String insertSuffix(String name, String suffix) {
        String ext = getExtension(name);
        return removeExtension(name) + suffix + (ext.isEmpty() ? "" : "." + ext);
    }

    /** Path turned into one file name: every character other than letters, digits, '.', '-' and '_' becomes '_'. */
    public static String getSafeName(String path) {
        return path.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Collapses repeated slashes. */
    public static String normalize(String path) {
        return path.replaceAll("/{2,}", "/");
    }

    public static boolean isVideoFile(String name) {
        return VIDEO.contains(getExtension(name).toLowerCase());
    }

    public static boolean isPlayableFile(String name) {
        return PLAYABLE.contains(getExtension(name).toLowerCase());
    }

    public static boolean isImageFile(String name) {
        return IMAGE.contains(getExtension(name).toLowerCase());
    }

    /** Time-lapse clips carry "lapse" in their name. */
    public static boolean isLapseFile(String name) {
        return name.toLowerCase().contains("lapse");
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void makeDirs(String dir) {
        new File(dir).mkdirs();
    }

    /** Makes the folder of log files if missing. */
    public static void handleFolder(String dir) {
        makeDirs(dir);
    }

    /** Makes the parent folders of path and returns path. */
    public static String preparePath(String path) {
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        return path;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Deletes everything inside dir (recursively) that keep does not accept; keep may be null. */
    public static void clearDir(String dir, FileFilter keep) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (keep == null || !keep.accept(f)) {
                if (f.isDirectory()) {
                    clearDir(f.getPath(), keep);
                }
                f.delete();
            }
        }
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void copy(String from, String to) throws IOException {
        preparePath(to);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }

    /** Unpacks zip into dir; false on failure. */
    public static boolean unzip(String zip, String dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            String base = new File(dir).getCanonicalPath();
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                String target = out.getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Logger.exception("FileUtils2", e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
