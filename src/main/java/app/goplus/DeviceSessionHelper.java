package app.goplus;

import java.util.ArrayList;

import app.camera.GoPlusMgr;
import app.camera.GoPlusSPDetector;
import tortenia.com.GPCamLib.GPXMLParse;

/** State of the current GoPlus session: the loaded menu and the capability derived from it. */
public class DeviceSessionHelper {

    /** The menu categories the camera sent with its menu file. */
    public static ArrayList<GPXMLParse.GPXMLCategory> getXmlCategories() {
        return GoPlusMgr.getInstance().xmlCategories;
    }

    /** Forgets the capability derived from the old menu, so it is detected again. */
    public static void reset() {
        GoPlusSPDetector.finalCapability = null;
    }
}
