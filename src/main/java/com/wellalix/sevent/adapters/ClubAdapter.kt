/*
 * Renders ClubData in a RecyclerView of club_view cards. Each card has a background image loaded
 * by Glide from a URL built with mainimage, plus the name, address, likes, upcoming event count
 * and rounded distance. A tap hands that club to IRecyclerItemClick. updateList swaps in a whole
 * new list and redraws every row.
 */
package com.wellalix.sevent.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.clubs.models.ClubData
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick

class ClubAdapter(private var clubList : ArrayList<ClubData>,private var recyclerItemClick: IRecyclerItemClick) : RecyclerView.Adapter<ClubAdapter.ClubViewHolder>(){

    inner class ClubViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val imgClubBack = itemView.findViewById<ImageView>(R.id.imgClubBack)
        val txtClubName = itemView.findViewById<TextView>(R.id.txtClubName)
        val txtAddress = itemView.findViewById<TextView>(R.id.txtAddress)
        val txtLikes = itemView.findViewById<TextView>(R.id.txtLikes)
        val txtUpcomingCount = itemView.findViewById<TextView>(R.id.txtUpcomingCount)
        val txtDistance = itemView.findViewById<TextView>(R.id.txtDistance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.club_view,parent,false)
        return ClubViewHolder(view)
    }

    override fun getItemCount(): Int {
        return clubList.size
    }

    override fun onBindViewHolder(holder: ClubViewHolder, position: Int) {
        val clubDetails = clubList[position]

        // The request is tied to the row view, and loading into a recycled ImageView replaces its
        // earlier request. app_background shows while loading and also when loading fails.
        Glide.with(holder.itemView)
            .load("https://app.example/app/public/images/${clubDetails.mainimage}")
            .apply(RequestOptions().placeholder(R.drawable.app_background).error(R.drawable.app_background))
            .into(holder.imgClubBack)

        holder.txtClubName.text = clubDetails.name
        holder.txtAddress.text = clubDetails.address
        holder.txtLikes.text = clubDetails.clubLikes.toString()
        holder.txtUpcomingCount.text = "${clubDetails.upcomingEvents} upcoming Events"
        // Rounding is half up, so a distance of 12.5 shows as "13 Km" and 12.4 as "12 Km".
        holder.txtDistance.text = "${Math.round(clubDetails.distance)} Km"

        holder.itemView.setOnClickListener {

            // clubDetails is captured per bind, so the callback gets the club currently shown in
            // the row.
            recyclerItemClick.onItemClick(clubDetails)
        }
    }

    /**
     * The caller's list is stored by reference. notifyDataSetChanged gives no per-item changes, so
     * every visible row is rebound.
     */
    fun updateList(clubsList : ArrayList<ClubData>){
        this.clubList = clubsList
        notifyDataSetChanged()
    }
}
