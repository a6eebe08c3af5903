/*
 * Robolectric tests of the dashboard's Clubs tab and of MapsActivity, run against the backend
 * started before each test. clubsTab opens the dashboard, switches to Clubs and waits for at least
 * one row, while column reads one TextView from every row so whole lists can be compared. Location
 * cases set the position with locate, give the AreaGeocoder shadow an area and then watch which
 * clubs load and which messages appear. Paging, search and canton cases drive the list by flinging
 * at its end, typing into the SearchView and choosing from the canton sheet, waiting on the
 * adapter count or a shown message. The map cases build MapsActivity from the sent club list and
 * inspect its markers and camera.
 */
package com.wellalix.sevent

import android.app.AlertDialog
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.flingAtEnd
import com.wellalix.sevent.TestSupport.locate
import com.wellalix.sevent.TestSupport.messagesUntil
import com.wellalix.sevent.TestSupport.nextStarted
import com.wellalix.sevent.TestSupport.openDashboard
import com.wellalix.sevent.TestSupport.row
import com.wellalix.sevent.TestSupport.showTab
import com.wellalix.sevent.TestSupport.turnGpsOnInSettings
import com.wellalix.sevent.TestSupport.waitForMessage
import com.wellalix.sevent.TestSupport.waitUntil
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.dashboard.clubs.ClubDetails
import com.wellalix.sevent.dashboard.clubs.models.ClubData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClubsTest {

    @Before
    fun backend() {
        TestSupport.startBackend()
    }

    private fun clubs(dashboard: Dashboard) = dashboard.findViewById<RecyclerView>(R.id.rvClubs)

    /**
     * Lays out the row at each adapter position and reads the given field; for four clubs it
     * returns four strings in list order.
     */
    private fun column(dashboard: Dashboard, id: Int) =
        (0 until clubs(dashboard).adapter!!.itemCount).map { row(clubs(dashboard), it).findViewById<TextView>(id).text.toString() }

    private fun clubsTab(): Dashboard {
        val dashboard = openDashboard()
        showTab(dashboard, R.id.navClubs)
        // The list fills asynchronously; the ?: 0 covers the moment before the adapter is
        // attached, so the wait does not fail on null.
        waitUntil { (clubs(dashboard).adapter?.itemCount ?: 0) > 0 }
        return dashboard
    }

    @Test
    @Config(shadows = [AreaGeocoder::class])
    fun clubsTabListsTheNearestClubsAndOpensOne() {
        // The AreaGeocoder shadow is given its area before the location is set and any lookup can
        // start.
        AreaGeocoder.area = "Zürich"
        locate(47.3779, 8.5403, gpsOn = true)
        val dashboard = clubsTab()
        // clubsTab only waits for any row, so this waits further until Kanal Lounge heads the
        // list.
        waitUntil { column(dashboard, R.id.txtClubName).firstOrNull() == "Kanal Lounge" }
        assertEquals(4, clubs(dashboard).adapter!!.itemCount)
        // Row 0's distance, upcoming count and likes are read as shown text, so the Km suffix and
        // the wording are part of the check.
        assertEquals("1 Km", column(dashboard, R.id.txtDistance)[0])
        assertEquals("2 upcoming Events", column(dashboard, R.id.txtUpcomingCount)[0])
        assertEquals("0", column(dashboard, R.id.txtLikes)[0])
        // Clicking the first row must hand ClubDetails both the id and the name, the two extras
        // ClubDetailsTest builds its intent from.
        row(clubs(dashboard), 0).performClick()
        val intent = nextStarted(dashboard, ClubDetails::class.java)
        assertEquals("2", intent.getStringExtra("club_id"))
        assertEquals("Kanal Lounge", intent.getStringExtra("club_name"))
    }

    @Test
    fun pagingSearchAndCantonsFilterTheClubs() {
        val dashboard = clubsTab()
        // Offline the next page fails; back online, the next scroll loads that page.
        TestSupport.offline {
            flingAtEnd(clubs(dashboard))
            // Waits for the dialog of the failed page to close, so the next fling starts from a
            // settled list.
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        }
        flingAtEnd(clubs(dashboard))
        // The first page holds 4 clubs; 5 rows only appear once the page that failed offline loads
        // on the retry.
        waitUntil { clubs(dashboard).adapter!!.itemCount == 5 }
        flingAtEnd(clubs(dashboard))
        // A fling past the last page must only post the message and leave the count at 5.
        waitForMessage(dashboard, "No more clubs available")
        assertEquals(5, clubs(dashboard).adapter!!.itemCount)

        // setQuery with submit false only changes the text, so the list has to refilter on the
        // text change itself.
        dashboard.findViewById<SearchView>(R.id.search).setQuery("werk", false)
        waitUntil { column(dashboard, R.id.txtClubName) == listOf("Westwerk") }
        flingAtEnd(clubs(dashboard))
        waitForMessage(dashboard, "No more clubs available")
        // After the last page of a search the inline progress must be hidden again.
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.progress).visibility)

        // The query is cleared first so the empty result comes from the canton alone.
        dashboard.findViewById<SearchView>(R.id.search).setQuery("", false)
        dashboard.findViewById<View>(R.id.layoutCantons).performClick()
        // Row 3 of the canton sheet is UR, as the label check below confirms, and UR has no clubs.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvCantons), 3).performClick()
        waitUntil { dashboard.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        assertEquals("No clubs found", dashboard.findViewById<TextView>(R.id.emptyMsg).text.toString())
        assertEquals("UR", dashboard.findViewById<TextView>(R.id.cantonName).text.toString())
    }

    // Selects the tab without showTab's settling, which would let its first messages time out unseen.
    private fun openClubsTab(dashboard: Dashboard): Dashboard {
        // Setting selectedItemId runs the same listener a tap on the tab would.
        dashboard.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navClubs
        return dashboard
    }

    @Test
    fun withoutAPlaceTheShownCantonsClubsLoad() {
        // No permission: both are asked for, and a search typed quickly shows no cancelled load.
        var dashboard = openClubsTab(openDashboard())
        // messagesUntil gathers the messages shown while waiting; a set of exactly one entry
        // proves nothing else, such as a cancelled load, appeared before the four clubs.
        assertEquals(
            setOf("Permission Denied\n[android.permission.ACCESS_FINE_LOCATION, android.permission.ACCESS_COARSE_LOCATION]"),
            messagesUntil(dashboard) { clubs(dashboard)?.adapter?.itemCount == 4 }
        )
        // Two queries in a row supersede the first load, and no message starting with No internet
        // may come from it.
        dashboard.findViewById<SearchView>(R.id.search).setQuery("wer", false)
        dashboard.findViewById<SearchView>(R.id.search).setQuery("werk", false)
        assertTrue(messagesUntil(dashboard) { column(dashboard, R.id.txtClubName) == listOf("Westwerk") }.none { it.startsWith("No internet") })

        // Allowed and GPS on, but no place is known yet.
        locate(47.3779, 8.5403, gpsOn = true)
        // A null last-known location keeps permission and GPS on while giving the app no place to
        // look up.
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        dashboard = openClubsTab(openDashboard())
        // Only membership is checked, since other messages may appear in this run too.
        assertTrue("Can not get your canton. Please select manually" in messagesUntil(dashboard) { clubs(dashboard)?.adapter?.itemCount == 4 })
    }

    @Test
    @Config(shadows = [AreaGeocoder::class])
    fun backFromLocationSettingsUsesTheLocation() {
        AreaGeocoder.area = "Bern"
        locate(46.948, 7.447, gpsOn = false)
        val dashboard = openDashboard()
        // Presses the negative button on the alert the dashboard shows at start while GPS is off,
        // so the test can reach the Clubs tab first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        showTab(dashboard, R.id.navClubs)
        // After GPS is turned on through settings and the user comes back, the Clubs tab must load
        // Bern's only club.
        turnGpsOnInSettings(dashboard)
        waitUntil { column(dashboard, R.id.txtClubName) == listOf("Bärengraben Club") }
    }

    @Test
    @Config(shadows = [AreaGeocoder::class])
    fun aPlaceFoundAfterTheUserLeftATabIsDropped() {
        AreaGeocoder.area = "Bern"
        // A 500 ms delay on each lookup lets the test leave a tab before its answer arrives.
        AreaGeocoder.delayMs = 500
        locate(46.948, 7.447, gpsOn = true)
        TestSupport.signIn()
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        // Events, then Clubs, are left before their lookups answer.
        openClubsTab(dashboard)
        // Runs the queued main-thread work so the Clubs tab has started before Events is selected.
        shadowOf(Looper.getMainLooper()).idle()
        dashboard.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navEvents
        // No assertion follows; the test passes if the late answers are idled through without an
        // exception while the label reaches BE.
        waitUntil { dashboard.findViewById<TextView>(R.id.cantonName).text.toString() == "BE" }
        // Gives the other delayed lookup time to finish so the next idle delivers its answer too.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        // delayMs is shared state on the shadow, so it is reset for the tests that follow.
        AreaGeocoder.delayMs = 0
    }

    @Test
    fun mapButtonHidesOnScrollAndOpensTheMapWithTheClubs() {
        val dashboard = clubsTab()
        val button = dashboard.findViewById<FloatingActionButton>(R.id.floatingActionButton)
        // A 100 px scroll down should hide the map button, and a second of looper time lets the
        // hide finish.
        clubs(dashboard).scrollBy(0, 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNotEquals(View.VISIBLE, button.visibility)

        button.performClick()
        val intent = nextStarted(dashboard, MapsActivity::class.java)
        @Suppress("UNCHECKED_CAST")
        val sent = intent.getSerializableExtra("club_list") as ArrayList<ClubData>
        assertEquals(4, sent.size)

        // The map activity is built from the very intent the dashboard sent.
        val maps = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        var map: GoogleMap? = null
        (maps.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map != null }
        // One marker per club in list order, compared by latitude.
        assertEquals(sent.map { it.latitude.toDouble() }, map!!.markers.map { it.position.latitude })
        val bounds = map!!.camera.bounds
        // The camera bounds must hold every club on both axes, so all markers are in view.
        assertTrue(sent.all { it.latitude.toDouble() in bounds.southwest.latitude..bounds.northeast.latitude })
        assertTrue(sent.all { it.longitude.toDouble() in bounds.southwest.longitude..bounds.northeast.longitude })
    }

    @Test
    fun mapWithoutClubsShowsTheMessageAndTheFixedCentre() {
        val intent = Intent(TestSupport.context, MapsActivity::class.java)
            .putExtra("club_list", ArrayList<ClubData>())
        val maps = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        var map: GoogleMap? = null
        (maps.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // An empty list shows the same message as running out of pages.
        waitForMessage(maps, "No more clubs available")
        assertEquals(0, map!!.markers.size)
        // With no clubs to fit, the camera stays at a fixed centre and zoom 6.5.
        assertEquals(46.7348332, map!!.camera.target.latitude, 0.0)
        assertEquals(6.5f, map!!.camera.zoom)
    }
}
