/*
 * Shows a location on a Google map that works offline, and warns the user when the map service
 * cannot be reached. onCreate picks the starting location and attaches a map listener. Once the
 * map loads, onActionLocation places a marker there, or asks the phone location service for a fix.
 * Each onResume runs a background reachability check, which can lead to a Wi-Fi dialog or a toast.
 * The firstFocus flag and the confirmDialog field decide whether showLoadingDialog shows the
 * loading indicator.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalterex.app.R;
import com.dalterex.app.core.libs.maps.VMapView;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.InternetActivity;

import app.toast.ToastUtils;

import mapapi.MapAdapter;

import mapstate.CameraUpdateBuilder;

import mapoptions.MarkerOptions;

import app.maps.MarkerWrapper;

import util.Logger;

import util.HttpUtils;
import util.StringUtils;

import task.BackgroundTask;

import helper.AppLauncher;

import dialog.ConfirmDialog;

public class OfflineGoogleMapActivity extends InternetActivity{

    /**
     * Assigned in onCreate, so the lifecycle forwards below assume onCreate has run.
     */
    public MapAdapter<?, ?, ?> map;
    /**
     * Lets only the first window focus show the loading indicator; a failed network check also
     * clears it.
     */
    public boolean firstFocus = true;
    public VLatlng location;
    /**
     * Created on the first successful update and moved on later updates, so the map never holds
     * more than one marker from this method.
     */
    public MarkerWrapper<?, ?> marker;

    public CameraService cameraService;

    public PhoneService phoneService;

    /**
     * Does nothing until the map is ready and a location is known, so callers may invoke it early
     * and retry later.
     */
    public final void updateMapLocation(){
        if(!map.isReady()){
            return;
        }

        if(location == null){
            return;
        }
        if(marker != null){
            marker.setPosition(location);
            // Both branches recenter the camera at zoom 15 with the same second argument, so
            // repeated taps recenter without adding markers.
            map.animateMapStatus(CameraUpdateBuilder.create().zoom(15.0f).target(location),100);
        }else{
            MarkerOptions markerOpt = new MarkerOptions();
            markerOpt.setIcon(R.drawable.gps_icon_point_01);
            markerOpt.setPosition(location);
            marker = map.addMarker(markerOpt);
            map.animateMapStatus(CameraUpdateBuilder.create().zoom(15.0f).target(location),100);
        }
    }

    public void onActionLocation(View view){
        try{
            updateMapLocation();
            // Only when no location is known yet and checkGps(true) returns true does a background
            // fix start; otherwise the loading indicator is hidden here.
            if(location == null && AppLauncher.checkGps(true)){
                requestLocation();
            }else{
                hideLoading();
            }
        }catch (Exception e) {
            // Exceptions are logged and swallowed, so a failure here never crashes the map
            // callback.
            Logger.i(tag, "onActionLocation", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_google_map_layout);

        setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));

        phoneService = DalterexSDK.getModule(PhoneService.class);
        cameraService = DalterexSDK.getModule(CameraService.class);

        // An explicit location in the MAP_LATLNG intent extra wins; the location manager's last
        // known value is only a fallback and may still be null.
        location =  getIntent().getParcelableExtra("MAP_LATLNG");
        if(location == null){
            location = phoneService.locMgr.getLastLatlng();
        }

        VMapView mapView = findViewById(R.id.mapview);
        map = mapView.getMapAdapter(MapType.GOOGLE);
        map.setListener(new MapAdapter.MapListener() {
            @Override
            public void onMapLoaded() {
                map.setUiEnabled(true);
                // The view argument is not used by onActionLocation, so passing null is fine.
                onActionLocation(null);
            }

            @Override
            public void onMapStatusChanged(CameraUpdateBuilder<?> cameraPositon) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view needs these lifecycle events forwarded to free and restore its resources.
        map.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
    }

    public final void showLoadingDialog(){
        // Skipped once the map has loaded or while the Wi-Fi dialog is visible, so the indicator
        // never covers either.
        if (map != null && map.isMapLoaded()){
            return;
        }
        if (confirmDialog != null && confirmDialog.isShowing()){
            return;
        }
        showLoading(60);
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
        showLoadingDialog();
        // check network
        new BackgroundTask<Object, Boolean>("checkInternet"){
            @Override
            public Boolean doInBackground(Object params) {
                // When the current device is connected, no probe is made and the result counts as
                // unreachable, which leads to the Wi-Fi prompt path.
                if(cameraService.isCurDevConnected()){
                    return false;
                }

                return HttpUtils.isReachable(System.getProperty("map.probe.url", "http://www.google.com"),8000L);
            }

            @Override
            public void onPostExecute(Boolean isReachable) {
                // The probe can finish after the activity is gone, so UI work stops here.
                if(isDestroyed()){
                    return;
                }
                if(!isReachable){

                    // Cleared so a later first focus does not bring the loading indicator back
                    // over the warning.
                    firstFocus = false;
                    hideLoading();
                    // With Wi-Fi enabled, the user gets a dialog offering the next step; otherwise
                    // only a short network error toast appears.
                    if(networkMgr.wifiMgr.isWifiEnabled()){
                        showWifiConfirmDialog();
                    }else{
                        ToastUtils.showShortRes(R.string.comm_network_err);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            showLoadingDialog();
        }
    }

    public final void requestLocation(){
        showLoading(10);
        new BackgroundTask<Object, Object>(){
            @Override
            public void onPostExecute(Object o){
                if (o != null){
                    location = (VLatlng) o;
                }
                updateMapLocation();
                hideLoading();
            }
            @Override
            public Object doInBackground(Object params) {
                return phoneService.locMgr.getLocation(5);
            }
        }.execute();
    }

    public ConfirmDialog confirmDialog;
    public final void showWifiConfirmDialog(){
        // Guards against stacking a second dialog when onResume runs again while one is open.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        confirmDialog = new ConfirmDialog(this, "showConfirmDialog");
        confirmDialog.setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON_VIEW);
        confirmDialog.setMessage(getString(R.string.offline_map_promp_google));
        confirmDialog.setTitle(getString(R.string.dlg_title_info));
        confirmDialog.setCancelText(getString(R.string.comm_btn_cancel));
        confirmDialog.setOnCancelClickListener((view)->{
            onCancelClick(view);
        });
        confirmDialog.setConfirmText(getString(R.string.goto_close_wifi));
        confirmDialog.setOnConfirmListener((view)->{
            onWifiSettingClick(view);
        });
        confirmDialog.show(this);
    }

    private void onWifiSettingClick(View view){
        confirmDialog.dismiss();
        // Dismisses first so the dialog does not outlive the flow it launches.
        AppLauncher.launchCameraFlow(OfflineGoogleMapActivity.this);
    }

    private void onCancelClick(View view){
        confirmDialog.dismiss();
    }

}
