/*
 * Lists an event's ticket types, and each row shows the type, the unit price and a NumberPicker
 * for how many to buy. The picker's upper bound comes from the ticket's notickets and its starting
 * value from selectedNumber. Each change writes the new count back into the EventTicket and passes
 * that ticket to IItemQuantityChange. The list items therefore carry the chosen quantities for the
 * caller to read.
 */
package com.wellalix.sevent.dashboard.clubs.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.events.models.EventTicket
import com.wellalix.sevent.utils.interfaces.IItemQuantityChange
import com.travijuu.numberpicker.library.NumberPicker

import java.util.ArrayList

class TicketTypeAdapter(var eventTickets: ArrayList<EventTicket>, var iItemQuantityChange: IItemQuantityChange) : RecyclerView.Adapter<TicketTypeAdapter.EventViewHolder>() {


    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTicketType: TextView = itemView.findViewById(R.id.tvTicketType)
        val tvPricePerTicket: TextView = itemView.findViewById(R.id.tvPricePerTicket)
        val tvTicketCount: NumberPicker = itemView.findViewById(R.id.number_picker)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.ticket_type_view, parent, false)
        return EventViewHolder(v)
    }

    override fun getItemCount(): Int {
        return eventTickets.size
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val eventTicket = eventTickets[position]
        holder.tvTicketType.text = eventTicket.type
        holder.tvPricePerTicket.text = eventTicket.price
        val notickets = eventTicket.notickets
        with(holder.tvTicketCount)
        {
            // The bound is set before the value, so the stored count is applied after this
            // ticket's limit has replaced any limit left from a recycled row.
            this.setMax(notickets)
            value = eventTicket.selectedNumber
            // Each bind sets a new listener and replaces the one for the holder's previous ticket,
            // so changes go to the ticket now shown.
            this.setValueChangedListener { value, action ->
                eventTicket.selectedNumber=value
                iItemQuantityChange.onChange(eventTicket)
            }
        }
    }
}
