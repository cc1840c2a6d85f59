package tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.ThreadUtils;

/** Date, time and duration texts. A time is in milliseconds when millis is true, else in seconds. */
public class TimeFormatter {

    public static void sleep(long ms) {
        ThreadUtils.sleep(ms);
    }

    /** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(long ms) {
        long s = ms / 1000, h = s / 3600;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatTime(long time, boolean millis) {
        return format("HH:mm", time, millis);
    }

    public static String formatDate(long time, boolean millis) {
        return format("yyyy-MM-dd", time, millis);
    }

    public static String formatDateTime(long time, boolean millis) {
        return format("yyyy-MM-dd HH:mm", time, millis);
    }

    /** Whether time falls on today plus dayOffset days (e.g. -1 = yesterday). */
    public static boolean isDayWithOffset(long time, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == t.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long time, boolean millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis ? time : time * 1000));
    }
}
