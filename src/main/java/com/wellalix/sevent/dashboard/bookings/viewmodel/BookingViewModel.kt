/*
 * Connects screens to RequestRepo for cart and order calls. Each public method hands the token and
 * arguments to the repository, then its callback puts a response of the expected type into one
 * LiveData and sends anything else to error. The cart, active-order and refresh calls all write
 * cartResponseModel, so an observer cannot tell which call produced the latest value.
 */
package com.wellalix.sevent.dashboard.bookings.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.wellalix.sevent.dashboard.bookings.model.CartResponseModel
import com.wellalix.sevent.model.CommonResponseModel
import com.wellalix.sevent.network.repositories.RequestRepo

class BookingViewModel : ViewModel() {

    /**
     * Every call below uses a safe call, so if getInstance returns null the request is skipped and
     * no LiveData changes.
     */
    private val requestRepo = RequestRepo().getInstance()
    val cartResponseModel = MutableLiveData<CartResponseModel>()
    val payResponseModel = MutableLiveData<CommonResponseModel>()
    val removeItemResponse = MutableLiveData<CommonResponseModel>()
    val error = MutableLiveData<String>()

    /**
     * Assigning value in the callback requires the repository to invoke it on the main thread,
     * since LiveData setValue is main-thread only.
     */
    fun getCartData(token:String){
        requestRepo?.getCartData(token){response, errorMessage->
            if(response!=null && response is CartResponseModel)cartResponseModel.value = response
            else if(errorMessage is String) error.value = errorMessage
            else error.value = "Something went wrong please try again!"    }
    }
    fun getActiveOrderData(token:String){
        requestRepo?.getActiveOrderData(token){response, errorMessage->
            if(response!=null && response is CartResponseModel)cartResponseModel.value = response
            else if(errorMessage is String) error.value = errorMessage
            else error.value = "Something went wrong please try again!"    }
    }
    fun getRefreshCartData(token:String){
        requestRepo?.getRefreshCartData(token){response, errorMessage->
            if(response!=null && response is CartResponseModel)cartResponseModel.value = response
            else if(errorMessage is String) error.value = errorMessage
            else error.value = "Something went wrong please try again!"    }
    }

    fun payCart(token: String,amount:String,sToken: String){
        requestRepo?.payCart(token,amount,sToken){response, errorMessage->
         if(response!=null && response is CommonResponseModel)payResponseModel.value = response
            else if(errorMessage is String) error.value = errorMessage
            else error.value = "Something went wrong please try again!"    }
    }

    fun removeCartItem(token: String,id:String,type:String,tableType:String){
        requestRepo?.removeCartItem(token,id,type,tableType){response, errorMessage->
          if(response!=null && response is CommonResponseModel)
              // Only success equal to 1 counts as removed; any other value, for example 0, sends
              // response.message to error instead.
              if(response.success==1)removeItemResponse.value = response
              else error.value = response.message
            else if(errorMessage is String) error.value = errorMessage
            else error.value = "Something went wrong please try again!"    }

    }

}
