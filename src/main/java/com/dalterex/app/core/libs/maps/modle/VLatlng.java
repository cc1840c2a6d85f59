/*
 * Holds one latitude/longitude pair in degrees as doubles. It converts to and from the Baidu and
 * Google LatLng types by copying the two numbers unchanged, and it can travel in a Parcel.
 */
package com.dalterex.app.core.libs.maps.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coordinate, convertible to either map backend's LatLng.
 */
public class VLatlng implements Parcelable {
    public double lat;
    public double lng;

    public VLatlng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public VLatlng(com.baidu.mapapi.model.LatLng latLng) {
        // Only the two numbers are copied; no conversion between the two backends' coordinate
        // systems is applied.
        this(latLng.latitude, latLng.longitude);
    }

    public VLatlng(com.google.android.gms.maps.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public com.baidu.mapapi.model.LatLng toBaiduLatLng() {
        return new com.baidu.mapapi.model.LatLng(lat, lng);
    }

    public com.google.android.gms.maps.model.LatLng toGoogleLatLng() {
        return new com.google.android.gms.maps.model.LatLng(lat, lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order lat, then lng must match the reads in createFromParcel.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    public static final Creator<VLatlng> CREATOR = new Creator<VLatlng>() {
        @Override
        public VLatlng createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readDouble fills lat and the
            // second fills lng, matching writeToParcel.
            return new VLatlng(in.readDouble(), in.readDouble());
        }

        @Override
        public VLatlng[] newArray(int size) {
            return new VLatlng[size];
        }
    };
}
