package com.dalterex.app.core.libs.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalterex.app.core.libs.maps.modle.MapType;

import java.util.Locale;

import map.adapter.BaiduMapAdapter;
import map.adapter.GoogleMapAdapter;
import mapapi.MapAdapter;
import mapapi.MapDelegate;

/**
 * Hosts one map backend's view and hands out its adapter; Baidu in mainland China, Google elsewhere by default.
 */
public class VMapView extends FrameLayout implements MapDelegate {
    public MapAdapter<?, ?, ?> adapter;

    public VMapView(Context context) {
        super(context);
    }

    public VMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter of the given backend, creating its map view on first use. */
    public MapAdapter<?, ?, ?> getMapAdapter(MapType type) {
        if (adapter == null || adapter.getMapType() != type) {
            removeAllViews();
            if (type == MapType.BAIDU) {
                com.baidu.mapapi.map.MapView view = new com.baidu.mapapi.map.MapView(getContext());
                addView(view);
                adapter = new BaiduMapAdapter(getContext(), view);
            } else {
                com.google.android.gms.maps.MapView view = new com.google.android.gms.maps.MapView(getContext());
                addView(view);
                adapter = new GoogleMapAdapter(getContext(), view);
            }
        }
        return adapter;
    }

    public MapAdapter getAdapter() {
        return getMapAdapter("CN".equals(Locale.getDefault().getCountry()) ? MapType.BAIDU : MapType.GOOGLE);
    }
}
