/*
 * Shows a styled Google map with one pin for each club passed in through the launching intent,
 * with the camera framed so that every pin is in view. onCreate sets up the layout and back
 * button, asks for the map asynchronously, and stores the club list from the "club_list" extra.
 * onMapReady then reads that list to place the markers and choose the camera position.
 * getMarkerIcon turns a drawable resource into the bitmap used for each pin.
 */
package com.wellalix.sevent

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.wellalix.sevent.dashboard.clubs.models.ClubData
import com.wellalix.sevent.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_maps.*

class MapsActivity : AppCompatActivity(), OnMapReadyCallback {

    // Assigned in onMapReady and used only from there on.
    private lateinit var mMap: GoogleMap
    // Replaced by the intent extra in onCreate; when it is empty, onMapReady shows a message and a
    // fixed view instead of pins.
    private var clubList = ArrayList<ClubData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MapsActivity.onBackPressed()
            }
        })

        // The cast is unchecked; if the extra is absent, casting null to this non-null list type
        // throws.
        clubList = intent.getSerializableExtra("club_list") as ArrayList<ClubData>
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker for every club and moves the camera so that all of them are visible.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        try {
            // Any failure to load or apply the raw style is caught and ignored, so the map keeps
            // its default look.
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json))
        } catch (e: Exception) {

        }
        val builder = LatLngBounds.Builder()


        // Each club yields one marker and one point added to the bounds, so the bounds cover every
        // pin.
        for (i in 0 until clubList.size) {
            val latLng = LatLng(clubList[i].latitude.toDouble(), clubList[i].longitude.toDouble())
            googleMap.addMarker(MarkerOptions().position(latLng))
                .setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(R.drawable.ic_pin1)))

            builder.include(latLng)
        }
        // LatLngBounds.Builder.build throws when no point was included, so bounds are built only
        // for a non-empty list.
        if (clubList.isNotEmpty()) {
            val bounds = builder.build()
            // Keeps the outermost pins 150 pixels inside the map edges.
            val padding = 150 // offset from edges of the map in pixels
            val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            mMap.moveCamera(cu)


        } else {
            CommonUtils.showMessage(parentView, "No more clubs available")

            // Fixed center and zoom 6.5 used when there are no clubs to frame.
            val currentLocation = LatLng(46.7348332, 7.102011)
            val zoomLevel = 6.5f
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel))
        }

    }

    // wrap and mutate give the drawable its own state, so changes here don't reach other users of
    // the same resource. The bitmap takes the drawable's intrinsic size, and a drawable without
    // one makes createBitmap throw.
    private fun getMarkerIcon(ic_marker: Int): Bitmap {
        var drawable = ContextCompat.getDrawable(this, ic_marker)
        drawable = DrawableCompat.wrap(drawable!!).mutate()!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Stretching the bounds to the full canvas makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
