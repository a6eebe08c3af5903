/*
 * Stand-in for Google Maps' BitmapDescriptor (the real one needs the Play services app). It wraps the marker's bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
