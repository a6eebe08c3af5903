/*
 * Shows the user's active table and ticket bookings in two lists, and opens TicketQR for a tapped
 * booking. onViewCreated gets BookingViewModel, attaches both adapters to the fragment's own lists
 * and registers the observers. onResume then empties the lists and calls getUpcomingData, and the
 * cart response refills them. The adapters read the same list objects that the fragment changes,
 * so each change is followed by notifyDataSetChanged. Each request shows the inner loader, and any
 * of the three observers hides it.
 */
package com.wellalix.sevent.dashboard.bookings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.bookings.adapters.TableBookingAdapter
import com.wellalix.sevent.dashboard.bookings.adapters.TicketBookingAdapter
import com.wellalix.sevent.dashboard.bookings.model.TableCart
import com.wellalix.sevent.dashboard.bookings.model.TicketCart
import com.wellalix.sevent.dashboard.bookings.viewmodel.BookingViewModel
import com.wellalix.sevent.utils.CommonUtils
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick
import java.util.ArrayList

class Tickets : Fragment() , IRecyclerItemClick{

    private lateinit var bookingViewModel: BookingViewModel
    /**
     * TableBookingAdapter holds this same list object. The fragment fills and clears it, and the
     * adapter only reads it.
     */
    private val tableCartList = ArrayList<TableCart>()
    private val ticketCartList = ArrayList<TicketCart>()

    /**
     * Both adapters send taps here. The extra key is chosen by runtime type so TicketQR can tell a
     * ticket from a table. Items of any other type are ignored.
     */
    override fun onItemClick(item: Any) {


        if (item is TicketCart)
        {
            val intent = Intent(activity!!, TicketQR::class.java)
            intent.putExtra("ticket_data", item)
            startActivity(intent)
        }

        if (item is TableCart)
        {

                val intent = Intent(activity!!, TicketQR::class.java)
                intent.putExtra("table_data", item)
                startActivity(intent)

        }

    }


    companion object {
        @JvmStatic
        fun newInstance() = Tickets()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bookingViewModel = ViewModelProviders.of(this).get(BookingViewModel::class.java)



        // Passing true puts both adapters in active mode: the remove icon is hidden and the whole
        // row reports taps to onItemClick.
        view.findViewById<RecyclerView>(R.id.rvActiveBookingTable).adapter = TableBookingAdapter(tableCartList, true, this)
        view.findViewById<RecyclerView>(R.id.rvActiveBookingTickets).adapter = TicketBookingAdapter(ticketCartList, true, this)



        view.findViewById<RecyclerView>(R.id.rvActiveBookingTable).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.rvActiveBookingTickets).isNestedScrollingEnabled = false




        // An error also ends the loading state. t!! throws if a null error is ever posted.
        bookingViewModel.error.observe(viewLifecycleOwner, Observer { t ->

            CommonUtils.hideInnerLoader()

            CommonUtils.showMessage(requireView().findViewById(R.id.parentView), t!!)

        })

        bookingViewModel.payResponseModel.observe(viewLifecycleOwner, Observer { t ->

            CommonUtils.hideInnerLoader()

            CommonUtils.showMessage(requireView().findViewById(R.id.parentView), t!!.message)

        })


        // Items are appended, not replaced, so the clear in onResume is what stops one fetch from
        // stacking on the rows of the previous one.
        bookingViewModel.cartResponseModel.observe(viewLifecycleOwner, Observer { t ->
            CommonUtils.hideInnerLoader()

            tableCartList.addAll(t!!.tablecart)
            ticketCartList.addAll(t.ticketcart)

            requireView().findViewById<RecyclerView>(R.id.rvActiveBookingTable).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvActiveBookingTickets).adapter?.notifyDataSetChanged()


        })
    }

    /**
     * This runs after onViewCreated, so bookingViewModel is already set. The lists are emptied and
     * the adapters notified before the fetch, so old rows do not stay on screen while loading.
     */
    override fun onResume() {
        super.onResume()
        tableCartList.clear()
        ticketCartList.clear()
        view?.findViewById<RecyclerView>(R.id.rvActiveBookingTable)?.adapter?.notifyDataSetChanged()
        view?.findViewById<RecyclerView>(R.id.rvActiveBookingTickets)?.adapter?.notifyDataSetChanged()

        getUpcomingData()
    }

    private fun getUpcomingData() {


        CommonUtils.showInnerLoader(activity!!)

        // The access token stored in preferences is sent with the request. The loader stays up
        // until one of the observers fires.
        bookingViewModel.getActiveOrderData(CommonUtils.getPrefValue(activity!!, "access_token"))

    }


}
