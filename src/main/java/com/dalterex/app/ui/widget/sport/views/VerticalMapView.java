/*
 * Shows a recorded GPS track on an embedded map and moves a marker along it in step with a
 * playback source. setTrack loads the track's points, resetRoute fits the camera to them, and
 * refreshTrack splits the points at the playback position into a driven and an undriven polyline.
 * refreshTrack then hands the split to moveMarker and schedules itself again through the
 * main-thread handler. The panel lifecycle callbacks and the view-mode toggle pause, resume or
 * destroy the map. The view-mode toggle is persisted in PreferenceStore.
 */
package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.libs.maps.VMapView;
import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.ui.widget.sport.MapMarkLayout;
import com.dalterex.base.ui.activity.BaseActivity;

import mapstate.CameraUpdateBuilder;
import camera.RouteBoundsBuilder;
import lists.ListUtils;
import gps.GpsData;
import util.ViewUtils;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;
import mapapi.MapAdapter;
import navigation.MapNavigator;
import app.maps.MarkerWrapper;
import app.maps.PolylineWrapper;

import java.util.ArrayList;
import java.util.List;

public class VerticalMapView extends AbsPanelView {

    // message code for the periodic track refresh
    private final int MSG_REFRESH = 1001;

    /**
     * Ordered samples of the current track; refreshTrack and resetRoute do nothing while this is
     * null or empty.
     */
    public List<GpsData> points;
    public VMapView mapView;
    public View mapLayout;
    public View btnClose;
    public View btnOpen;
    public TrackDataListener playback;
    /** What the map reads from the player it follows. */
    public interface TrackDataListener { float getPlaySpeed(); long getCurrentPosition(); }
    public VTrack track;
    public View offlineButton;
    public MarkerWrapper marker;
    public PolylineWrapper drivenLine;//已驾乘路线
    public PolylineWrapper undrivenLine;//未驾乘路线
    private MarkerWrapper startMarker;
    public MapMarkLayout markLayout;
    /**
     * Time of the first sample; refreshTrack adds the playback position to it to find where the
     * car is.
     */
    public long startTime;
    public RouteBoundsBuilder boundsBuilder;
    public MapAdapter mapAdapter;
    public boolean destroyed = false;
    /**
     * Rebuilt by each refreshTrack pass and read by moveMarker to redraw the two polylines.
     */
    public final List<VLatlng> drivenPoints = new ArrayList<VLatlng>();
    public final List<VLatlng> undrivenPoints = new ArrayList<VLatlng>();
    /**
     * Starts at construction time, so the marker icon is first re-rendered at least 1200 ms after
     * the view is built.
     */
    public long lastMarkerTime = System.currentTimeMillis();
    /**
     * Point the marker was last moved to; lets moveMarker skip repeated calls for the same sample.
     */
    public GpsData lastPoint = null;
    public boolean viewMode = true;
    /**
     * First sample at or after the playback position in the last pass; resetRoute clears it so a
     * new route is not mistaken for no progress.
     */
    public GpsData currentPoint = null;
    /**
     * Bound to the main looper, so each scheduled refreshTrack and its map calls run on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (1001 == msg.what) {
                refreshTrack();
            }
        }
    };

    public VerticalMapView(Context context) {
        super(context);
        initView(context);
    }

    public VerticalMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerticalMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.sport_vertical_map_layout, this);
        markLayout = new MapMarkLayout(context);
        mapLayout = findViewById(R.id.mapview_layout);
        mapView = (VMapView) findViewById(R.id.mapview);
        mapAdapter = mapView.getAdapter();
        btnClose = findViewById(R.id.mapview_btn_close);
        btnOpen = findViewById(R.id.mapview_btn_open);
        offlineButton = findViewById(R.id.iv_offline);

        btnClose.setOnClickListener(clickListener);
        btnOpen.setOnClickListener(clickListener);
        offlineButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_location).setOnClickListener(clickListener);

        // An empty listener still makes this view clickable, so taps on the panel are consumed
        // here instead of reaching views behind it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mapAdapter.setZoomControlsVisible(false);
        mapAdapter.setCompassEnabled(false);
        mapAdapter.setScaleControlVisible(false);
        mapAdapter.setRotateEnabled(false);

        // Restores the last saved show/hide choice, defaulting to shown.
        applyViewMode(PreferenceStore.getBoolean("sport_data_map_switch_tagboolean", Boolean.TRUE).booleanValue());
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_offline: {
                    // Navigates to the track's first sample, passing null when ListUtils.get
                    // returns no point.
                    GpsData gpsStart = ListUtils.get(points, 0);
                    VLatlng start = gpsStart != null ? gpsStart.latlng : null;
                    MapNavigator.navigate(getContext(), start);
                    break;
                }
                case R.id.iv_location: {
                    if (mapAdapter.isReady()) {
                        // boundsBuilder exists only after resetRoute has run on a non-empty track.
                        if (boundsBuilder != null) {
                            CameraUpdateBuilder builder = CameraUpdateBuilder
                                    .create()
                                    .setBounds(boundsBuilder.build(mapAdapter))
                                    .setPadding(boundsBuilder.getPadding());
                            mapAdapter.animateMapStatus(builder, 100);
                        }
                    }
                    break;
                }
                case R.id.mapview_btn_close: {
                    setViewMode(!viewMode);
                    break;
                }
                case R.id.mapview_btn_open: {
                    setViewMode(!viewMode);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // mapAdapter is assigned only in initView, so calls made before that must not reach the
        // map.
        if (mapAdapter != null) {
            if (visibility == View.VISIBLE) {
                mapAdapter.onResume();
            } else {
                mapAdapter.onPause();
            }
        }
    }

    @Override
    public void onPanelShow(BaseActivity activity) {
        super.onPanelShow(activity);
        mapAdapter.onResume();
    }

    @Override
    public void onPanelDestroy(BaseActivity activity) {
        super.onPanelDestroy(activity);
        // Set before the handler is dropped so refreshTrack and setTrack stop scheduling work
        // after destruction.
        destroyed = true;
        mapAdapter.onDestroy();
        handler.removeMessages(1001);
        handler = null;
    }

    @Override
    public void onPanelPause(BaseActivity activity) {
        super.onPanelPause(activity);
        mapAdapter.onPause();
    }

    public final void resetRoute() {
        // Leaves the previous bounds, startTime and lines untouched when there is nothing to show.
        if (points == null || points.isEmpty()) return;
        drivenPoints.clear();
        undrivenPoints.clear();
        boundsBuilder = new RouteBoundsBuilder();
        startTime = 0;
        GpsData start = null;
        // Cleared so the next refreshTrack treats the first matching sample as new progress and
        // moves the marker.
        currentPoint = null;

        for (GpsData t : points) {
            boundsBuilder.include(t.latlng);
            if (start == null) {
                start = t;
                startTime = start.time;
            }
        }

        CameraUpdateBuilder builder = CameraUpdateBuilder
                .create()
                .setBounds(boundsBuilder.build(mapAdapter))
                .setPadding(boundsBuilder.getPadding());

        mapAdapter.animateMapStatus(builder, 100);

    }

    public final void applyViewMode(boolean mode) {
        viewMode = mode;
        if (viewMode) {
            mapAdapter.onResume();
            btnClose.setVisibility(VISIBLE);
            btnOpen.setVisibility(GONE);
            mapLayout.setVisibility(VISIBLE);
        } else {
            mapAdapter.onPause();
            btnClose.setVisibility(GONE);
            btnOpen.setVisibility(VISIBLE);
            mapLayout.setVisibility(GONE);
        }
    }

    public void refreshTrack() {
        if (points == null || points.isEmpty()) return;
        drivenPoints.clear();
        undrivenPoints.clear();
        // Playback position relative to the track start; with no playback source the marker stays
        // at the first sample.
        long startRelative = playback == null ? 0 : playback.getCurrentPosition();
        boolean draw = false;

        for (GpsData t : points) {
            // Example: startTime 1000, position 500 and samples at 1000, 1200, 1500 and 1800 give
            // driven 1000 and 1200, currentPoint 1500, and undriven 1500 and 1800, so both lines
            // meet at the marker.
            if (!draw && t.time >= startTime + startRelative) {
                // Same sample as the last pass: the position has not advanced, so the loop stops,
                // draw stays false and the marker is not moved. The next refresh is still
                // scheduled.
                if (t == currentPoint) {
                    break;
                }
                currentPoint = t;
                draw = true;
            }
            if (draw) {
                undrivenPoints.add(t.latlng);
            } else {
                drivenPoints.add(t.latlng);
            }
        }

        // If playback is past the last sample, every point is driven and the marker keeps its last
        // position.
        if (draw) {
            moveMarker(currentPoint);
        }

        if (!destroyed) {
            float speed = playback == null ? 1 : playback.getPlaySpeed();
            // The negated test also catches NaN, so a zero, negative or NaN speed falls back to 1.
            if (!(speed > 0)) speed = 1;
            // Speed 2 gives 500 ms, speed 1 gives 1000 ms, and speed 20 gives 50 ms, raised to the
            // 100 ms floor.
            long delay = (long) (1000f / speed);
            delay = Math.max(100L, delay);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, delay);
        }

    }

    public final void moveMarker(GpsData point) {
        // Compares by reference, so only the very same GpsData object counts as unchanged.
        if (lastPoint == point) return;
        lastPoint = point;
        // A polyline needs two points, so a segment with fewer keeps whatever line was drawn
        // before.
        if (undrivenPoints.size() >= 2) {
            if (undrivenLine == null) {
                PolylineOptions options = new PolylineOptions();
                options.setPoints(undrivenPoints);
                options.setWidth(6);
                options.setColor(getResources().getColor(R.color.map_undrived_color));
                undrivenLine = mapAdapter.addPolyline(options);
            } else {
                undrivenLine.setPoints(undrivenPoints);
            }
        }

        if (drivenPoints.size() >= 2) {
            if (drivenLine == null) {
                PolylineOptions options = new PolylineOptions();
                options.setPoints(drivenPoints);
                options.setWidth(8);
                options.setColor(getResources().getColor(R.color.map_drived_color));
                // The start marker is added only when the driven line is first created, so it
                // appears once per view and later follows the start of the current route.
                drivenLine = mapAdapter.addPolyline(options);
                //起点
                MarkerOptions startOptions = new MarkerOptions();
                startOptions.setIcon(R.drawable.gps_icon_point_01);
                startOptions.setPosition(drivenPoints.get(0));
                startMarker = mapAdapter.addMarker(startOptions);
            } else {
                drivenLine.setPoints(drivenPoints);
                if (startMarker != null) {
                    startMarker.setPositionAndRotation(drivenPoints.get(0), 0);
                }
            }
        }
        // The first marker uses the layout as a live icon view and also fits the camera to the
        // route bounds built by resetRoute.
        if (marker == null) {
            markLayout.bindPoint(point);
            MarkerOptions options = new MarkerOptions();
            options.setIconView(markLayout);
            options.setPosition(point.latlng);
            marker = mapAdapter.addMarker(options);
            CameraUpdateBuilder builder = CameraUpdateBuilder
                    .create()
                    .setBounds(boundsBuilder.build(mapAdapter))
                    .setPadding(boundsBuilder.getPadding());
            mapAdapter.animateMapStatus(builder, 100);
        } else {
            // Capturing the layout to a bitmap is throttled to once per 1200 ms. The position
            // below is still updated on every call.
            if (System.currentTimeMillis() - lastMarkerTime > 1200) {
                lastMarkerTime = System.currentTimeMillis();
                markLayout.bindPoint(point);
                Bitmap bitmap = ViewUtils.captureBitmap(markLayout);
                marker.setIcon(bitmap);
            }
            marker.setPositionAndRotation(point.latlng, 0);
        }
    }

    public void setTrack(VTrack track, TrackDataListener playback) {
        if (destroyed) return;
        this.playback = playback;
        if (track == null) return;
        // Points are reloaded only for a different track, by equals, or when none are loaded. The
        // same track keeps its route and camera and only refreshes progress.
        boolean refresh = points == null || points.isEmpty() || !track.equals(this.track);
        this.track = track;
        if (refresh) {
            this.points = track.getGnrmcs(false);
            resetRoute();
        }
        // Runs even when the track is unchanged, so each call updates progress at once and
        // schedules another refresh.
        refreshTrack();
    }

    public void setViewMode(boolean enable) {
        // Persisted first so the next view built reads the same choice in initView.
        PreferenceStore.putBoolean("sport_data_map_switch_tagboolean", enable);
        applyViewMode(enable);
    }

}
