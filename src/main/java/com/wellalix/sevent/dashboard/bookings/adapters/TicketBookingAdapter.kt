/*
 * Binds each TicketCart into a booking_view row with its type, quantity and a computed total
 * price. As with tables, isActive decides whether the whole row or only the visible remove icon
 * sends the ticket to IRecyclerItemClick.
 */
package com.wellalix.sevent.dashboard.bookings.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.bookings.model.TicketCart
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick
import java.util.ArrayList

class TicketBookingAdapter(var ticketCartList: ArrayList<TicketCart>, var isActive: Boolean, var iRecyclerItemClick: IRecyclerItemClick) : RecyclerView.Adapter<TicketBookingAdapter.BookingViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.booking_view, parent, false)
        return BookingViewHolder(view)
    }

    override fun getItemCount(): Int {

        return ticketCartList.size
    }

    override fun onBindViewHolder(holder: BookingViewHolder, position: Int) {

        var ticket = ticketCartList.get(position)

        // Reads as "<tickettype> x <quantity>", for example "VIP x 3".
        holder.bookingDesc.text = ticket.tickettype + " x " + ticket.quantity
        // The total is computed here, not taken from the model. The quantity is converted to Int
        // and multiplied by the unit price from getticket, so quantity 3 at price 250 gives 750.
        holder.bookingPrice.text = (ticket.quantity.toInt() * ticket.getticket.price).toString()

        // Visibility is reset on each bind because a reused holder keeps whatever the previous row
        // set.
        holder.icRemove.visibility = if(isActive) View.GONE else View.VISIBLE

        if (!isActive) {
            holder.icRemove.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    iRecyclerItemClick.onItemClick(ticket)

                }
            })
        }
        else
        {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    iRecyclerItemClick.onItemClick(ticket)

                }
            })

        }


    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view
     * hierarchy again.
     */
    inner class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bookingDesc = itemView.findViewById<TextView>(R.id.bookingDesc)
        val bookingPrice = itemView.findViewById<TextView>(R.id.bookingPrice)

        val icRemove = itemView.findViewById<ImageView>(R.id.icRemove)
    }

}
