/*
 * Parses one telemetry line into a GPS point. The constructor trims the line and treats null as
 * empty. parse drops an optional "SP:" prefix, converts an NMEA sentence through ParserUtils,
 * reads the date and time from the first two tokens, and then scans the remaining tokens for
 * speed, coordinates, gyro and altitude. A point without coordinates borrows the previous point's
 * position but keeps status 0.
 */
package gps;

import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.core.modules.album.handler.parser.ParserUtils;

import app.location.util.PositionUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One GPS point parsed from a track line "yyyy/MM/dd HH:mm:ss N:lat E:lon 12.3 km/h x:.. y:.. z:.. A:.. H:..",
 * from an NMEA $GPRMC sentence, or from either of these behind a vendor prefix such as "SP:MSTARUDP,".
 */
public class GpsData {
    public long timestamp;
    public long time;
    /** 1 with a position fix, 0 without. */
    public int status;
    public VLatlng latlng;
    public float speed;
    /** -999 means not recorded (hidden), -1 means no data. */
    public float altitude = -999;
    public float pressure = -999;
    public float gyroX, gyroY, gyroZ;
    public boolean hasGsensor;
    public int value;
    public int raceState;
    public int raceType;
    public long raceDuration;
    public float raceDistance;

    /**
     * @param last the previous accepted point; a line without a position keeps its position.
     */
    public GpsData(String line, GpsData last) {
        parse(line == null ? "" : line.trim());
        if (latlng == null && last != null) {
            latlng = last.latlng;
        }
    }

    private void parse(String line) {
        if (line.startsWith("SP:")) {
            int sep = line.indexOf(',');
            int space = line.indexOf(' ');
            // The line is cut at the space instead when there is no comma or the space comes
            // first; e.g. in "SP:AB CD,EF" the space at 5 precedes the comma at 8, so the rest is
            // "CD,EF".
            if (sep < 0 || (space > 0 && space < sep)) {
                sep = space;
            }
            // With no separator at all the line becomes empty, and it then fails the two-token
            // check below.
            line = sep < 0 ? "" : line.substring(sep + 1).trim();
        }
        if (line.startsWith("$G")) {
            line = ParserUtils.parseVideoGPRMC(line);
            if (line == null) {
                return;
            }
        }
        String[] tokens = line.split("\\s+");
        if (tokens.length < 2) {
            return;
        }
        try {
            // Unless tokens 0 and 1 form a date and time, parsing stops here: timestamp stays 0
            // and isValid is false.
            timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(tokens[0] + " " + tokens[1]).getTime();
            time = timestamp;
        } catch (Exception e) {
            return;
        }
        String lat = null, lng = null;
        for (int i = 2; i < tokens.length; i++) {
            String t = tokens[i];
            if (t.equals("km/h")) {
                speed = toFloat(tokens[i - 1], speed);
                continue;
            }
            int colon = t.indexOf(':');
            // Only tokens with a one-letter key count; e.g. "N:22.5" gives key N and value "22.5".
            if (colon != 1) {
                continue;
            }
            String v = t.substring(2);
            switch (t.charAt(0)) {
                case 'N': lat = v; break;
                case 'S': lat = "-" + v; break;
                case 'E': lng = v; break;
                case 'W': lng = "-" + v; break;
                // A "-" value fails toFloat, so the old gyro value is kept and hasGsensor is not
                // set.
                case 'x': gyroX = toFloat(v, gyroX); hasGsensor |= !"-".equals(v); break;
                case 'y': gyroY = toFloat(v, gyroY); hasGsensor |= !"-".equals(v); break;
                case 'z': gyroZ = toFloat(v, gyroZ); hasGsensor |= !"-".equals(v); break;
                // An unreadable altitude becomes -1 (no data), while a line without an "A:" token
                // keeps -999.
                case 'A': altitude = toFloat(v, -1); break;
                default: break;
            }
        }
        // Both coordinates are needed; PositionUtil gets NaN defaults, and a NaN in either result
        // leaves latlng and status unset.
        double[] degrees = lat == null || lng == null ? null
                : PositionUtil.parseCoordinates(new String[]{lat, lng}, new double[]{Double.NaN, Double.NaN});
        if (degrees != null && !Double.isNaN(degrees[0]) && !Double.isNaN(degrees[1])) {
            latlng = new VLatlng(degrees[0], degrees[1]);
            status = 1;
        }
    }

    private static float toFloat(String v, float def) {
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The line had a readable date and time. */
    public boolean isValid() {
        return timestamp > 0;
    }

    public boolean isGsensorValid() {
        return hasGsensor;
    }
}
