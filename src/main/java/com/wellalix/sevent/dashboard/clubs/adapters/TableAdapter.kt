/*
 * Shows bookable tables in a RecyclerView, one row per TableData, with its image, type, seating,
 * price and booking name. The row checkbox is the only input. Checking passes the item to the
 * IRecyclerItemClick. Unchecking resets the item's selection and booking name, then redraws the
 * row. The adapter changes the shared tableList items in place, so the caller sees those changes.
 */
package com.wellalix.sevent.dashboard.clubs.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.clubs.models.TableData
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick

import java.util.ArrayList

/**
 * Rows are read from tableList by position on every bind, so whoever changes the list must also
 * call a matching notify method.
 */
class TableAdapter(var tableList: ArrayList<TableData>,var iRecyclerItemClick: IRecyclerItemClick) : RecyclerView.Adapter<TableAdapter.TicketViewHolder>() {


    inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chkSelected: CheckBox = itemView.findViewById(R.id.chkSelected)
        val imgTable: ImageView = itemView.findViewById(R.id.imgTable)
        val txtType: TextView = itemView.findViewById(R.id.txtType)
        val txtPeople: TextView = itemView.findViewById(R.id.txtPeople)
        val txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
        val txtBookFor: TextView = itemView.findViewById(R.id.txtBookFor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.table_view, parent, false)
        return TicketViewHolder(v)
    }

    override fun getItemCount(): Int {
        return tableList.size
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val tableData = tableList[position]
        // Holders are recycled, so the tick is reset from the model on every bind; otherwise a
        // reused row would keep the previous table's state.
        holder.chkSelected.isChecked = tableData.isSelected
        // The image file name is appended to a fixed base path, and the table drawable is shown
        // both while loading and when the load fails.
        Glide.with(holder.itemView)
            .load("https://media.example/public/images/" + tableData.image)
            .apply(RequestOptions().placeholder(R.drawable.table).error(R.drawable.table))
            .into(holder.imgTable)
        holder.txtType.text = tableData.type
        holder.txtPeople.text = "${tableData.seating?.toString()} People"
        holder.txtPrice.text = tableData.price
        holder.txtBookFor.text = tableData.bookFor

        // Checking hands the table to the listener; unchecking clears the selection here
        holder.chkSelected.setOnClickListener {
            // isChecked already holds the new state when the click fires. Checking does not set
            // isSelected here, so the tick only survives a rebind if the listener updates the
            // item.
            if (holder.chkSelected.isChecked)
                iRecyclerItemClick.onItemClick(tableData)
            else
            {
                tableData.isSelected=false
                tableData.bookFor=""
                // The position captured at bind time is used, and the rebind redraws the row from
                // the cleared item.
                notifyItemChanged(position)

            }

        }

    }
}
