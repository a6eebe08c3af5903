/*
 * Binds each TableCart into a booking_view row that shows the table type, booking date, time range
 * and price. isActive decides how a row is used. When true, the remove icon is hidden and the
 * whole row reports its item. Otherwise the icon is shown and only the icon does. Both paths hand
 * the item to the same IRecyclerItemClick, which decides what the tap means. The list is held by
 * reference, so its owner changes it and then calls notifyDataSetChanged.
 */
package com.wellalix.sevent.dashboard.bookings.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.bookings.model.TableCart
import com.wellalix.sevent.utils.CommonUtils
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick
import java.util.ArrayList

class TableBookingAdapter(var tableCartList: ArrayList<TableCart>, var isActive: Boolean, var iRecyclerItemClick: IRecyclerItemClick) : RecyclerView.Adapter<TableBookingAdapter.BookingViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.booking_view, parent, false)
        return BookingViewHolder(view)
    }

    override fun getItemCount(): Int {

        return tableCartList.size
    }

    override fun onBindViewHolder(holder: BookingViewHolder, position: Int) {

        var table = tableCartList.get(position)

        // CommonUtils formats the date and times. The text reads as the tabletype, then on a new
        // line "On <date> from <start> to <end>".
        holder.bookingDesc.text = table.tabletype + "\nOn " + CommonUtils.formatDateForEvent(table.bookdate) + " from " + CommonUtils.formatTimeForEvent(table.starttime) + " to " + CommonUtils.formatTimeForEvent(table.endtime)
        holder.bookingPrice.text = table.price


        // Set on every bind because holders are reused between rows.
        holder.icRemove.visibility = if(isActive) View.GONE else View.VISIBLE

        if (!isActive) {
            holder.icRemove.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    iRecyclerItemClick.onItemClick(table)
                }
            })
        }
        else{
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    iRecyclerItemClick.onItemClick(table)
                }
            })

        }

    }

    inner class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bookingDesc = itemView.findViewById<TextView>(R.id.bookingDesc)
        val bookingPrice = itemView.findViewById<TextView>(R.id.bookingPrice)

        val icRemove = itemView.findViewById<ImageView>(R.id.icRemove)
    }

}
