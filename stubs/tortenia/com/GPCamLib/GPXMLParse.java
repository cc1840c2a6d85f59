// Stand-in for GPCamLib's GPXMLParse: the camera menu XML as categories of settings.
package tortenia.com.GPCamLib;

import java.util.ArrayList;

public class GPXMLParse {
    public static class GPXMLCategory {
        public ArrayList<GPXMLSetting> aryListGPXMLSettings = new ArrayList<>();
    }

    public static class GPXMLSetting {
        public String strXMLSettingID;
        public String strXMLSettingDefaultValue;
    }
}
