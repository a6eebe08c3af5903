/*
 * Robolectric tests of the event details screen that add tickets and tables to the cart and refuse
 * what another user's cart already holds. open builds EventDetails for event 1 at club 1 and waits
 * until both the ticket and table lists hold two rows. plus presses a ticket row's increase
 * button, chooseTable ticks a table and answers the start and end pickers, and otherUserBooks
 * fills a second account's cart through RequestRepo before the main user signs in. The cart is
 * read back through a fresh BookingViewModel, so the checks cover what the server stored, not only
 * what the screen shows.
 */
package com.wellalix.sevent

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.pick
import com.wellalix.sevent.TestSupport.row
import com.wellalix.sevent.TestSupport.signIn
import com.wellalix.sevent.TestSupport.waitForMessage
import com.wellalix.sevent.TestSupport.waitUntil
import com.wellalix.sevent.dashboard.bookings.model.CartResponseModel
import com.wellalix.sevent.dashboard.bookings.viewmodel.BookingViewModel
import com.wellalix.sevent.dashboard.events.EventDetails
import com.wellalix.sevent.dashboard.events.models.TableBook
import com.wellalix.sevent.dashboard.events.models.TableBookModel
import com.wellalix.sevent.dashboard.events.models.TicketBookModel
import com.wellalix.sevent.dashboard.events.models.TicketTypeData
import com.wellalix.sevent.network.repositories.RequestRepo
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class EventDetailsTest {

    /**
     * Two days ahead is the day Techno Night runs; fixed once for each test instance so pickers
     * and cart checks use the same date.
     */
    private val day = LocalDate.now().plusDays(2)

    @Before
    fun backend() {
        TestSupport.startBackend()
    }

    // Techno Night at Aurora Club: Regular and VIP (5) tickets; a Booth and a Standing table.
    private fun open(): EventDetails {
        val intent = Intent(context, EventDetails::class.java).putExtra("event_id", "1").putExtra("club_id", "1")
        val activity = Robolectric.buildActivity(EventDetails::class.java, intent).setup().get()
        waitUntil {
            activity.findViewById<RecyclerView>(R.id.rvTickets).adapter!!.itemCount == 2 &&
                    activity.findViewById<RecyclerView>(R.id.rvTables).adapter!!.itemCount == 2
        }
        return activity
    }

    private fun plus(activity: EventDetails, ticket: Int, times: Int) = repeat(times) {
        (row(activity.findViewById(R.id.rvTickets), ticket).findViewById<LinearLayout>(R.id.number_picker)).getChildAt(2).performClick()
    }

    private fun table(activity: EventDetails, position: Int) = row(activity.findViewById(R.id.rvTables), position)

    private fun chooseTable(activity: EventDetails, position: Int, startHour: Int, endHour: Int) {
        table(activity, position).findViewById<CheckBox>(R.id.chkSelected).performClick()
        // The start picker is given the day and hour; the end picker only gets an hour, with no
        // date.
        pick(day, startHour)
        pick(null, endHour)
    }

    // Another user's cart takes part of what the event offers.
    private fun otherUserBooks(tickets: TicketBookModel?, tables: TableBookModel?) {
        // This signs in as a second account, so each caller signs in as the main user again
        // afterwards.
        val token = "Bearer " + signIn(email = "other@example.com").accessToken
        var done = 0
        tickets?.let { RequestRepo().getInstance()!!.addTicketToCart(token, it) { _, _ -> done++ } }
        tables?.let { RequestRepo().getInstance()!!.addTableToCart(token, it) { _, _ -> done++ } }
        // Both adds answer through callbacks; the wait needs one answer per request given, 1 when
        // only tickets or only tables are passed.
        waitUntil { done == listOfNotNull(tickets, tables).size }
    }

    @Test
    fun ticketsAndTablesGoIntoTheCart() {
        signIn()
        val activity = open()
        val texts = TestSupport.texts(activity)
        assertTrue(texts.containsAll(listOf("Techno Night", "11:00 PM - 05:00 AM", "Langstrasse 10, 8004 Zürich")))
        // The shown date must match the app's own formatting of the day two days ahead.
        assertTrue(texts.contains(CommonUtils.formatDateForEventDetails(LocalDate.now().plusDays(2).toString())))

        plus(activity, 1, 2)
        activity.findViewById<View>(R.id.btnAddTickets).performClick()
        waitForMessage(activity, "Tickets added to cart")

        // Booth from 23:00 to 02:00 crosses midnight; the label keeps the start day and the cart
        // stores 23:00 and 02:00 on that day.
        chooseTable(activity, 0, 23, 2)
        waitUntil { table(activity, 0).findViewById<CheckBox>(R.id.chkSelected).isChecked }
        val bookFor = "On " + CommonUtils.formatDateForEvent(day.toString()) + " from 11:00 PM to 02:00 AM"
        assertEquals(bookFor, table(activity, 0).findViewById<TextView>(R.id.txtBookFor).text.toString())
        activity.findViewById<View>(R.id.btnAddTables).performClick()
        waitForMessage(activity, "Tables added to cart")

        // A fresh view model reads the cart with the stored access token, apart from the screen.
        val cart = BookingViewModel()
        cart.getCartData(CommonUtils.getPrefValue(context, "access_token"))
        waitUntil { cart.cartResponseModel.value != null }
        val model: CartResponseModel = cart.cartResponseModel.value!!
        // Only VIP with quantity 2 is in the cart, so the untouched Regular row added nothing.
        assertEquals(listOf("VIP" to "2"), model.ticketcart.map { it.tickettype to it.quantity })
        assertEquals(listOf(listOf("Booth", day.toString(), "23:00", "02:00")),
            model.tablecart.map { listOf(it.tabletype, it.bookdate, it.starttime, it.endtime) })
    }

    @Test
    fun ticketsBeyondWhatIsLeftAreRefused() {
        // The other cart holds 4 of the 5 VIP tickets, leaving 1.
        otherUserBooks(TicketBookModel("1", "1", arrayListOf(TicketTypeData("2", 4, "VIP"))), null)
        signIn()
        val activity = open()
        plus(activity, 1, 2)
        // The second press, asking for 2, is already refused against the 1 left.
        waitForMessage(activity, "Only 1 VIP tickets left")
        // With no table ticked, the table button only warns.
        activity.findViewById<View>(R.id.btnAddTables).performClick()
        waitForMessage(activity, "Please select tables")
        // Adding tickets repeats the refusal for the requested count.
        activity.findViewById<View>(R.id.btnAddTickets).performClick()
        waitForMessage(activity, "Only 1 VIP tickets left")
    }

    @Test
    fun aTakenTableStaysUnticked() {
        // The other cart holds the Booth from 22:00 to 01:00 the same day, which overlaps 23:00 to
        // 02:00.
        otherUserBooks(null, TableBookModel("1", arrayListOf(TableBook("1", day.toString(), "22:00", "01:00", "Booth"))))
        signIn()
        val activity = open()
        activity.findViewById<View>(R.id.btnAddTickets).performClick()
        waitForMessage(activity, "Please select tickets")
        chooseTable(activity, 0, 23, 2)
        waitForMessage(activity, "Booth is already booked for that time")
        // A refused table is left unticked, so the later add finds no table selected.
        assertFalse(table(activity, 0).findViewById<CheckBox>(R.id.chkSelected).isChecked)
        activity.findViewById<View>(R.id.btnAddTables).performClick()
        waitForMessage(activity, "Please select tables")
    }
}
