/*
 * Stand-in for Google Maps' GoogleMap (the real one needs the Play services app). It draws nothing: it keeps the markers, the style and the camera it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public final List<Marker> markers = new ArrayList<>();
    public MapStyleOptions style;
    public CameraUpdate camera;

    GoogleMap() {
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        this.camera = update;
    }
}
