package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

import java.util.Locale;

import gps.GpsData;

/** The car marker of the track map: the current speed over the point icon, drawn to a bitmap. */
public class MapMarkLayout extends LinearLayout {
    private final TextView speedText;

    public MapMarkLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        speedText = new TextView(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.gps_icon_point_01);
        addView(speedText);
        addView(icon);
    }

    public void bindPoint(GpsData point) {
        speedText.setText(String.format(Locale.US, "%.0f km/h", point.speed));
    }
}
