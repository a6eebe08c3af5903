/*
 * One Robolectric test walks the dashboard's bottom navigation through all four tabs and back to
 * Events. After each switch it checks which fragment sits in R.id.container and how the shared
 * search view and app bar are set: the hint differs between events and clubs, search hides on
 * Tickets and the whole app bar hides on Profile. The return to Events checks both are visible
 * again, so no tab leaves its hidden state behind.
 */
package com.wellalix.sevent

import android.view.View
import android.widget.SearchView
import com.wellalix.sevent.TestSupport.openDashboard
import com.wellalix.sevent.TestSupport.showTab
import com.wellalix.sevent.dashboard.bookings.Tickets
import com.wellalix.sevent.dashboard.clubs.Clubs
import com.wellalix.sevent.dashboard.events.Home
import com.wellalix.sevent.dashboard.profile.MyProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Test
    fun dashboardSwitchesBetweenTheFourTabs() {
        TestSupport.startBackend()
        val dashboard = openDashboard()
        // Looked up on each call, since every switch puts a different fragment in the container.
        fun tab() = dashboard.supportFragmentManager.findFragmentById(R.id.container)
        val search = dashboard.findViewById<SearchView>(R.id.search)
        val appBar = dashboard.findViewById<View>(R.id.app_bar)
        assertTrue(tab() is Home)
        assertEquals("Type name of event", search.queryHint)

        showTab(dashboard, R.id.navClubs)
        assertTrue(tab() is Clubs)
        assertEquals("Type name of club", search.queryHint)

        showTab(dashboard, R.id.navTickets)
        assertTrue(tab() is Tickets)
        assertEquals(View.GONE, search.visibility)

        showTab(dashboard, R.id.navProfile)
        assertTrue(tab() is MyProfile)
        assertEquals(View.GONE, appBar.visibility)

        showTab(dashboard, R.id.navEvents)
        assertTrue(tab() is Home)
        assertEquals(View.VISIBLE, appBar.visibility)
        assertEquals(View.VISIBLE, search.visibility)
    }
}
