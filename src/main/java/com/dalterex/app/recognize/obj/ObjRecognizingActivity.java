package com.dalterex.app.recognize.obj;

import androidx.appcompat.app.AppCompatActivity;

/** Recognition screen; the router's inject fills extraData from the "extra_data" extra. */
public class ObjRecognizingActivity extends AppCompatActivity {
    private String extraData;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
