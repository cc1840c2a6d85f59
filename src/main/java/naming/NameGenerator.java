package naming;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.FileUtils2;

/** Paths (without extension) for videos made from a source video, beside the source. */
public class NameGenerator {

    /** e.g. dir/NAME_EDIT_20240101120000_30s for dir/NAME.mp4 and 30 s. */
    public static String generate(String srcPath, long durationSec) {
        return dir(srcPath) + FileUtils2.getBaseName(srcPath) + "_EDIT_" + now("yyyyMMddHHmmss") + "_" + durationSec + "s";
    }

    /** Local scheme, e.g. dir/LOCAL_20240101_120000_30s. */
    public static String generateLocal(String srcPath, long durationSec) {
        return dir(srcPath) + "LOCAL_" + now("yyyyMMdd_HHmmss") + "_" + durationSec + "s";
    }

    private static String dir(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent + File.separator;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
