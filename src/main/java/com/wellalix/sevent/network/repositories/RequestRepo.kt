/*
 * Wraps backend endpoints in methods that follow the same steps: build a Retrofit Call through
 * ApiClient.getClient(), enqueue it, and report the result through an onComplete(data, error)
 * lambda. On success the parsed body goes in the first argument and the error is null. On failure
 * the data is null and the error is one of three things: a fixed string, the value of
 * CommonUtils.getParsedError, or an error model parsed from the error body (this last only for
 * sign-up, login, forgot password, profile update and password change). A 401 reply is always
 * reported as "Unauthenticated!". Two list queries keep their in-flight Call in a field so that
 * starting a newer query cancels the older one.
 */
package com.wellalix.sevent.network.repositories

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.wellalix.sevent.dashboard.bookings.model.CartResponseModel
import com.wellalix.sevent.dashboard.clubs.models.ClubAllDetails
import com.wellalix.sevent.dashboard.clubs.models.ClubsListModel
import com.wellalix.sevent.dashboard.clubs.models.LikeResponseModel
import com.wellalix.sevent.dashboard.clubs.models.TableListModel
import com.wellalix.sevent.dashboard.events.models.EventDetailsModel
import com.wellalix.sevent.dashboard.events.models.NearbyEventListModel
import com.wellalix.sevent.dashboard.events.models.TableBookModel
import com.wellalix.sevent.dashboard.events.models.TicketBookModel
import com.wellalix.sevent.dashboard.profile.model.ChangePasswordError
import com.wellalix.sevent.dashboard.profile.model.ProfileInfoModel
import com.wellalix.sevent.dashboard.profile.model.ProfileUpdateError
import com.wellalix.sevent.dashboard.profile.model.ProfileUpdateModel
import com.wellalix.sevent.login.models.ForgotPasswordErrorModel
import com.wellalix.sevent.login.models.ForgotPasswordModel
import com.wellalix.sevent.login.models.LoginError
import com.wellalix.sevent.login.models.LoginModel
import com.wellalix.sevent.model.CommonResponseModel
import com.wellalix.sevent.network.ApiClient
import com.wellalix.sevent.sign_up.models.SignUpError
import com.wellalix.sevent.sign_up.models.SignUpModel
import com.wellalix.sevent.utils.CommonUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestRepo {

    /**
     * This property belongs to each RequestRepo object, not to the class, so two RequestRepo
     * objects never share it. It starts null and only createInstance assigns it.
     */
    private var instance: RequestRepo? = null


    @Synchronized
    private fun createInstance() {
        if (instance == null) {
            instance = RequestRepo()
        }
    }

    /**
     * The test outside the lock lets later calls return the stored object without locking. Only
     * the first call on a given object, or a call racing it, enters createInstance. The return
     * type is nullable, but after createInstance the field stays non-null, since nothing here
     * resets it.
     */
    fun getInstance(): RequestRepo? {
        if (instance == null) {
            createInstance()
        }
        return instance
    }


    /**
     * Parses a failed reply's errorBody() into the given error model. A body that is not JSON,
     * such as an HTML error page, gets the generic message instead.
     */
    private fun <T> parseErrorBody(response: Response<*>, type: Class<T>): Any? = try {
        // A new Gson is built on every call. The result is typed Any? because it is either the
        // decoded model of the requested class or the fallback String, so callers must check its
        // runtime type before reading fields.
        Gson().fromJson(response.errorBody()?.charStream(), type)
    } catch (e: JsonParseException) {
        "Something went wrong please try again!"
    }

    /**
     * Success needs both a 2xx status and success == 1 in the body. Any other outcome splits three
     * ways: 401 gives the fixed string, a 2xx refusal gives the body's message or generic text,
     * and any other status gives a SignUpError decoded from the error body.
     */
    fun signUp(
        name: String, email: String, password: String, confirmPassword: String,
        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().signUp(
            "application/json", name,
            email, password, confirmPassword
        )

        call.enqueue(object : Callback<SignUpModel> {
            // Retrofit calls onFailure when no usable HTTP reply is produced, for example on an
            // I/O error or when the body cannot be converted. The Throwable is turned into the
            // error value by CommonUtils.getParsedError.
            override fun onFailure(call: Call<SignUpModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(call: Call<SignUpModel>, response: Response<SignUpModel>) {

                // Worked case: HTTP 200 with success = 0 and message "Invalid" fails this test. It
                // is not a 401 but is successful, so onComplete receives (null, "Invalid").
                if ((response.isSuccessful && response.body()?.success == 1)) {

                    onComplete(response.body(), null)
                } else {
                    // The 401 test runs before any body is read, so an unauthorised reply maps to
                    // the same string whatever its body contains.
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else if (response.isSuccessful) {
                        // A 2xx refusal has no error body; its message is in the body.
                        onComplete(null, response.body()?.message ?: "Something went wrong please try again!")
                    } else {
                        onComplete(null, parseErrorBody(response, SignUpError::class.java))
                    }

                }

            }
        })
    }


    /**
     * Unlike signUp, any 2xx counts as success without a success flag or null-body check. A 2xx
     * with an empty body therefore reaches onComplete as (null, null).
     */
    fun login(
        email: String, password: String,
        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().login("application/json",
            email, password)

        call.enqueue(object : Callback<LoginModel> {
            override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>) {
                if (response.isSuccessful) {

                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        // The LoginError object, or the fallback String, is passed on as-is;
                        // reading its fields is left to the caller.
                        onComplete(null, parseErrorBody(response, LoginError::class.java))
                    }

                }

            }
        })
    }


    /**
     * Success needs a 2xx and a non-null body, but no success flag is checked. Every non-401
     * failure, including a 2xx with no body, is handed to parseErrorBody with
     * ForgotPasswordErrorModel as the target type.
     */
    fun forgotPassword(
        email: String,

        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().forgotPassword("application/json", email)

        call.enqueue(object : Callback<ForgotPasswordModel> {
            override fun onFailure(call: Call<ForgotPasswordModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<ForgotPasswordModel>,
                response: Response<ForgotPasswordModel>
            ) {
                if (response.isSuccessful && response.body() != null) {

                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, parseErrorBody(response, ForgotPasswordErrorModel::class.java))
                    }
                }
            }
        })
    }

    /**
     * Holds the most recent clubs request so the next getClubsOfCanton call can cancel it. Only
     * getClubsOfCanton reads or writes this field.
     */
    private var clubsCall: Call<ClubsListModel>? = null

    /**
     * Runs a paged club search by canton, coordinates and search text. A 2xx body is split on its
     * success flag: success == 1 returns the model, and any other value returns the body's message
     * as the error, which may itself be null. Non-2xx replies other than 401 get the generic text,
     * and their error body is never read.
     */
    fun getClubsOfCanton(
        token: String, canton: String, pageNum: Int,
        latitude: Double, longitude: Double, search: String,
        onComplete: (Any?, Any?) -> Unit
    ) {

        // Drop the previous pending request so only the latest result is delivered
        clubsCall?.cancel()

        // Cancelling makes Retrofit call onFailure on the old request; a cancelled call reports
        // nothing.
        clubsCall = ApiClient.getClient().getClubsOfCanton(
            token, "application/json",
            canton, pageNum, latitude, longitude, search
        )

        // The callback receives its own Call, so isCanceled is tested on that request, not on
        // whatever clubsCall points to once a later query has replaced it.
        clubsCall?.enqueue(object : Callback<ClubsListModel> {
            override fun onFailure(call: Call<ClubsListModel>, t: Throwable) {
                if (!call.isCanceled) onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<ClubsListModel>,
                response: Response<ClubsListModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.success == 1) {
                        onComplete(response.body(), null)
                    } else {
                        onComplete(null, response.body()?.message)
                    }
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }
            }
        })

    }

    /**
     * Uses the same success == 1 split as getClubsOfCanton, but builds a fresh local call each
     * time. Overlapping table requests are not cancelled, and each one reports its own result.
     */
    fun getClubsTables(token: String, clubId: String, onComplete: (Any?, Any?) -> Unit) {

        val call = ApiClient.getClient().getTablesOfClubs(token, "application/json", clubId)

        call.enqueue(object : Callback<TableListModel> {
            override fun onFailure(call: Call<TableListModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<TableListModel>,
                response: Response<TableListModel>
            ) {
                if (response.isSuccessful && response.body() != null) {

                    if (response.body()?.success == 1) {
                        onComplete(response.body(), null)
                    } else {
                        onComplete(null, response.body()?.message)
                    }
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })

    }

    /**
     * Any 2xx with a body is passed through without checking a success flag. Unlike most calls
     * here, it passes no "application/json" argument to the client method.
     */
    fun getClubDetails(token: String, clubId: String, onComplete: (Any?, Any?) -> Unit) {

        val call = ApiClient.getClient().getClubDetails(token, clubId)

        call.enqueue(object : Callback<ClubAllDetails> {
            override fun onFailure(call: Call<ClubAllDetails>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<ClubAllDetails>,
                response: Response<ClubAllDetails>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })

    }

    /**
     * Plays the same role for the nearby-events query that clubsCall plays for clubs: it holds the
     * latest request so the next one can cancel it.
     */
    private var nearbyEventsCall: Call<NearbyEventListModel>? = null
    /**
     * Fetches one page of events filtered by canton, date string and search text. Starting a new
     * query cancels the previous request before its replacement is built, so an older page or
     * filter still in flight stays silent. Reply handling matches getClubsOfCanton, including the
     * success == 1 split.
     */
    fun getNearByEvents(
        token: String, canton: String, eventDate: String,
        search: String, pageNum: Int,
        onComplete: (Any?, Any?) -> Unit
    ) {


        // The cancelled request still ends in onFailure, where it reports nothing.
        nearbyEventsCall?.cancel()

        // The new call is stored before it is enqueued, so a query started right after this one
        // already sees it and can cancel it.
        nearbyEventsCall =
            ApiClient.getClient().getNearbyEvents(token, canton, eventDate, search, pageNum)
        nearbyEventsCall?.enqueue(object : Callback<NearbyEventListModel> {
            override fun onFailure(call: Call<NearbyEventListModel>, t: Throwable) {
                if (!call.isCanceled) onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<NearbyEventListModel>,
                response: Response<NearbyEventListModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.success == 1) {
                        onComplete(response.body(), null)
                    } else {
                        onComplete(null, response.body()?.message)
                    }
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })

    }

    /**
     * status is forwarded to the client as an Int. The LikeResponseModel is returned without
     * checking any flag in it, so whether the like took effect is for the caller to read from the
     * model.
     */
    fun likeClub(
        token: String, clubId: String, status: Int,
        onComplete: (Any?, Any?) -> Unit
    ) {

        val call = ApiClient.getClient().likeClub(token, clubId, status)
        call.enqueue(object : Callback<LikeResponseModel> {
            override fun onFailure(call: Call<LikeResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<LikeResponseModel>,
                response: Response<LikeResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })
    }

    /**
     * Sends both the event id and the club id. Success is any 2xx with a body, and that body is
     * delivered unread.
     */
    fun getEventDetails(
        token: String, eventId: String, clubId: String,
        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().getEventDetails(token, "application/json", eventId, clubId)

        call.enqueue(object : Callback<EventDetailsModel> {
            override fun onFailure(call: Call<EventDetailsModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<EventDetailsModel>,
                response: Response<EventDetailsModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })

    }


    /**
     * The availability verdict comes back in a CommonResponseModel that this method never reads.
     * Any answer inside a 2xx body is delivered as data with a null error, and the caller must
     * inspect the model to learn whether the table is free.
     */
    fun checkTableAvailable(
        token: String, clubId: String, date: String, startTime: String,
        endTime: String, onComplete: (Any?, Any?) -> Unit
    ) {

        val call = ApiClient.getClient().checkTableAvailable(token, clubId, date, startTime, endTime)

        call.enqueue(object : Callback<CommonResponseModel> {
            override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CommonResponseModel>,
                response: Response<CommonResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })


    }

    /**
     * quantity is sent as a String, so turning a number into text is the caller's job. Reply
     * handling matches checkTableAvailable: a 2xx body is delivered unread.
     */
    fun checkTicketAvailable(
        token: String, ticketId: String, quantity: String,
        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().checkTicketAvailable(token, ticketId, quantity)

        call.enqueue(object : Callback<CommonResponseModel> {
            override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CommonResponseModel>,
                response: Response<CommonResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })


    }


    /**
     * Sends the whole TableBookModel to the client in one argument. The CommonResponseModel reply
     * is returned unread, so a 2xx body that carries a refusal still arrives as data.
     */
    fun addTableToCart(
        token: String, tableBookModel: TableBookModel,
        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().addTableToCart(token, tableBookModel)

        call.enqueue(object : Callback<CommonResponseModel> {
            override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CommonResponseModel>,
                response: Response<CommonResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })


    }


    /**
     * The ticket counterpart of addTableToCart: it sends the TicketBookModel and handles the reply
     * the same way.
     */
    fun addTicketToCart(
        token: String, ticketBookModel: TicketBookModel,
        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().addTicketToCart(token, ticketBookModel)

        call.enqueue(object : Callback<CommonResponseModel> {
            override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CommonResponseModel>,
                response: Response<CommonResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })


    }


    /**
     * getCartData, getRefreshCartData, getActiveOrderData and getHistoryData all decode into
     * CartResponseModel. Each takes only the token, and they differ only in which client method
     * they call. Any 2xx with a body is passed through without a success check.
     */
    fun getCartData(token: String, onComplete: (Any?, Any?) -> Unit) {
        val call = ApiClient.getClient().getCart(token)
        call.enqueue(object : Callback<CartResponseModel> {
            override fun onFailure(call: Call<CartResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CartResponseModel>,
                response: Response<CartResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }

        })

    }


    /**
     * Differs from getCartData only in calling refreshCart; the reply goes through the same
     * branches and strings.
     */
    fun getRefreshCartData(token: String, onComplete: (Any?, Any?) -> Unit) {
        val call = ApiClient.getClient().refreshCart(token)
        call.enqueue(object : Callback<CartResponseModel> {
            override fun onFailure(call: Call<CartResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CartResponseModel>,
                response: Response<CartResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }

        })

    }

    /**
     * Active orders are decoded into the same CartResponseModel as the cart, so callers read both
     * kinds of result through one model type.
     */
    fun getActiveOrderData(token: String, onComplete: (Any?, Any?) -> Unit) {
        val call = ApiClient.getClient().getActiveOrderData(token)
        call.enqueue(object : Callback<CartResponseModel> {
            override fun onFailure(call: Call<CartResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CartResponseModel>,
                response: Response<CartResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }

        })

    }

    /**
     * Sends userId beside the token. A 2xx with a body returns the ProfileInfoModel, and any other
     * non-401 reply gives generic text without reading the error body.
     */
    fun getProfileData(token: String, userId: String, onComplete: (Any?, Any?) -> Unit) {
        val call = ApiClient.getClient().getUserInfo(token, userId)

        call.enqueue(object : Callback<ProfileInfoModel> {
            override fun onFailure(call: Call<ProfileInfoModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<ProfileInfoModel>,
                response: Response<ProfileInfoModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }

        })

    }

    /**
     * Sends a multipart request whose parts the caller builds: each text field arrives already
     * wrapped as a RequestBody, and the picture as a MultipartBody.Part. profilePic is
     * non-nullable, so every call through this method includes a picture part.
     */
    fun updateProfileData(
        token: String,
        name: RequestBody,
        email: RequestBody,
        phone: RequestBody,
        dob: RequestBody,
        profilePic: MultipartBody.Part,
        onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().updateUserProfile(
            token, "application/json",
            name, email, phone, dob, profilePic
        )

        call.enqueue(object : Callback<ProfileUpdateModel> {
            override fun onFailure(call: Call<ProfileUpdateModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<ProfileUpdateModel>,
                response: Response<ProfileUpdateModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        // Non-401 failures are decoded as ProfileUpdateError, so the caller gets
                        // the server's structured error rather than the generic text used by most
                        // other methods.
                        onComplete(null, parseErrorBody(response, ProfileUpdateError::class.java))
                    }
                }

            }
        })


    }


    /**
     * amount and sToken are forwarded as Strings unchanged. Any 2xx with a body is delivered as
     * data with a null error, without a success flag check, so the caller reads the outcome from
     * the CommonResponseModel.
     */
    fun payCart(
        token: String, amount: String, sToken: String,
        onComplete: (Any?, Any?) -> Unit
    ) {

        val call = ApiClient.getClient().payCart(token, amount, sToken)
        call.enqueue(object : Callback<CommonResponseModel> {
            override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CommonResponseModel>,
                response: Response<CommonResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        if (response.body() != null &&
                            response.body() is CommonResponseModel
                        ) {
                            onComplete(null, response.body()?.message)

                        } else
                            onComplete(null, "Something went wrong please try again!")

                    }

                }

            }

        })
    }

    /**
     * History shares the CartResponseModel shape and the reply handling of getCartData; only the
     * client method differs.
     */
    fun getHistoryData(token: String, onComplete: (Any?, Any?) -> Unit) {
        val call = ApiClient.getClient().getHistoryData(token)
        call.enqueue(object : Callback<CartResponseModel> {
            override fun onFailure(call: Call<CartResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CartResponseModel>,
                response: Response<CartResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }

        })

    }

    /**
     * Sends the old, new and confirmation passwords unchanged. This method never compares the new
     * password with the confirmation, so that check belongs to the caller or the server.
     */
    fun changePassword(
        token: String, oldPass: String, newPass: String,
        confirmPass: String,
        onComplete: (Any?, Any?) -> Unit
    ) {

        val call = ApiClient.getClient().changePassword(token, oldPass, newPass, confirmPass)
        call.enqueue(object : Callback<CommonResponseModel> {
            override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CommonResponseModel>,
                response: Response<CommonResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {

                        // Decodes the error body as ChangePasswordError. A body that is not JSON
                        // yields the generic text through parseErrorBody instead of a model.
                        onComplete(null, parseErrorBody(response, ChangePasswordError::class.java))

                    }

                }

            }

        })
    }


    /**
     * Forwards the item id with type and tableType unchecked. The reply follows the common
     * pattern: the body on any 2xx with content, the fixed string on 401, and generic text for
     * every other failure.
     */
    fun removeCartItem(
        token: String, id: String,
        type: String, tableType: String, onComplete: (Any?, Any?) -> Unit
    ) {
        val call = ApiClient.getClient().removeCartItem(token, id, type, tableType)
        call.enqueue(object : Callback<CommonResponseModel> {
            override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
                onComplete(null, CommonUtils.getParsedError(t))
            }

            override fun onResponse(
                call: Call<CommonResponseModel>,
                response: Response<CommonResponseModel>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    onComplete(response.body(), null)
                } else {
                    if (response.code() == 401) {
                        onComplete(null, "Unauthenticated!")
                    } else {
                        onComplete(null, "Something went wrong please try again!")
                    }
                }

            }
        })

    }

}
