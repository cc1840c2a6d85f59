package text;

/** Text shortening and version comparison. */
public class TextUtils2 {

    /** Cuts s to at most max characters. */
    public static String truncate(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }

    /** Cuts s to max characters, the last one an ellipsis, when it is longer. */
    public static String ellipsize(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max - 1) + "…";
    }

    /** Compares dotted versions part by part as numbers (non-digits ignored); &lt;0, 0 or &gt;0. */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? toNumber(pa[i]) : 0, y = i < pb.length ? toNumber(pb[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
