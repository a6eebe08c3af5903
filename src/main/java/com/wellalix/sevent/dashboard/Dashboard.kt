/*
 * Shows one tab fragment at a time in the container and passes every change of the search box to
 * the one registered listener. Selecting a bottom navigation item swaps the fragment through
 * showTab. On first creation the events tab is shown, and after recreation the fragment manager's
 * restored fragment stays in place. A tab registers by calling attach, which overwrites any
 * earlier listener, so tabs never share the text.
 */
package com.wellalix.sevent.dashboard

import android.os.Bundle
import android.widget.SearchView

import androidx.appcompat.app.AppCompatActivity

import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.bookings.Tickets
import com.wellalix.sevent.dashboard.clubs.Clubs
import com.wellalix.sevent.dashboard.events.Home
import com.wellalix.sevent.dashboard.profile.MyProfile
import kotlinx.android.synthetic.main.activity_dashboard.*

/**
 * The main screen after login: the events, clubs, tickets and profile tabs under one search bar.
 */
class Dashboard : AppCompatActivity() {

    /**
     * Implemented by the tab that wants the search text; the last one attached gets it.
     */
    interface ISearchTextChange {
        fun onTextChange(search: String)
    }

    private var searchTextChange: ISearchTextChange? = null

    fun attach(searchTextChange: ISearchTextChange) {
        this.searchTextChange = searchTextChange
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false on submit leaves the submit to the SearchView's default handling.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text is passed on as an empty string, so listeners always get a non-null
                // value, and returning true marks the change as handled.
                searchTextChange?.onTextChange(newText ?: "")
                return true
            }
        })

        bottomNavigation.setOnNavigationItemSelectedListener {
            showTab(it.itemId)
            true
        }
        if (savedInstanceState == null) showTab(R.id.navEvents)
    }

    private fun showTab(itemId: Int) {
        // Any id other than clubs, tickets and profile, the events id included, gets the home
        // fragment.
        val fragment = when (itemId) {
            R.id.navClubs -> Clubs.newInstance()
            R.id.navTickets -> Tickets.newInstance()
            R.id.navProfile -> MyProfile.newInstance()
            else -> Home.newInstance()
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
