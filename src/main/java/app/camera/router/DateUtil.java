/*
 * Parses the iCatch file timestamp text into epoch milliseconds, using the device's default time
 * zone, and returns 0 when the text does not match the pattern.
 */
package app.camera.router;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Dates the iCatch camera gives its files ("yyyyMMddTHHmmss"). */
public class DateUtil {
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
