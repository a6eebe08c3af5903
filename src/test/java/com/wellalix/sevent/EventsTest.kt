/*
 * Robolectric tests of the Events tab the dashboard opens on, run against the backend started
 * before each test. They check the default canton ZH and its list order, paging to the last page
 * with a failed offline page loaded on retry, and filtering by search text, date and canton. The
 * location cases find the canton from the device position. They combine locate, the
 * LocationManager shadow and the AreaGeocoder shadow's area, failure count and lookup counter,
 * then check the shown messages through messagesUntil and waitForMessage. openDashboard is used
 * where a settled dashboard is wanted, while open builds one directly so its first messages can
 * still be collected.
 */
package com.wellalix.sevent

import android.app.AlertDialog
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellalix.sevent.TestSupport.flingAtEnd
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.locate
import com.wellalix.sevent.TestSupport.messagesUntil
import com.wellalix.sevent.TestSupport.nextStarted
import com.wellalix.sevent.TestSupport.openDashboard
import com.wellalix.sevent.TestSupport.pick
import com.wellalix.sevent.TestSupport.row
import com.wellalix.sevent.TestSupport.turnGpsOnInSettings
import com.wellalix.sevent.TestSupport.waitForMessage
import com.wellalix.sevent.TestSupport.waitUntil
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.dashboard.events.EventDetails
import com.wellalix.sevent.dashboard.events.adapter.EventAdapter
import org.junit.Assert.assertEquals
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
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    @Before
    fun backend() {
        TestSupport.startBackend()
    }

    private fun events(dashboard: Dashboard) = dashboard.findViewById<RecyclerView>(R.id.rvEvents)
    /**
     * Reads the adapter's list rather than rows, so entries not yet laid out count too.
     */
    private fun names(dashboard: Dashboard) = (events(dashboard).adapter as EventAdapter).eventList.map { it.eventname }
    private fun canton(dashboard: Dashboard) = dashboard.findViewById<TextView>(R.id.cantonName).text.toString()

    @Test
    fun eventsTabShowsTheCantonsEventsAndOpensOne() {
        val dashboard = openDashboard()
        // With no location set up the tab starts on ZH, whose four events load in this order.
        assertEquals("ZH", canton(dashboard))
        assertEquals(listOf("Jazz Lounge", "Techno Night", "Harbour Beats", "House Friday"), names(dashboard))
        // Row 0, Jazz Lounge, is event 3 at club 2.
        row(events(dashboard), 0).performClick()
        val intent = nextStarted(dashboard, EventDetails::class.java)
        assertEquals("3", intent.getStringExtra("event_id"))
        assertEquals("2", intent.getStringExtra("club_id"))
    }

    @Test
    fun scrollingToTheEndLoadsPagesUntilTheLast() {
        val dashboard = openDashboard()
        // Offline the next page fails; back online, the next scroll loads that page.
        TestSupport.offline {
            flingAtEnd(events(dashboard))
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        }
        flingAtEnd(events(dashboard))
        // 4 events from the first page plus 2 from the retried page give 6, with the new names
        // last.
        waitUntil { names(dashboard).size == 6 }
        assertEquals(listOf("Warehouse Rave", "Latin Night"), names(dashboard).drop(4))
        flingAtEnd(events(dashboard))
        waitForMessage(dashboard, "No more Events available")
        assertEquals(6, names(dashboard).size)
    }

    @Test
    fun searchTextFiltersByName() {
        val dashboard = openDashboard()
        // The lower-case latin still finds Latin Night, so the match ignores case.
        dashboard.findViewById<SearchView>(R.id.search).setQuery("latin", false)
        waitUntil { names(dashboard) == listOf("Latin Night") }
        // Past the last page the inline progress goes away again.
        flingAtEnd(events(dashboard))
        waitForMessage(dashboard, "No more Events available")
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun dateFilterShowsThatDaysEvents() {
        val dashboard = openDashboard()
        // The date field opens a picker instead of taking typed text.
        dashboard.findViewById<EditText>(R.id.etDate).performClick()
        val day = LocalDate.now().plusDays(2)
        // Only a date is picked; Techno Night is the one event two days ahead.
        pick(day, null)
        waitUntil { names(dashboard) == listOf("Techno Night") }
        // The field shows the picked day as LocalDate prints it, year-month-day.
        assertEquals(day.toString(), dashboard.findViewById<EditText>(R.id.etDate).text.toString())
    }

    @Test
    fun cantonSheetChangesTheCantonAndShowsEmptyResults() {
        val dashboard = openDashboard()
        dashboard.findViewById<View>(R.id.layoutCantons).performClick()
        // Row 1 of the canton sheet is BE, whose only event is Bern Beats.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvCantons), 1).performClick()
        waitUntil { names(dashboard) == listOf("Bern Beats") }
        assertEquals("BE", canton(dashboard))

        dashboard.findViewById<View>(R.id.layoutCantons).performClick()
        // Row 3 gives a canton with no events, so the empty view replaces the list.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvCantons), 3).performClick()
        waitUntil { dashboard.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        assertEquals("No events found", dashboard.findViewById<TextView>(R.id.emptyMsg).text.toString())
        assertEquals(0, names(dashboard).size)
    }

    @Test
    @Config(shadows = [AreaGeocoder::class])
    fun locationLeadsToTheGeocodedCanton() {
        AreaGeocoder.area = "Bern"
        locate(46.948, 7.447, gpsOn = true)
        val dashboard = openDashboard()
        waitUntil { canton(dashboard) == "BE" && names(dashboard) == listOf("Bern Beats") }
    }

    /**
     * Builds the dashboard directly, without openDashboard, so callers sign in themselves and no
     * earlier messages are lost.
     */
    private fun open() = Robolectric.buildActivity(Dashboard::class.java).setup().get()

    @Test
    fun openingWithoutPermissionAsksForBothAndShowsNoCancelledLoad() {
        TestSupport.signIn()
        val dashboard = open()
        // Exactly one message, the denial naming both location permissions, may appear before the
        // four ZH events.
        assertEquals(
            setOf("Permission Denied\n[android.permission.ACCESS_FINE_LOCATION, android.permission.ACCESS_COARSE_LOCATION]"),
            messagesUntil(dashboard) { names(dashboard).size == 4 }
        )
    }

    @Test
    @Config(shadows = [AreaGeocoder::class])
    fun withoutACantonTheShownCantonsEventsLoad() {
        // GPS off, and the user does not turn it on.
        locate(46.948, 7.447, gpsOn = false)
        var dashboard = openDashboard()
        // Declining the GPS alert leaves no location, so the canton message shows and ZH is kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitForMessage(dashboard, "Can not get your canton. Please select manually")
        assertEquals("ZH", canton(dashboard))

        // GPS on, but no place is known yet.
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        dashboard = open()
        assertTrue("Can not get your canton. Please select manually" in messagesUntil(dashboard) { names(dashboard).size == 4 })
        assertEquals("ZH", canton(dashboard))

        // A failed lookup is not repeated.
        AreaGeocoder.area = "Bern"
        // One lookup is set to fail; lookups is counted from zero, so 1 afterwards proves the
        // lookup was not retried.
        AreaGeocoder.failures = 1
        AreaGeocoder.lookups = 0
        locate(46.948, 7.447, gpsOn = true)
        dashboard = open()
        waitForMessage(dashboard, "Can not get your canton. Please select manually")
        assertEquals(1, AreaGeocoder.lookups)
        assertEquals("ZH", canton(dashboard))
    }

    @Test
    @Config(shadows = [AreaGeocoder::class])
    fun backFromLocationSettingsUsesTheLocation() {
        AreaGeocoder.area = "Bern"
        locate(46.948, 7.447, gpsOn = false)
        val dashboard = openDashboard()
        // Coming back from settings with GPS on must geocode the location to BE and load its
        // events.
        turnGpsOnInSettings(dashboard)
        waitUntil { canton(dashboard) == "BE" && names(dashboard) == listOf("Bern Beats") }
    }
}
