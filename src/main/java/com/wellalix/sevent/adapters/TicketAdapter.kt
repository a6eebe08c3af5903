/*
 * Shows 20 ticket_view rows in a RecyclerView, whatever data exists. Nothing is bound to them, so
 * each row appears exactly as inflated.
 */
package com.wellalix.sevent.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.wellalix.sevent.R

class TicketAdapter() : RecyclerView.Adapter<TicketAdapter.TicketViewHolder>(){

    /**
     * The holder keeps no child view references and only wraps the inflated row.
     */
    inner class TicketViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ticket_view,parent,false)
        return TicketViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 20
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {

    }

}
