/*
 * Declares the server endpoints as Retrofit methods, and ApiClient.getClient builds the
 * implementation that resolves each relative path against its base URL. Calling a method only
 * builds a Call; nothing goes over the network until the caller executes or enqueues it. Header
 * values are sent exactly as passed. Login, sign-up and forgot-password take no Authorization
 * header, while the other endpoints take the token string the caller holds. Replies are decoded by
 * the shared Gson converter into the declared model type.
 */
package com.wellalix.sevent.network

import com.wellalix.sevent.dashboard.bookings.model.CartResponseModel
import com.wellalix.sevent.dashboard.clubs.models.ClubAllDetails
import com.wellalix.sevent.dashboard.clubs.models.ClubsListModel
import com.wellalix.sevent.dashboard.clubs.models.LikeResponseModel
import com.wellalix.sevent.dashboard.clubs.models.TableListModel
import com.wellalix.sevent.dashboard.events.models.EventDetailsModel
import com.wellalix.sevent.dashboard.events.models.NearbyEventListModel
import com.wellalix.sevent.dashboard.events.models.TableBookModel
import com.wellalix.sevent.dashboard.events.models.TicketBookModel
import com.wellalix.sevent.dashboard.profile.model.ProfileInfoModel
import com.wellalix.sevent.dashboard.profile.model.ProfileUpdateModel
import com.wellalix.sevent.login.models.ForgotPasswordModel
import com.wellalix.sevent.login.models.LoginModel
import com.wellalix.sevent.model.CommonResponseModel
import com.wellalix.sevent.sign_up.models.SignUpModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiInterface {
    /**
     * Email and password go as form fields; only the accept header is sent.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Header("accept") accept: String,
        @Field("email") email: String,
        @Field("password") password: String
    ): Call<LoginModel>

    /**
     * Both password values are sent as given; nothing here checks that they match.
     */
    @FormUrlEncoded
    @POST("user-signup")
    fun signUp(
        @Header("accept") accept: String,
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("password_confirmation") confirmPassword: String
    ): Call<SignUpModel>
    @FormUrlEncoded
    @POST("forgot_password")
    fun forgotPassword(
        @Header("accept") accept: String,
        @Field("email") email: String
    ): Call<ForgotPasswordModel>

    /**
     * The page number goes into the URL while the rest stays in the form body, so pageNum 2 posts
     * to userclub-listing?page=2.
     */
    @FormUrlEncoded
    @POST("userclub-listing")
    fun getClubsOfCanton(
        @Header("Authorization") token: String,
        @Header("accept") accept: String,
        @Field("canton") cantonName: String,
        @Query("page") pageNum: Int,
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Field("clubname") search: String
    ): Call<ClubsListModel>

    @FormUrlEncoded
    @POST("view-clubtable")
    fun getTablesOfClubs(
        @Header("Authorization") token: String,
        @Header("accept") accept: String,
        @Field("clubid") clubId: String
    ): Call<TableListModel>
    /**
     * The argument named clubId is sent under the form key tableid; no accept header is sent for
     * this call.
     */
    @FormUrlEncoded
    @POST("check-userclubtable")
    fun checkTableAvailable(
        @Header("Authorization") token: String,
        @Field("tableid") clubId: String,
        @Field("startdate") date: String,
        @Field("starttime") startTime: String,
        @Field("endtime") endTime: String
    ): Call<CommonResponseModel>

    /**
     * Quantity travels as text, so the caller converts a count such as 3 to "3" first.
     */
    @FormUrlEncoded
    @POST("tickets-checkquantity")
    fun checkTicketAvailable(
        @Header("Authorization") token: String,
        @Field("ticketid") ticketId: String,
        @Field("quantity") quantity: String
    ): Call<CommonResponseModel>

    /**
     * Two separate tokens are sent: the Authorization header and a form field named token carrying
     * sToken.
     */
    @FormUrlEncoded
    @POST("paycart")
    fun payCart(
        @Header("Authorization") token: String,
        @Field("amount") amount: String,
        @Field("token") sToken: String
    ): Call<CommonResponseModel>

    /**
     * Without FormUrlEncoded, the Gson converter writes the booking model as the JSON request
     * body.
     */
    @POST("table-addtocart")
    fun addTableToCart(
        @Header("Authorization") token: String,
        @Body tableBookModel: TableBookModel
    ): Call<CommonResponseModel>

    @POST("tickets-addtocart")
    fun addTicketToCart(
        @Header("Authorization") token: String,
        @Body ticketBookModel: TicketBookModel
    ): Call<CommonResponseModel>

    /**
     * The Int likeStatus is written as decimal text in the likeunlike field.
     */
    @FormUrlEncoded
    @POST("club-like")
    fun likeClub(
        @Header("Authorization") token: String,
        @Field("clubid") clubId: String,
        @Field("likeunlike") likeStatus: Int
    ): Call<LikeResponseModel>

    @FormUrlEncoded
    @POST("view-clubandeventdetails")
    fun getClubDetails(
        @Header("Authorization") token: String,
        @Field("clubid") clubId: String
    ): Call<ClubAllDetails>

    /**
     * As with the club listing, page is a URL query while canton, date and search text go in the
     * form body.
     */
    @FormUrlEncoded
    @POST("filterevents")
    fun getNearbyEvents(
        @Header("Authorization") token: String,
        @Field("canton") canton: String,
        @Field("eventdate") dateTime: String,
        @Field("eventname") search: String,
        @Query("page") pageNum: Int
    ): Call<NearbyEventListModel>

    /**
     * This call sends both the Authorization and accept headers, and it keys the event by event_id
     * together with club_id.
     */
    @FormUrlEncoded
    @POST("get-eventdetails")
    fun getEventDetails(
        @Header("Authorization") authorization: String,
        @Header("accept") accept: String,
        @Field("event_id") eventId: String,
        @Field("club_id") clubId: String
    ): Call<EventDetailsModel>

    /**
     * A GET with no body, whose reply shares CartResponseModel with refreshCart,
     * getActiveOrderData and getHistoryData.
     */
    @GET("showcart")
    fun getCart(
        @Header("Authorization") token: String
    ): Call<CartResponseModel>

    @GET("refreshcart")
    fun refreshCart(
        @Header("Authorization") token: String
    ): Call<CartResponseModel>

    @GET("activeorders")
    fun getActiveOrderData(
        @Header("Authorization") token: String
    ): Call<CartResponseModel>

    /**
     * All three parameters are non-null Strings, so id, type and table_type are always present in
     * the form.
     */
    @FormUrlEncoded
    @POST("deletecartitem")
    fun removeCartItem(
        @Header("Authorization") token: String,
        @Field("id") id: String,
        @Field("type") type: String,
        @Field("table_type") table_type: String
    ): Call<CommonResponseModel>

    @GET("pastorders")
    fun getHistoryData(
        @Header("Authorization") token: String
    ): Call<CartResponseModel>

    /**
     * The user is chosen by the user_id form field rather than by the token alone.
     */
    @FormUrlEncoded
    @POST("getuserinfo")
    fun getUserInfo(
        @Header("Authorization") token: String,
        @Field("user_id") userId: String
    ): Call<ProfileInfoModel>

    /**
     * The current password goes under the key password and the new one under new_password.
     */
    @FormUrlEncoded
    @POST("userchange-password")
    fun changePassword(
        @Header("Authorization") token: String,
        @Field("password") oldPassword: String,
        @Field("new_password") newPassword: String,
        @Field("password_confirmation") confirmPassword: String
    ): Call<CommonResponseModel>

    /**
     * Each text part is a RequestBody the caller builds. The image part has no name in its
     * annotation, so the MultipartBody.Part passed in must carry its own form name and filename.
     */
    @POST("useredit-profile")
    @Multipart
    fun updateUserProfile(
        @Header("Authorization") token: String,
        @Header("accept") accept: String,
        @Part("name") name: RequestBody,
        @Part("email") email: RequestBody,
        @Part("phoneno") phone: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part image: MultipartBody.Part
    ): Call<ProfileUpdateModel>

}
