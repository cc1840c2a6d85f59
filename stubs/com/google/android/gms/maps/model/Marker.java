// Stand-in for Google Maps' Marker type as the map's marker listeners name it.
package com.google.android.gms.maps.model;

public class Marker {
}
