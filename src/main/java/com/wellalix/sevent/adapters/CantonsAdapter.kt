/*
 * Shows CantonsModel entries in a RecyclerView of list_item rows, each with the canton icon and
 * abbr, and reports a tapped entry through IRecyclerItemClick. onCreateViewHolder inflates a row
 * and wraps it in CantonsViewHolder. onBindViewHolder then fills that holder for a position.
 */
package com.wellalix.sevent.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.wellalix.sevent.R
import com.wellalix.sevent.model.CantonsModel
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick

class CantonsAdapter(var cantonsList : ArrayList<CantonsModel>,var iRecyclerItemClick: IRecyclerItemClick)
    : RecyclerView.Adapter<CantonsAdapter.CantonsViewHolder>() {

    /**
     * Child views are looked up once per holder, so rebinding a recycled row does not search the
     * view tree again.
     */
    inner class CantonsViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val cantonImage  = itemView.findViewById<ImageView>(R.id.cantonImage)
        val cantonName = itemView.findViewById<TextView>(R.id.cantonName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CantonsAdapter.CantonsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item,parent,false)
        return CantonsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cantonsList.size
    }

    override fun onBindViewHolder(holder: CantonsAdapter.CantonsViewHolder, position: Int) {
        val cantons = cantonsList[position]
        holder.cantonImage.setImageResource(cantons.icon)
        holder.cantonName.text = cantons.abbr
        // The listener is set again on every bind, so a recycled row reports the entry it now
        // shows, captured in cantons, not the one it showed before.
        holder.itemView.setOnClickListener {
            iRecyclerItemClick.onItemClick(cantons)
        }
    }
}
