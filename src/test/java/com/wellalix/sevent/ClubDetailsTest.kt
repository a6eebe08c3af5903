/*
 * Robolectric tests of the club details screen, run with the backend that TestSupport starts and a
 * user signed in before each test. Each test builds ClubDetails from an intent carrying club_id
 * and club_name. It then waits for the address field to fill before reading anything, because the
 * details arrive asynchronously. The checks cover the text fields, the upcoming events list, the
 * row click into EventDetails and the like box. The like test relies on the server keeping the
 * like, and the rotation test reads the view model after recreate to check the event list is not
 * doubled.
 */
package com.wellalix.sevent

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.nextStarted
import com.wellalix.sevent.TestSupport.row
import com.wellalix.sevent.TestSupport.signIn
import com.wellalix.sevent.TestSupport.waitForMessage
import com.wellalix.sevent.TestSupport.waitUntil
import com.wellalix.sevent.dashboard.clubs.ClubDetails
import com.wellalix.sevent.dashboard.clubs.viewmodel.ClubsViewModel
import com.wellalix.sevent.dashboard.events.EventDetails
import com.wellalix.sevent.dashboard.events.adapter.EventAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClubDetailsTest {

    @Before
    fun signedIn() {
        // The backend is started first so the sign-in on the next line has something to answer it.
        TestSupport.startBackend()
        signIn()
    }

    /**
     * setup() runs the activity through create, start and resume; the non-empty address is then
     * taken as the sign that the club's details arrived, since earlier checks would read the blank
     * layout.
     */
    private fun open(id: String, name: String): ClubDetails {
        val intent = Intent(context, ClubDetails::class.java).putExtra("club_id", id).putExtra("club_name", name)
        val activity = Robolectric.buildActivity(ClubDetails::class.java, intent).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.txtAddress).text.isNotEmpty() }
        return activity
    }

    private fun text(activity: ClubDetails, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun clubDetailsShowTheClubAndOpenAnUpcomingEvent() {
        val activity = open("1", "Aurora Club")
        assertEquals("Aurora Club", activity.supportActionBar!!.title)
        assertEquals("Langstrasse 10, 8004 Zürich", text(activity, R.id.txtAddress))
        assertEquals("10:00 PM - 04:00 AM", text(activity, R.id.txtTiming))
        assertEquals("Thu, Fri, Sat", text(activity, R.id.txtOpeningDays))
        assertEquals("Upcoming Events", text(activity, R.id.upcomingEvents))
        val events = activity.findViewById<RecyclerView>(R.id.rvEvents)
        // The adapter's own list is compared, not the row views, so the order the server returned
        // is checked as is.
        assertEquals(listOf("Techno Night", "House Friday"), (events.adapter as EventAdapter).eventList.map { it.eventname })
        // Row 1 is House Friday, so the started intent must carry event_id 2 together with this
        // club's id 1.
        row(events, 1).performClick()
        val intent = nextStarted(activity, EventDetails::class.java)
        assertEquals("2", intent.getStringExtra("event_id"))
        assertEquals("1", intent.getStringExtra("club_id"))
    }

    @Test
    fun likeBoxFollowsTheServersAnswer() {
        val activity = open("1", "Aurora Club")
        val like = activity.findViewById<CheckBox>(R.id.isLiked)
        assertFalse(like.isChecked)
        like.performClick()
        waitForMessage(activity, "You liked Aurora Club")
        assertTrue(like.isChecked)
        // A second, fresh screen for the same club must start checked, showing the like was stored
        // on the server and not only toggled in the first screen's box.
        assertTrue(open("1", "Aurora Club").findViewById<CheckBox>(R.id.isLiked).isChecked)

        // The first screen's box is clicked again to undo the like, and must follow the server's
        // unlike answer.
        like.performClick()
        waitForMessage(activity, "You unliked Aurora Club")
        assertFalse(like.isChecked)
    }

    @Test
    fun aTurnedScreenShowsEachUpcomingEventOnce() {
        val intent = Intent(context, ClubDetails::class.java).putExtra("club_id", "1").putExtra("club_name", "Aurora Club")
        val screen = Robolectric.buildActivity(ClubDetails::class.java, intent).setup()
        waitUntil { text(screen.get(), R.id.txtAddress).isNotEmpty() }
        // Liked after the first answer, so the answer after turning differs from the kept one.
        screen.get().findViewById<CheckBox>(R.id.isLiked).performClick()
        waitForMessage(screen.get(), "You liked Aurora Club")
        // recreate destroys and rebuilds the activity as a turn of the screen would; the wait then
        // reads the view model from the new instance until the reloaded details report userLikes
        // 1.
        screen.recreate()
        waitUntil { ViewModelProviders.of(screen.get()).get(ClubsViewModel::class.java).clubAllDetails.value?.userLikes == 1 }
        val events = screen.get().findViewById<RecyclerView>(R.id.rvEvents)
        // If the reloaded events were added to the kept ones, names would repeat; exactly these
        // two prove each event shows once.
        assertEquals(listOf("Techno Night", "House Friday"), (events.adapter as EventAdapter).eventList.map { it.eventname })
    }

    @Test
    fun clubWithoutOpeningTimeOrEventsShowsNA() {
        // Club 5 has neither an opening time nor upcoming events in the backend's data.
        val activity = open("5", "Nordlicht")
        assertEquals("NA", text(activity, R.id.txtTiming))
        assertEquals("No upcoming events", text(activity, R.id.upcomingEvents))
        // With no events, the list itself is hidden rather than left empty on screen.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rvEvents).visibility)
    }
}
