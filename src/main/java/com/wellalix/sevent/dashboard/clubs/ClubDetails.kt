/*
 * Shows one club's details screen. It reads the club id and name from the launching intent and
 * asks ClubsViewModel to load the club, then renders the result when clubAllDetails emits. A
 * loader is shown in getClubData and hidden by either the data observer or the error observer. The
 * like toggle sends its state through likeClub, and the isLiked observer applies the server's
 * likeStatus back to the button. Tapping an upcoming event opens EventDetails.
 */
package com.wellalix.sevent.dashboard.clubs

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.clubs.models.ClubAllDetails
import com.wellalix.sevent.dashboard.clubs.viewmodel.ClubsViewModel
import com.wellalix.sevent.dashboard.events.EventDetails
import com.wellalix.sevent.dashboard.events.adapter.EventAdapter
import com.wellalix.sevent.dashboard.events.models.EventDetail
import com.wellalix.sevent.utils.CommonUtils
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick
import kotlinx.android.synthetic.main.activity_club_details.*

class ClubDetails : AppCompatActivity(), IRecyclerItemClick {

    private lateinit var clubsViewModel: ClubsViewModel
    private lateinit var clubId: String
    private lateinit var clubName: String
    private var eventAdapter: EventAdapter? = null

    // The same list object is handed to EventAdapter in onCreate, so setData refills it in place
    // instead of replacing it, and the adapter sees changes only through this reference.
    private var eventList: ArrayList<EventDetail> = ArrayList()

    override fun onItemClick(item: Any) {
        // Only EventDetail items react; any other item type falls through the when and does
        // nothing.
        when (item) {

            is EventDetail -> {
                val intent = Intent(this, EventDetails::class.java)
                intent.putExtra("event_id", item.id)
                intent.putExtra("club_id", item.clubId)
                startActivity(intent)
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_details)
        setSupportActionBar(toolbar)

        clubId = intent.getStringExtra("club_id")
        clubName = intent.getStringExtra("club_name")
        supportActionBar?.title = clubName

        clubsViewModel = ViewModelProviders.of(this).get(ClubsViewModel::class.java)
        rvEvents.isNestedScrollingEnabled = false
        eventAdapter = EventAdapter(eventList, this)
        rvEvents.adapter = eventAdapter
        btnBack.setOnClickListener {
            onBackPressed()
        }
        // Default text shown until setData decides from the loaded list.
        upcomingEvents.text = "No upcoming events"
        clubsViewModel.error.observe(this, Observer {
            CommonUtils.hideInnerLoader()
            CommonUtils.showMessage(parentView, it!!)
        })

        clubsViewModel.isLiked.observe(this, Observer {
            CommonUtils.showMessage(parentView, it?.message!!)
            // The server's likeStatus decides the final checked state, not the tap itself: 1 means
            // liked, and any other value unchecks the button.
            isLiked.isChecked = it.likeStatus == 1
            CommonUtils.doBounceAnimation(isLiked)
        })

        clubsViewModel.clubAllDetails.observe(this, Observer { it ->
            CommonUtils.hideInnerLoader()
            setData(it)
        })

        isLiked.setOnClickListener {
            // Sends 1 when the button reads checked at click time, otherwise 0; the reply arrives
            // through the isLiked observer.
            clubsViewModel.likeClub(
                CommonUtils.getPrefValue(this, "access_token"),
                clubId,
                if (isLiked.isChecked) 1 else 0
            )
        }
        if (clubId != null && !clubId.isBlank())
            getClubData(clubId)
    }

    private fun getClubData(id: String) {
        // Hidden again by the clubAllDetails or error observer, whichever responds.
        CommonUtils.showInnerLoader(this@ClubDetails)
        id?.let {
            clubsViewModel.getClubDetails(
                CommonUtils.getPrefValue(this@ClubDetails, "access_token"),
                id
            )
        }
    }

    private fun setData(clubAllDetail: ClubAllDetails?) {
        val cluballdata = clubAllDetail?.cluballdata
        cluballdata?.let {

            // The image name is appended to a fixed base URL, and the background drawable is shown
            // both while loading and if loading fails.
            Glide.with(this)
                .load("https://media.example/public/images/" + it.mainimage)
                .apply(
                    RequestOptions().placeholder(R.drawable.app_background)
                        .error(R.drawable.app_background)
                ).into(imgClubBack)
            txtAddress.text = it.address
            // Only openingtime is checked. When it is present, the text is the opening time, a
            // spaced dash, then the closing time, each formatted by formatTimeForEvent.
            if (it.openingtime != null) {
                txtTiming.text =
                    CommonUtils.formatTimeForEvent(it.openingtime) + " - " + CommonUtils.formatTimeForEvent(
                        it.closingtime
                    )
            } else {
                txtTiming.text = "NA"
            }
            // Cleared on every response so that events from an earlier load don't linger.
            eventList.clear()
            if (it.upcomingEventDetails != null && it.upcomingEventDetails!!.isNotEmpty()) {
                eventList.addAll(it.upcomingEventDetails!!)
                eventAdapter?.notifyDataSetChanged()
            }
            // This reads the list rather than this response, so visibility follows whatever the
            // adapter shows.
            if (eventList.isEmpty()) {
                upcomingEvents.text = "No upcoming events"
                rvEvents.visibility = View.GONE
            } else {
                upcomingEvents.text = "Upcoming Events"
                rvEvents.visibility = View.VISIBLE
            }
            txtOpeningDays.text = it.openingdays
        }
        // Runs even when cluballdata is null; a null detail or any userLikes other than 1 leaves
        // the button unchecked.
        isLiked.isChecked = clubAllDetail?.userLikes == 1

    }


}
