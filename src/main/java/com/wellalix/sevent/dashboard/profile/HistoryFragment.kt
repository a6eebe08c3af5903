/*
 * Shows a booking history list for either tickets or tables, taken from one cart response passed
 * in through fragment arguments. newInstance packs the flag and the response into a Bundle, and
 * onCreate reads them back into fields. onViewCreated then builds the matching adapter on the
 * rvHistory list and shows or hides the empty placeholder. The fragment itself is passed to the
 * adapters as the row click callback.
 */
package com.wellalix.sevent.dashboard.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.bookings.adapters.TableBookingAdapter
import com.wellalix.sevent.dashboard.bookings.adapters.TicketBookingAdapter
import com.wellalix.sevent.dashboard.bookings.model.CartResponseModel
import com.wellalix.sevent.dashboard.bookings.model.TableCart
import com.wellalix.sevent.dashboard.bookings.model.TicketCart
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick

class HistoryFragment : Fragment(), IRecyclerItemClick {

    /**
     * Chooses the list shown: true for ticket history, false for table history; it stays false
     * when no arguments are set.
     */
    private var isTicket: Boolean = false
    private var historyData: CartResponseModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isTicket = it.getBoolean(ARG_IS_TICKET, false)
            // The nullable cast means a missing key leaves historyData null, and then
            // onViewCreated sets no adapter and leaves the empty view as laid out.
            historyData = it.getSerializable(ARG_HISTORY_DATA) as CartResponseModel?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Populate RecyclerView
        if (isTicket) {
            // Runs only when ticketcart is non-null; failedTickets are appended after it, so 2
            // cart entries and 1 failed entry give 3 rows in that order.
            if (historyData?.ticketcart != null) {
                val ticketDatas = ArrayList<TicketCart>()
                ticketDatas.addAll(historyData?.ticketcart!!)
                if (historyData?.failedTickets != null) {
                    ticketDatas.addAll(historyData?.failedTickets!!)
                }
                val ticketAdapter = TicketBookingAdapter(ticketDatas, true, this)
                requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = ticketAdapter
                // The placeholder follows the merged list: an empty ticketcart with null
                // failedTickets shows it with the ticket message, and any row hides it.
                if (ticketDatas.isEmpty()) {
                    requireView().findViewById<View>(R.id.empty).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.emptyMsg)
                        .setText("No history for tickets")
                } else {
                    requireView().findViewById<View>(R.id.empty).visibility = View.GONE
                }
            }
        }
        // This is the complement of the ticket branch, so exactly one of the two branches is
        // entered for a given isTicket.
        if (!isTicket) {
            if (historyData?.tablecart != null) {
                val tableDatas = ArrayList<TableCart>()
                tableDatas.addAll(historyData?.tablecart!!)
                if (historyData?.failedTables != null) {
                    tableDatas.addAll(historyData?.failedTables!!)
                }
                val tableAdapter = TableBookingAdapter(tableDatas, true, this)
                requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = tableAdapter
                if (tableDatas.isEmpty()) {
                    requireView().findViewById<View>(R.id.empty).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.emptyMsg)
                        .setText("No history for tables")
                } else {
                    requireView().findViewById<View>(R.id.empty).visibility = View.GONE
                }
            }
        }
        // Added after either branch, even when no adapter was set, so the list gets vertical
        // dividers between rows.
        requireView().findViewById<RecyclerView>(R.id.rvHistory).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    override fun onItemClick(item: Any) {

    }

    companion object {
        private const val ARG_IS_TICKET = "is_ticket"
        private const val ARG_HISTORY_DATA = "history_data"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param isTicket    whether ticket history is shown instead of table history.
         * @param historyData History Data.
         * @return A new instance of fragment HistoryFragment.
         */
        @JvmStatic
        fun newInstance(isTicket: Boolean, historyData: CartResponseModel) =
            HistoryFragment().apply {
                // Stored as fragment arguments so onCreate can read both values back, including
                // after the system recreates the fragment.
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_TICKET, isTicket)
                    putSerializable(ARG_HISTORY_DATA, historyData)
                }
            }
    }
}
