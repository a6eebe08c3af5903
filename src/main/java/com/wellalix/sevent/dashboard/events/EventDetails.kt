/*
 * Loads one event and the club's tables through EventViewModel, lists ticket types and tables in
 * two recycler views, and sends the chosen ones to the cart. A changed ticket quantity triggers an
 * availability check. A table goes through two picker dialogs and a server check, and only then
 * becomes selected. pendingBooking links a table check to its answer, and tableBookings keeps the
 * confirmed booking for each table id. addTablesToCart reads those bookings together with each
 * table's isSelected flag.
 */
package com.wellalix.sevent.dashboard.events

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.clubs.adapters.TableAdapter
import com.wellalix.sevent.dashboard.clubs.adapters.TicketTypeAdapter
import com.wellalix.sevent.dashboard.clubs.models.TableData
import com.wellalix.sevent.dashboard.events.models.EventTicket
import com.wellalix.sevent.dashboard.events.models.Eventdata
import com.wellalix.sevent.dashboard.events.models.TableBook
import com.wellalix.sevent.dashboard.events.models.TableBookModel
import com.wellalix.sevent.dashboard.events.models.TicketBookModel
import com.wellalix.sevent.dashboard.events.models.TicketTypeData
import com.wellalix.sevent.dashboard.events.viewmodel.EventViewModel
import com.wellalix.sevent.model.CommonResponseModel
import com.wellalix.sevent.utils.CommonUtils
import com.wellalix.sevent.utils.interfaces.IItemQuantityChange
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick
import kotlinx.android.synthetic.main.activity_event_details.*
import java.util.Calendar
import java.util.Date

/**
 * One event of a club, opened with "event_id" and "club_id". Ticket quantities and tables picked
 * here are checked with the server and then added to the cart.
 */
class EventDetails : AppCompatActivity(), IItemQuantityChange, IRecyclerItemClick {

    private lateinit var eventViewModel: EventViewModel
    private lateinit var eventId: String
    private lateinit var clubId: String
    /**
     * The lists belong to this screen and are shared with the adapters, so they are changed in
     * place and then the adapter is notified.
     */
    private val ticketList = ArrayList<EventTicket>()
    private val tableList = ArrayList<TableData>()
    private lateinit var ticketAdapter: TicketTypeAdapter
    private lateinit var tableAdapter: TableAdapter

