/*
 * Robolectric tests for the cart, payment, active bookings with their QR screens and order
 * history, each run on a fresh backend with a signed-in user. fillCart adds one ticket line and
 * one table directly through RequestRepo, while cart and pay wrap BookingViewModel calls and poll
 * their LiveData. BackendServer.acceptPayments decides whether a matching payment goes through.
 * Moving BackendServer.today past the booked day moves bookings out of the active lists and the
 * cart into history and failed tables.
 */
package com.wellalix.sevent

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.TestSupport.nextStarted
import com.wellalix.sevent.TestSupport.openDashboard
import com.wellalix.sevent.TestSupport.row
import com.wellalix.sevent.TestSupport.showTab
import com.wellalix.sevent.TestSupport.signIn
import com.wellalix.sevent.TestSupport.waitUntil
import com.wellalix.sevent.dashboard.bookings.TicketQR
import com.wellalix.sevent.dashboard.bookings.model.CartResponseModel
import com.wellalix.sevent.dashboard.bookings.viewmodel.BookingViewModel
import com.wellalix.sevent.dashboard.events.models.TableBook
import com.wellalix.sevent.dashboard.events.models.TableBookModel
import com.wellalix.sevent.dashboard.events.models.TicketBookModel
import com.wellalix.sevent.dashboard.events.models.TicketTypeData
import com.wellalix.sevent.dashboard.profile.UserHistory
import com.wellalix.sevent.network.repositories.RequestRepo
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class BookingsTest {

    /**
     * Two days ahead keeps the table booking in the future until a test moves the server's today
     * past it.
     */
    private val day = LocalDate.now().plusDays(2)
    private lateinit var token: String

    @Before
    fun signedIn() {
        TestSupport.startBackend()
        // The token is sent in the same form the app stores, Bearer plus the raw access token.
        token = "Bearer " + signIn().accessToken
    }

    // Two VIP tickets (60 each) and the Booth (300) of Techno Night, put into the cart.
    private fun fillCart() {
        // Counts both callbacks, so the wait ends once both requests have answered, whatever their
        // result.
        var done = 0
        RequestRepo().getInstance()!!.addTicketToCart(token, TicketBookModel("1", "1", arrayListOf(TicketTypeData("2", 2, "VIP")))) { _, _ -> done++ }
        // Booth from 23:00 to 02:00 on day; the QR test expects these times shown as 11:00 PM to
        // 02:00 AM.
        RequestRepo().getInstance()!!.addTableToCart(token, TableBookModel("1", arrayListOf(TableBook("1", day.toString(), "23:00", "02:00", "Booth")))) { _, _ -> done++ }
        waitUntil { done == 2 }
    }

    /**
     * Runs the request on a new view model and waits for its cart answer, so an earlier answer
     * cannot end the wait.
     */
    private fun cart(call: BookingViewModel.() -> Unit): CartResponseModel {
        val model = BookingViewModel()
        model.call()
        waitUntil { model.cartResponseModel.value != null }
        return model.cartResponseModel.value!!
    }

    private fun pay(amount: String): String {
        val model = BookingViewModel()
        model.payCart(token, amount, "card-token")
        waitUntil { model.payResponseModel.value != null }
        return model.payResponseModel.value!!.message
    }

    /**
     * Reads the drawn bitmap back and decodes it with ZXing, so the check covers the encoded text
     * and not only that an image was set.
     */
    private fun qrText(activity: TicketQR): String {
        val bitmap = (activity.findViewById<ImageView>(R.id.imgQR).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    private fun text(activity: TicketQR, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun paidBookingsShowInTheTicketsTabAndOpenTheirQRCode() {
        fillCart()
        BackendServer.acceptPayments = true
        // 420 is the cart total: two tickets at 60 plus the 300 table.
        assertEquals("Payment successful", pay("420"))
        val dashboard = openDashboard()
        showTab(dashboard, R.id.navTickets)
        val tickets = dashboard.findViewById<RecyclerView>(R.id.rvActiveBookingTickets)
        val tables = dashboard.findViewById<RecyclerView>(R.id.rvActiveBookingTable)
        waitUntil { tickets.adapter!!.itemCount == 1 && tables.adapter!!.itemCount == 1 }

        row(tickets, 0).performClick()
        val ticket = Robolectric.buildActivity(TicketQR::class.java, nextStarted(dashboard, TicketQR::class.java)).setup().get()
        assertEquals("Ticket", text(ticket, R.id.txtKind))
        assertEquals("VIP x 2", text(ticket, R.id.txtBooking))
        assertEquals("120.0", text(ticket, R.id.txtPrice))
        // The id is fetched from the active orders to compare with the decoded QR text.
        val ticketId = cart { getActiveOrderData(token) }.ticketcart[0].id
        assertEquals("ticket:$ticketId", qrText(ticket))

        row(tables, 0).performClick()
        val table = Robolectric.buildActivity(TicketQR::class.java, nextStarted(dashboard, TicketQR::class.java)).setup().get()
        assertEquals("Table", text(table, R.id.txtKind))
        assertEquals("Booth\nOn " + CommonUtils.formatDateForEvent(day.toString()) + " from 11:00 PM to 02:00 AM", text(table, R.id.txtBooking))
        assertEquals("300.0", text(table, R.id.txtPrice))
        assertEquals("table:" + cart { getActiveOrderData(token) }.tablecart[0].id, qrText(table))
    }

    @Test
    fun cartCallsShowRefreshRemoveAndPay() {
        fillCart()
        val shown = cart { getCartData(token) }
        assertEquals(1, shown.ticketcart.size)
        assertEquals(1, cart { getRefreshCartData(token) }.tablecart.size)

        val model = BookingViewModel()
        // Removing twice: the second call gets the not-found message in error, not in
        // removeItemResponse.
        model.removeCartItem(token, shown.ticketcart[0].id, "ticket", "")
        waitUntil { model.removeItemResponse.value != null }
        assertEquals("Item removed from cart", model.removeItemResponse.value!!.message)
        model.removeCartItem(token, shown.ticketcart[0].id, "ticket", "")
        waitUntil { model.error.value != null }
        assertEquals("Item not found in cart", model.error.value)
        assertEquals(0, cart { getCartData(token) }.ticketcart.size)

        // With the tickets removed the total is 300, so 420 is refused, and 300 matches but is
        // declined because acceptPayments was not set in this test.
        assertEquals("The amount does not match the cart total of 300.0", pay("420"))
        assertEquals("Payment was not accepted", pay("300"))
        // The declined payment leaves no active table booking.
        assertEquals(0, cart { getActiveOrderData(token) }.tablecart.size)

        // With today after the booked day, a refresh moves the table out of the cart into
        // failedTables.
        BackendServer.today = day.plusDays(1)
        val refreshed = cart { getRefreshCartData(token) }
        assertEquals(0, refreshed.tablecart.size)
        assertEquals(1, refreshed.failedTables.size)
    }

    private fun history(): UserHistory {
        val activity = Robolectric.buildActivity(UserHistory::class.java, Intent(context, UserHistory::class.java)).setup().get()
        // The table history is the second fragment put in place, and the wait ends when its view
        // exists.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.tableHistory)?.view != null }
        return activity
    }

    @Test
    fun historyShowsPastOrdersOrSaysThereAreNone() {
        fillCart()
        BackendServer.acceptPayments = true
        pay("420")
        val none = history()
        // While the paid booking is still ahead, both histories show their empty text.
        assertEquals(listOf("No history for tickets", "No history for tables"), TestSupport.texts(none).filter { it.contains("history") })

        // Past the booked day, the paid ticket and table both appear in history and no longer
        // count as active.
        BackendServer.today = day.plusDays(1)
        val past = history()
        fun rows(id: Int) = (past.supportFragmentManager.findFragmentById(id)!!.requireView()
            .findViewById<RecyclerView>(R.id.rvHistory)).adapter!!.itemCount
        assertEquals(1, rows(R.id.ticketHistory))
        assertEquals(1, rows(R.id.tableHistory))
        assertEquals(0, cart { getActiveOrderData(token) }.ticketcart.size)
    }
}
