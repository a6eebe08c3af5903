/*
 * Runs event, table and ticket requests through one shared RequestRepo instance and publishes each
 * outcome to LiveData that the screens observe. Each request method passes the repo a callback
 * that receives an untyped response and an untyped error. The callback checks the response type
 * and either stores the result or writes a message to an error stream. The check and cart calls
 * also require success equal to 1. Several requests share the same lastPage and error streams, so
 * observers see whichever request finished last.
 */
package com.wellalix.sevent.dashboard.events.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.wellalix.sevent.dashboard.clubs.models.TableData
import com.wellalix.sevent.dashboard.clubs.models.TableListModel
import com.wellalix.sevent.dashboard.events.models.EventDetail
import com.wellalix.sevent.dashboard.events.models.EventDetailsModel
import com.wellalix.sevent.dashboard.events.models.NearbyEventListModel
import com.wellalix.sevent.dashboard.events.models.TableBookModel
import com.wellalix.sevent.dashboard.events.models.TicketBookModel
import com.wellalix.sevent.model.CommonResponseModel
import com.wellalix.sevent.network.repositories.RequestRepo

class EventViewModel : ViewModel() {

    val eventList = MutableLiveData<ArrayList<EventDetail>>()
    val error = MutableLiveData<String>()
    /**
     * Written by both getNearByEvents and getClubTables, so after loading tables this holds the
     * table page count, not the event page count.
     */
    val lastPage = MutableLiveData<Int>()
    /**
     * The setter is private, so outside code can observe this LiveData but cannot replace it with
     * another instance.
     */
    var eventDetailsResponse = MutableLiveData<EventDetailsModel>()
        private set
    val errorCheckTicket = MutableLiveData<String>()
    val errorCheckTable = MutableLiveData<String>()
    /**
     * These four are private but returned by the accessor functions below as the same
     * MutableLiveData instances, so callers can still set their values.
     */
    private val checkTableResponse = MutableLiveData<CommonResponseModel>()
    private val addTableToCartResponse = MutableLiveData<CommonResponseModel>()
    private val checkTicketResponse = MutableLiveData<CommonResponseModel>()
    private val addTicketToCartResponse = MutableLiveData<CommonResponseModel>()


    val tableList = MutableLiveData<ArrayList<TableData>>()

    /**
     * Every request below calls this with ?., so when it is null the request is skipped, no
     * callback runs and no LiveData changes.
     */
    private val requestRepo = RequestRepo().getInstance()

    fun checkTableResponse(): MutableLiveData<CommonResponseModel> = checkTableResponse

    fun checkTicketResponse(): MutableLiveData<CommonResponseModel> = checkTicketResponse

    fun addTableToCartResponse(): MutableLiveData<CommonResponseModel> = addTableToCartResponse

    fun addTicketToCartResponse(): MutableLiveData<CommonResponseModel> = addTicketToCartResponse

    fun getNearByEvents(
        token: String,
        canton: String,
        eventDate: String,
        search: String, pageNum: Int
    ) {
        // The callback's two parameters are typed Any?, so each branch narrows them with is checks
        // before using them.
        requestRepo?.getNearByEvents(token, canton, eventDate, search, pageNum)
        { response: Any?, errorCodeResponse: Any? ->
            if (response != null && response is NearbyEventListModel && response?.clubEvents != null) {
                eventList.value = response?.clubEvents?.data
                lastPage.value = response?.clubEvents?.lastPage
            } else if (errorCodeResponse is String) {
                error.value = errorCodeResponse
            } else {
                error.value = "Something went wrong please try again!"
            }
        }
    }

    fun getEventDetails(token: String, eventId: String, clubId: String) {
        requestRepo?.getEventDetails(token, eventId, clubId)
        { response: Any?, errorCodeResponse: Any? ->
            if (response != null && response is EventDetailsModel) {
                // The whole model is stored, so observers read event fields from it themselves.
                eventDetailsResponse.value = response
            } else if (errorCodeResponse != null && errorCodeResponse is String) {
                error.value = errorCodeResponse
            } else {
                error.value = "Something went wrong please try again!"
            }
        }
    }

    fun getClubTables(token: String, clubId: String) {
        requestRepo?.getClubsTables(token,clubId)
        { response: Any?, errorCodeResponse: Any? ->
            if (response != null && response is TableListModel && response?.tabledetails != null && response?.tabledetails?.data != null) {
                tableList.value = response?.tabledetails?.data
                lastPage.value = response?.tabledetails?.lastPage
            } else if (errorCodeResponse is String) {
                error.value = errorCodeResponse
            } else {
                error.value = "Something went wrong please try again!"
            }
        }
    }
    fun checkTableAvailable(
        token: String,
        clubId: String,
        date : String,
        startTime: String,
        endTime: String,
    ){
        requestRepo?.checkTableAvailable(token,clubId,date,startTime,endTime)
        { response: Any?, errorCodeResponse: Any? ->
            if (response != null && response is CommonResponseModel) {
               if(response.success==1){
                   checkTableResponse.value=response
               }else{
                   // errorCheckTable is used only by this method, so its observer can tie failures
                   // to the table availability check alone.
                   errorCheckTable.value= response.message
               }
            } else if (errorCodeResponse is String) {
                errorCheckTable.value = errorCodeResponse
            } else {
                errorCheckTable.value = "Something went wrong please try again!"
            }
        }
    }
    fun checkTicketAvailable(
        token: String,
        ticketId: String,
        quantity:String
    ){
        requestRepo?.checkTicketAvailable(token,ticketId,quantity)
        { response: Any?, errorCodeResponse: Any? ->
            if (response != null && response is CommonResponseModel) {
               // Same rule as the table check, but failures go to errorCheckTicket, which
               // addTicketToCart also writes.
               if(response.success==1){
                   checkTicketResponse.value=response
               }else{
                   errorCheckTicket.value= response.message
               }
            } else if (errorCodeResponse is String) {
                errorCheckTicket.value = errorCodeResponse
            } else {
                errorCheckTicket.value = "Something went wrong please try again!"
            }
        }
    }
    fun addTableToCart(
        token: String,
        tableBookModel: TableBookModel
    ){
        requestRepo?.addTableToCart(token,tableBookModel)
        { response: Any?, errorCodeResponse: Any? ->
            if (response != null && response is CommonResponseModel) {
               if(response.success==1){
                   addTableToCartResponse.value=response
               }else{
                   // A rejected table-to-cart request is reported on the general error stream, not
                   // errorCheckTable, so it reaches the same observer as list and details
                   // failures.
                   error.value= response.message
               }
            } else if (errorCodeResponse is String) {
                error.value = errorCodeResponse
            } else {
                error.value = "Something went wrong please try again!"
            }
        }
    }
    fun addTicketToCart(
        token: String,
        ticketBookModel: TicketBookModel
    ){
        requestRepo?.addTicketToCart(token,ticketBookModel)
        { response: Any?, errorCodeResponse: Any? ->
            if (response != null && response is CommonResponseModel) {
               if(response.success==1){
                   addTicketToCartResponse.value=response
               }else{
                   // Cart failures share errorCheckTicket with checkTicketAvailable, so an
                   // observer cannot tell from this stream alone which of the two calls failed.
                   errorCheckTicket.value= response.message
               }
            } else if (errorCodeResponse is String) {
                errorCheckTicket.value = errorCodeResponse
            } else {
                errorCheckTicket.value = "Something went wrong please try again!"
            }
        }
    }

}