    // The booking of each selected table, by table id, and the booking whose check is under way.
    private val tableBookings = HashMap<String, TableBook>()
    private var pendingBooking: TableBook? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)
        // A missing extra becomes an empty id instead of a crash, and requests are sent with it
        // unchanged.
        eventId = intent.getStringExtra("event_id") ?: ""
        clubId = intent.getStringExtra("club_id") ?: ""
        btnBack.setOnClickListener { onBackPressed() }

        ticketAdapter = TicketTypeAdapter(ticketList, this)
        rvTickets.adapter = ticketAdapter
        tableAdapter = TableAdapter(tableList, this)
        rvTables.adapter = tableAdapter

        eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)
        // Hides the loader shown before the first requests; a null answer or a null event leaves
        // the screen empty.
        eventViewModel.eventDetailsResponse.observe(this, Observer {
            CommonUtils.hideInnerLoader()
            it?.eventdata?.let { event -> setData(event) }
        })
        // New table objects replace the old ones with isSelected false; tableBookings keeps its
        // entries, but addTablesToCart skips them until that table is selected again.
        eventViewModel.tableList.observe(this, Observer {
            tableList.clear()
            tableList.addAll(it)
            tableAdapter.notifyDataSetChanged()
        })
        eventViewModel.error.observe(this, Observer { showError(it) })
        eventViewModel.errorCheckTicket.observe(this, Observer { showError(it) })
        // Clearing the pending booking on a failed check means no later answer can tie it to a
        // table.
        eventViewModel.errorCheckTable.observe(this, Observer {
            pendingBooking = null
            showError(it)
        })
        // On success the table whose id matches the pending booking is marked selected, labelled
        // with its date and times, and its booking is stored. If the list was replaced and the id
        // is gone, nothing is selected, but the pending booking is still cleared.
        eventViewModel.checkTableResponse().observe(this, Observer {
            CommonUtils.hideInnerLoader()
            val booking = pendingBooking
            val table = tableList.firstOrNull { it.id == booking?.id }
            if (table != null && booking != null) {
                table.isSelected = true
                table.bookFor = "On " + CommonUtils.formatDateForEvent(booking.date) + " from " +
                        CommonUtils.formatTimeForEvent(booking.starttime) + " to " +
                        CommonUtils.formatTimeForEvent(booking.endtime)
                tableBookings[table.id] = booking
                tableAdapter.notifyDataSetChanged()
            }
            pendingBooking = null
        })
        // One observer serves both cart answers, since each of them only shows the server's
        // message.
        val showAnswer = Observer<CommonResponseModel> {
            CommonUtils.hideInnerLoader()
            CommonUtils.showMessage(parentView, it.message)
        }
        eventViewModel.addTicketToCartResponse().observe(this, showAnswer)
        eventViewModel.addTableToCartResponse().observe(this, showAnswer)

        btnAddTickets.setOnClickListener { addTicketsToCart() }
        btnAddTables.setOnClickListener { addTablesToCart() }

        // A single loader covers both initial requests, and the event answer or an error hides it.
        CommonUtils.showInnerLoader(this)
        eventViewModel.getEventDetails(token(), eventId, clubId)
        eventViewModel.getClubTables(token(), clubId)
    }

    /**
     * The token is read on every call, so a value saved or cleared later is picked up.
     */
    private fun token() = CommonUtils.getPrefValue(this, "access_token")

    private fun showError(message: String?) {
        CommonUtils.hideInnerLoader()
        // Rebinding unticks a table whose check failed.
        tableAdapter.notifyDataSetChanged()
        CommonUtils.showMessage(parentView, message ?: "")
    }

    private fun setData(event: Eventdata) {
        // Glide shows the app background while the image loads and also when loading fails.
        Glide.with(this)
            .load("https://media.example/public/images/" + event.image)
            .apply(RequestOptions().placeholder(R.drawable.app_background).error(R.drawable.app_background))
            .into(imgEvent)
        txtEventName.text = event.eventname
        txtEventDate.text = CommonUtils.formatDateForEventDetails(event.eventdate)
        txtEventTime.text = CommonUtils.formatTimeForEvent(event.starttime) + " - " +
                CommonUtils.formatTimeForEvent(event.endtime)
        txtClubAddress.text = event.clubaddress
        txtDescription.text = event.description
        ticketList.clear()
        // A null ticket list leaves the list empty after the clear.
        event.eventTickets?.let { ticketList.addAll(it) }
        ticketAdapter.notifyDataSetChanged()
    }

    // A changed ticket quantity is checked against what is left.
    override fun onChange(item: Any) {
        // A quantity of zero is never sent; only positive counts are checked with the server.
        if (item is EventTicket && item.selectedNumber > 0) {
            eventViewModel.checkTicketAvailable(token(), item.id, item.selectedNumber.toString())
        }
    }

    // A ticked table asks for its date and times; it is selected once the server finds it free.
    override fun onItemClick(item: Any) {
        if (item is TableData) {
            // Rebinding right away shows the row by its isSelected flag, which stays false until
            // the server accepts the chosen times.
            tableAdapter.notifyDataSetChanged()
            // Using now as the minimum keeps the start from being in the past.
            val now: Date = Calendar.getInstance().time
            SingleDateAndTimePickerDialog.Builder(this)
                .defaultDate(now)
                .minDateRange(now)
                .title("Choose date and start time")
                .listener(object : SingleDateAndTimePickerDialog.Listener {
                    override fun onDateSelected(date: Date) {
                        chooseEndTime(item, date)
                    }
                })
                .display()
        }
    }

    /**
     * The end picker hides days, so only the time of the chosen value is used, and the booking's
     * date always comes from start. An end earlier than the start is passed to the check
     * unchanged.
     */
    private fun chooseEndTime(table: TableData, start: Date) {
        SingleDateAndTimePickerDialog.Builder(this)
            .defaultDate(start)
            .displayDays(false)
            .title("Choose end time")
            .listener(object : SingleDateAndTimePickerDialog.Listener {
                override fun onDateSelected(date: Date) {
                    val booking = TableBook(
                        table.id,
                        CommonUtils.formatDate(start.toString()),
                        CommonUtils.formatTime(start.toString()),
                        CommonUtils.formatTime(date.toString()),
                        table.type
                    )
                    // Stored before the request so the answer observer knows which table was
                    // checked; only the most recent check is tracked.
                    pendingBooking = booking
                    CommonUtils.showInnerLoader(this@EventDetails)
                    eventViewModel.checkTableAvailable(
                        token(), booking.id, booking.date, booking.starttime, booking.endtime
                    )
                }
            })
            .display()
    }

    /**
     * Only types with a positive count are sent; if none has one, a prompt is shown and nothing is
     * sent.
     */
    private fun addTicketsToCart() {
        val tickets = ArrayList<TicketTypeData>()
        for (ticket in ticketList) {
            if (ticket.selectedNumber > 0) tickets.add(TicketTypeData(ticket.id, ticket.selectedNumber, ticket.type))
        }
        if (tickets.isEmpty()) {
            CommonUtils.showMessage(parentView, "Please select tickets")
            return
        }
        CommonUtils.showInnerLoader(this)
        eventViewModel.addTicketToCart(token(), TicketBookModel(clubId, eventId, tickets))
    }

    /**
     * A table counts only when it is selected and also has a confirmed booking stored.
     */
    private fun addTablesToCart() {
        val tables = ArrayList<TableBook>()
        for (table in tableList) {
            val booking = tableBookings[table.id]
            if (table.isSelected && booking != null) tables.add(booking)
        }
        if (tables.isEmpty()) {
            CommonUtils.showMessage(parentView, "Please select tables")
            return
        }
        CommonUtils.showInnerLoader(this)
        eventViewModel.addTableToCart(token(), TableBookModel(clubId, tables))
    }
}
