/*
 * Shows a paged list of events filtered by canton, date and the host activity's search text, and
 * picks the starting canton from the device location. Location goes through the permission check,
 * the GPS check and the last known fix, then to a canton lookup. A found canton and the fallbacks
 * for a denied permission, a declined GPS prompt or no fix each end in the same reset: pageNum 0,
 * lastPageNum 1, eventList emptied, then getNearByEvents. The canton label, date field and search
 * box are the query state, because getNearByEvents reads its filters from them. EventViewModel
 * observers deliver results, errors and the last page, and clear isLoading so scrolling can fetch
 * the next page.
 */
package com.wellalix.sevent.dashboard.events

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.wellalix.sevent.R
import com.wellalix.sevent.adapters.CantonsAdapter
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.dashboard.events.adapter.EventAdapter
import com.wellalix.sevent.dashboard.events.models.EventDetail
import com.wellalix.sevent.dashboard.events.viewmodel.EventViewModel
import com.wellalix.sevent.model.CantonsModel
import com.wellalix.sevent.utils.CommonUtils
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick
import java.util.Calendar
import java.util.Date

/**
 * One object serves as the click handler for both the event list and the canton sheet, and as
 * Dashboard's search-text listener, so onItemClick tells the two kinds of item apart by type.
 */
class Home : Fragment(), IRecyclerItemClick, Dashboard.ISearchTextChange {


    /**
     * Set in onAttach from the context cast to Dashboard, so it is usable from onAttach onward.
     */
    private lateinit var activity: Activity
    /**
     * Wraps the same eventList object, so eventList must be cleared or filled in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private lateinit var adapter: EventAdapter
    private lateinit var eventViewModel: EventViewModel
    /**
     * Built on first use by showCantonDialog and then reused; setCanton and onItemClick dismiss it
     * when a canton is applied.
     */
    private  var dialog: BottomSheetDialog?=null
    /**
     * This is the last page requested that did not fail. getNearByEvents increments it before
     * checking, so 0 means nothing has been loaded yet.
     */
    private var pageNum = 0
    /**
     * True from a sent request until a list or an error arrives; while true the scroll listener
     * does not request another page.
     */
    private var isLoading = false
    /**
     * Starts at 1 so the first page is always allowed, and is then replaced by the value from the
     * lastPage observer.
     */
    private var lastPageNum = 1
    private var cantonsList = ArrayList<CantonsModel>()
    /**
     * Holds all pages loaded so far; each successful page is appended.
     */
    private var eventList = ArrayList<EventDetail>()
    /**
     * Last known fix, still 0.0 until getLoc finds a location.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    /**
     * The search argument is not used; getNearByEvents reads the query straight from the
     * SearchView, so reset and reload is all that is needed here.
     */
    override fun onTextChange(search: String) {
        pageNum = 0
        lastPageNum = 1
        eventList.clear()
        adapter.notifyDataSetChanged()
        getNearByEvents()
    }

