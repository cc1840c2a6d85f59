package util;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/** String checks and small formatting helpers. */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isTrue(String s) {
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isDigits(String s) {
        return s != null && s.matches("\\d+");
    }

    public static boolean isPhone(String s) {
        return s != null && s.matches("\\+?\\d{6,15}");
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isUrl(String s) {
        return s != null && s.matches("(?i)https?://\\S+");
    }

    /** Letters, digits, '-' and '_' only (device Wi-Fi names). */
    public static boolean isValidInput(String s) {
        return s != null && s.matches("[A-Za-z0-9_-]*");
    }

    public static boolean containsChinese(String s) {
        return s != null && s.matches("(?s).*[\\u4e00-\\u9fa5].*");
    }

    public static boolean containsEmoji(String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** Strips the quotes Android puts around an SSID. */
    public static String trimQuotes(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /** "a=1&b=2" (or a URL with such a query) to a map. */
    public static Map<String, String> parseQuery(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) {
            return map;
        }
        for (String part : s.substring(s.indexOf('?') + 1).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    /** "min-max", or one number when both ends are equal. */
    public static String formatRange(Pair<Integer, Integer> range) {
        return range.first.equals(range.second) ? String.valueOf(range.first) : range.first + "-" + range.second;
    }

    /** A player time (ms, as the players report it) as mm:ss, or h:mm:ss from one hour on. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
