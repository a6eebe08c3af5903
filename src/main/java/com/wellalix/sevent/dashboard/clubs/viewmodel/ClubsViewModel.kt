/*
 * Fetches club lists, club details and like toggles through the shared request repository and
 * posts each result to LiveData for observers. Each call passes the repository a callback that
 * puts a successful response into its own LiveData. All three failure paths share the error
 * LiveData, which gets the repository's error text or a fixed fallback message.
 */
package com.wellalix.sevent.dashboard.clubs.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.wellalix.sevent.dashboard.clubs.models.ClubAllDetails
import com.wellalix.sevent.dashboard.clubs.models.ClubData
import com.wellalix.sevent.dashboard.clubs.models.ClubsListModel
import com.wellalix.sevent.dashboard.clubs.models.LikeResponseModel
import com.wellalix.sevent.network.repositories.RequestRepo

class ClubsViewModel : ViewModel() {
    val clubList: MutableLiveData<ArrayList<ClubData>> = MutableLiveData()
    val error: MutableLiveData<String> = MutableLiveData()
    val isLiked: MutableLiveData<LikeResponseModel> = MutableLiveData()
    val clubAllDetails: MutableLiveData<ClubAllDetails> = MutableLiveData()
    /**
     * Every request goes through ?., so if this is null the call does nothing and posts no error.
     */
    private val requestRepo = RequestRepo().getInstance()
    val lastPage: MutableLiveData<Int> = MutableLiveData()

    fun getClubs(
        token: String,
        canton: String,
        pageNum: Int,
        latitude: Double,
        longitude: Double,
        search: String
    ) {
        requestRepo?.getClubsOfCanton(
            token,
            canton,
            pageNum,
            latitude,
            longitude,
            search
        ) { response, error ->
            if (response is ClubsListModel && response.data != null && response.data.clubList != null) {
                // This runs only when the response, its data wrapper and its club list are all
                // non-null, and lastPage is posted right after the list.
                clubList.value = response.data.clubList as ArrayList<ClubData>?
                lastPage.value = response.data.lastPage
            } else if (error is String)
                // An error that is not a String, or a null error with an unusable response, falls
                // through to the fixed message.
                this.error.value = error
            else this.error.value = "Something went wrong please try again!"
        }
    }

    fun getClubDetails(token: String, clubId: String) {
        requestRepo?.getClubDetails(token, clubId) { response, error ->
            if (response is ClubAllDetails) {
                clubAllDetails.value = response
            } else
                if (error is String)
                    this.error.value = error
                else this.error.value = "Something went wrong please try again!"
        }
    }


    fun likeClub(token: String, clubId: String, status: Int) {
        requestRepo?.likeClub(token, clubId, status) { response, error ->
            if (response is LikeResponseModel) {
                // The like response is posted unchanged, and status is forwarded as given.
                isLiked.value = response
            } else if (error is String)
                this.error.value = error
            else this.error.value = "Something went wrong please try again!"
        }
    }

}