    /**
     * Receives the result of requestPermission; both outcomes lead to a load, one through the
     * location flow and one with the canton currently shown.
     */
    var permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            // Fine and coarse location are both checked again before location is read, because
            // requestCurrentLocation needs both.
            if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                requestCurrentLocation()
            }
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
            // When permission is denied, the user is told which permissions were refused, and
            // events then load for whatever canton is shown.
            val parent = requireView().findViewById<ConstraintLayout>(R.id.parentView_)
            CommonUtils.showMessage(parent, "Permission Denied\n$deniedPermissions")
            pageNum = 0
            lastPageNum = 1
            eventList.clear()
            adapter.notifyDataSetChanged()
            getNearByEvents()
        }
    }

    /**
     * Both checks run, but an item is only one of the two types, so only one branch acts.
     */
    override fun onItemClick(item: Any) {
        if (item is EventDetail) {
            startActivity(Intent(activity, EventDetails::class.java).apply {
                // EventDetails gets the event and club ids as "event_id" and "club_id" extras.
                putExtra("event_id", item.id)
                putExtra("club_id", item.clubId)
            })
        }
        if (item is CantonsModel) {
            dialog?.dismiss()
            // The label text is the canton sent by getNearByEvents, so it must be set before the
            // reload below.
            requireView().findViewById<TextView>(R.id.cantonName).text = item.abbr?:""
            requireView().findViewById<ImageView>(R.id.cantonImage).setImageResource(item.icon)
            pageNum = 0
            lastPageNum = 1
            eventList.clear()
            adapter.notifyDataSetChanged()
            getNearByEvents()

        }
    }


    /**
     * The host must be a Dashboard, because the cast throws otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Dashboard
    }


    companion object {
        @JvmStatic
        fun newInstance(): Home = Home()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list must have at least one entry, because its first item is shown before any
        // location is known.
        cantonsList = CommonUtils.getCantonsList()
        adapter = EventAdapter(eventList, this)
        (activity as Dashboard).attach(this);
        requireView().findViewById<RecyclerView>(R.id.rvEvents).adapter = adapter
        eventViewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)
        // On failure the loaders are hidden and the error text is shown both as a message and in
        // the empty view, which appears only when nothing has been loaded yet.
        eventViewModel.error.observe(viewLifecycleOwner, Observer {
            CommonUtils.hideInnerLoader()
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            isLoading = false
            // The failed page is asked for again on the next scroll.
            pageNum--
            var parent = requireView().findViewById<ConstraintLayout>(R.id.parentView_)
            CommonUtils.showMessage(parent, it!!)
            requireView().findViewById<View>(R.id.empty).visibility =
                if (eventList.isNullOrEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.emptyMsg).text = it
        })
        // Sets the upper bound that getNearByEvents and the scroll listener compare pageNum
        // against.
        eventViewModel.lastPage.observe(viewLifecycleOwner, Observer {
            lastPageNum = it!!
        })
        // An empty or null page adds nothing and shows "No more Events available"; the adapter is
        // refreshed in both cases.
        eventViewModel.eventList.observe(viewLifecycleOwner, Observer { it ->
            CommonUtils.hideInnerLoader()
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            isLoading = false
            if (it != null && it.isNotEmpty()) {
                eventList.addAll(it)
            } else {
                val parent = requireView().findViewById<ConstraintLayout>(R.id.parentView_)
                CommonUtils.showMessage(parent, "No more Events available")
            }
            adapter.notifyDataSetChanged()
            requireView().findViewById<View>(R.id.empty).visibility =
                if (eventList.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
        // Shows the first canton until location or the user picks another.
        var cantonFirst = cantonsList[0]
        requireView().findViewById<TextView>(R.id.cantonName).text = cantonFirst.abbr ?: ""
        requireView().findViewById<ImageView>(R.id.cantonImage).setImageResource(cantonFirst.icon)
        requireView().findViewById<LinearLayout>(R.id.layoutCantons).setOnClickListener {
            showCantonDialog()
        }
        requireView().findViewById<EditText>(R.id.etDate).setOnClickListener {
            chooseDate()
        }
        requireView().findViewById<TextView>(R.id.emptyMsg).text = "No event available"
        requireView().findViewById<RecyclerView>(R.id.rvEvents)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // A page is requested when the last item is fully visible and nothing is loading.
                // Example: lastPageNum 3 and pageNum 3 passes the check, getNearByEvents raises
                // pageNum to 4 and shows "No more Events available", and from then on 4 <= 3
                // fails, so further scrolls do nothing until a reset.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager =
                        requireView().findViewById<RecyclerView>(R.id.rvEvents).layoutManager as LinearLayoutManager

                    if (layoutManager.findLastCompletelyVisibleItemPosition() == eventList.size - 1 &&
                        !isLoading &&
                        pageNum <= lastPageNum
                    ) {
                        getNearByEvents()
                    }
                }
            })
        // Starts the location flow; the first page is requested only when that flow finishes.
        requestCurrentLocation()
    }

    /**
     * Without both permissions it asks for them; with GPS off it shows a prompt and stops;
     * otherwise it reads the last fix.
     */
    private fun requestCurrentLocation() {
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Only the GPS provider is checked here, although getLoc accepts any enabled provider.
            val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps()
                return
            }
            getLoc()
        } else {
            requestPermission()
        }
    }

    private fun getLoc() {
        val mLocationManager =
            activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var location: Location? = null
        // Passing true returns only enabled providers.
        val providers: List<String> = mLocationManager.getProviders(true)
        // Providers are tried in reverse order, and the first non-null last known location wins.
        // If none has one, events load as for an unknown canton.
        for (i in providers.indices.reversed()) {
            location = mLocationManager.getLastKnownLocation(providers[i])
            if (location != null) {
                this.latitude = location.latitude
                this.longitude = location.longitude
                getAddress(latitude, longitude)
                break
            }
        }
        if (location == null) setCanton("")
    }

    /**
     * The prompt cannot be dismissed without a choice. "Yes" opens location settings with request
     * code 100; "No" falls back to manual selection and loads events for the shown canton.
     */
    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
            .setCancelable(false)
            .setPositiveButton("Yes",
                DialogInterface.OnClickListener { dialog, id ->
                    startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        100
                    )
                })
            .setNegativeButton("No",
                DialogInterface.OnClickListener { dialog, id ->
                    setCanton("")
                    dialog.cancel()
                })
        val alert = builder.create()
        alert.show()
    }

    /**
     * If GPS is still off when the user comes back from settings, requestCurrentLocation shows the
     * prompt again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used by buildAlertMessageNoGps; the settings screen returns no
        // result, so the location is checked again. Any other request falls back to the
        // manual-selection message and loads events for the currently shown canton.
        if (requestCode == 100)
            requestCurrentLocation()
        else setCanton("")
    }

    /**
     * The lookup answers through a Handler created on the calling thread, and the canton is read
     * from the "canton" entry of the message data.
     */
    private fun getAddress(latitude: Double, longitude: Double) {
        CommonUtils.getCantonFromLocation(
            latitude,
            longitude,
            activity,
            Handler(Handler.Callback {
                val canton: String = it?.data?.get("canton").toString()
                // The answer is dropped when the user has left this screen meanwhile.
                if (view != null) setCanton(canton)
                // Returning true marks the message as handled.
                true
            })
        )
    }

    /**
     * The result is matched case-insensitively as a substring of each model's toString(). With no
     * match the shown canton stays and events reload for it. A null or blank canton shows the
     * manual-selection message and loads for the shown canton.
     */
    private fun setCanton(canton: String?) {
        var handled = false
        if (!canton.isNullOrBlank()) {
            // Dismissed only when a canton name came in; the blank case leaves the sheet as it is.
            dialog?.dismiss()
            // Only the first matching canton is applied
            for (model in CommonUtils.getCantonsList()) {
                if (model.toString().toLowerCase().contains(canton.toLowerCase())) {
                    requireView().findViewById<TextView>(R.id.cantonName).text = model.abbr ?: ""
                    requireView().findViewById<ImageView>(R.id.cantonImage)
                        .setImageResource(model.icon)
                    pageNum = 0
                    lastPageNum = 1
                    eventList.clear()
                    adapter.notifyDataSetChanged()
                    getNearByEvents()
                    handled = true
                    break
                }
            }
            if (!handled) {
                pageNum = 0
                lastPageNum = 1
                eventList.clear()
                adapter.notifyDataSetChanged()
                getNearByEvents()
            }
        } else {
            val parent = requireView().findViewById<ConstraintLayout>(R.id.parentView_)
            CommonUtils.showMessage(
                parent,
                "Can not get your canton. Please select manually"
            )
            pageNum = 0
            lastPageNum = 1
            eventList.clear()
            adapter.notifyDataSetChanged()
            getNearByEvents()
        }
    }

    /**
     * Shows a rationale first and, after a denial, a dialog that offers the settings screen; the
     * result comes back through permissionListener.
     */
    private fun requestPermission() {
        TedPermission.with(activity)
            .setPermissionListener(permissionListener)
            .setRationaleTitle("Permission Required")
            .setRationaleMessage("Location permission is required to get events near you")
            .setDeniedTitle("Permission denied")
            .setDeniedMessage("If you reject permission,you to select location manually \n\nPlease turn on permissions at [Setting] > [Permission]")
            .setGotoSettingButtonText("Goto")
            .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .check()
    }


    /**
     * Each call moves on one page and sends the token, canton label, date field text and search
     * query. The full-screen loader is used without a search and the inline progress bar with one.
     */
    private fun getNearByEvents() {
        val search = activity.findViewById<SearchView>(R.id.search)?.query?.toString() ?: ""
        if (search.isNullOrBlank())
            CommonUtils.showInnerLoader(context!!)
        else
            requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        // pageNum is raised even when the bound check below fails, which keeps the scroll listener
        // from asking again after the last page.
        ++pageNum
        if (pageNum <= lastPageNum) {
            isLoading = true
            // Results arrive asynchronously in the eventList, lastPage and error observers set up
            // in onViewCreated.
            eventViewModel.getNearByEvents(
                CommonUtils.getPrefValue(activity, "access_token"),
                requireView().findViewById<TextView>(R.id.cantonName).text.toString().trim(),
                requireView().findViewById<EditText>(R.id.etDate).text.toString().trim(),
                search, pageNum
            )
        } else {
            CommonUtils.hideInnerLoader()
            requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            val parent = requireView().findViewById<ConstraintLayout>(R.id.parentView_)
            CommonUtils.showMessage(parent, "No more Events available")

            requireView().findViewById<View>(R.id.empty).visibility =
                if (eventList.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The sheet lists cantonsList, and its adapter reports a pick to onItemClick because this
     * fragment is passed as the click handler.
     */
    private fun showCantonDialog() {
        if(dialog==null) {
            dialog = BottomSheetDialog(context!!, R.style.OptionDialog)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.cantons_view)
            // This local adapter belongs to the sheet and hides the event list adapter field
            // inside this block.
            val adapter = CantonsAdapter(cantonsList, this)
            dialog?.findViewById<RecyclerView>(R.id.rvCantons)?.adapter = adapter
            dialog?.show()
        }else{
            dialog?.show()
        }
    }

    /**
     * The search box belongs to the activity, so it is shown and emptied while this screen is
     * active; passing false to setQuery clears it without submitting.
     */
    override fun onResume() {
        super.onResume()
        activity.findViewById<SearchView>(R.id.search).visibility =
            View.VISIBLE
        activity.findViewById<SearchView>(R.id.search).queryHint =
            "Type name of event"
        activity.findViewById<SearchView>(R.id.search).setQuery("", false);
    }

    /**
     * Hidden again when the screen is left, because other screens share the same activity view.
     */
    override fun onPause() {
        super.onPause()
        activity.findViewById<SearchView>(R.id.search).visibility =
            View.GONE
    }

    /**
     * Offers dates from today onward, with no hours or minutes. The chosen date is formatted into
     * etDate, which getNearByEvents then sends as the date filter.
     */
    private fun chooseDate() {
        val now: Date = Calendar.getInstance().time
        SingleDateAndTimePickerDialog.Builder(context)
            .backgroundColor(Color.WHITE)
            .mainColor(resources.getColor(R.color.colorPrimary))
            .titleTextColor(resources.getColor(R.color.colorPrimary))
            .defaultDate(now)
            .minDateRange(now)
            .bottomSheet()
            .displayHours(false)
            .displayMinutes(false)
            .listener(object : SingleDateAndTimePickerDialog.Listener {
                override fun onDateSelected(date: Date) {
                    requireView().findViewById<EditText>(R.id.etDate)
                        .setText(CommonUtils.formatDate(date.toString()))
                    // A new date starts paging over from the first page.
                    pageNum = 0
                    lastPageNum = 1
                    eventList.clear()
                    adapter.notifyDataSetChanged()
                    getNearByEvents()
                }

            })
            .title("Choose event date")
            .display()
    }
}
