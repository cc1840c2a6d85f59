// Stand-in for the Baidu map SDK's UiSettings: which gestures and controls are on.
package com.baidu.mapapi.map;

public class UiSettings {
    public boolean overlookingGesturesEnabled = true;
    public boolean compassEnabled = true;
    public boolean rotateGesturesEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
