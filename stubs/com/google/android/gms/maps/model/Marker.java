/*
 * Stand-in for Google Maps' Marker (the real one needs the Play services app). It keeps its position and icon.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    public final LatLng position;
    public BitmapDescriptor icon;

    public Marker(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
