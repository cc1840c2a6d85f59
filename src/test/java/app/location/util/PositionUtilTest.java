/*
 * Checks that parseCoordinates turns degree-minute strings into decimal degrees, keeping the sign,
 * and leaves decimal input as it is.
 */
package app.location.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** NMEA degree-minute coordinates as the track lines hold them (decimal ones pass through). */
public class PositionUtilTest {
    @Test
    public void nmeaDegreeMinutesBecomeSignedDecimalDegrees() {
        // 2232.586 is 22 plus 32.586/60 = 22.5431, and 11403.474 is 114 plus 3.474/60 = 114.0579.
        assertArrayEquals(new double[]{22.5431, 114.0579},
                PositionUtil.parseCoordinates(new String[]{"2232.586", "11403.474"}, null), 1e-9);
        // -3330.0 gives -(33 + 30/60) = -33.5.
        assertArrayEquals(new double[]{-33.5, -70.5},
                PositionUtil.parseCoordinates(new String[]{"-3330.0", "-7030.0"}, null), 1e-9);
        assertArrayEquals(new double[]{-22.5431, 114.0579},
                PositionUtil.parseCoordinates(new String[]{"-22.5431", "114.0579"}, null), 1e-9);
    }
}
