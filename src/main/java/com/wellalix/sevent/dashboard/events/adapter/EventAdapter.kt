/*
 * Binds each event to a row showing its image, name, date with its start and end time, and club
 * name, and reports a tap on the row through IRecyclerItemClick with that row's event. The adapter
 * keeps no copy of the list, so the count and every bind read eventList as it is at that moment.
 */
package com.wellalix.sevent.dashboard.events.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.events.models.EventDetail
import com.wellalix.sevent.utils.CommonUtils
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick

/**
 * Rows are read from eventList by position, so callers change the list in place and notify.
 */
class EventAdapter(var eventList: ArrayList<EventDetail>, var iRecyclerItemClick: IRecyclerItemClick) :
    RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgEvent: ImageView = itemView.findViewById(R.id.imgEvent)
        val txtEventName: TextView = itemView.findViewById(R.id.txtEventName)
        val txtEventDate: TextView = itemView.findViewById(R.id.txtEventDate)
        val txtClubName: TextView = itemView.findViewById(R.id.txtClubName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event_view, parent, false)
        return EventViewHolder(view)
    }

    override fun getItemCount(): Int {
        return eventList.size
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = eventList[position]
        // Glide is tied to the row view, with the app background used both as the placeholder and
        // as the error image.
        Glide.with(holder.itemView)
            .load("https://media.example/public/images/" + event.image)
            .apply(RequestOptions().placeholder(R.drawable.app_background).error(R.drawable.app_background))
            .into(holder.imgEvent)
        holder.txtEventName.text = event.eventname
        // The line reads as the formatted date, a comma, then start and end time joined by a dash.
        holder.txtEventDate.text = CommonUtils.formatDateForEvent(event.eventdate) + ", " +
                CommonUtils.formatTimeForEvent(event.starttime) + " - " + CommonUtils.formatTimeForEvent(event.endtime)
        holder.txtClubName.text = event.club_name
        // The listener captures the event bound now, and each rebind sets a new one, so a recycled
        // row reports its current event.
        holder.itemView.setOnClickListener {
            iRecyclerItemClick.onItemClick(event)
        }
    }
}
