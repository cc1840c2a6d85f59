package com.dalterex.libs.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Frames through the AR detector; its stand-in finds nothing in them. */
public class ObjDetLibTest {

    @Test
    public void laneLostForUnderASecondKeepsTheLastLaneThenIsDropped() throws Exception {
        ObjDetLib detector = new ObjDetLib();
        detector.laneLineData.setValid(true);
        detector.laneLineData.setLeftTopX(120);
        detector.laneLineData.lastValidTime = System.currentTimeMillis() - 700;

        assertTrue(detector.detectImg(new byte[16], 4, 1));
        assertTrue(detector.laneLineData.isValid());
        assertEquals(120, detector.laneLineData.leftTopX, 0);

        // over a second since the lane was last seen
        Thread.sleep(400);
        assertFalse(detector.detectImg(new byte[16], 4, 1));
        assertFalse(detector.laneLineData.isValid());
        assertEquals(0, detector.laneLineData.leftTopX, 0);
    }
}
