/*
 * Shows a paged list of clubs for one canton, filtered by the Dashboard's search box and sent with
 * the device's coordinates. On start it runs a location flow: permission check, GPS prompt, last
 * known location, then a canton lookup through a Handler callback. Each outcome ends in a reload
 * that resets pageNum, lastPageNum and clubsList before getListOfClubs sends a page request to
 * ClubsViewModel. Results come back through LiveData observers, which append to clubsList and
 * clear isLoading. Scrolling to the last item asks for the next page, and canton picks, search
 * changes and denied permissions all trigger the same reset and reload.
 */
package com.wellalix.sevent.dashboard.clubs

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.wellalix.sevent.MapsActivity
import com.wellalix.sevent.R
import com.wellalix.sevent.adapters.CantonsAdapter
import com.wellalix.sevent.adapters.ClubAdapter
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.dashboard.clubs.models.ClubData
import com.wellalix.sevent.dashboard.clubs.viewmodel.ClubsViewModel
import com.wellalix.sevent.model.CantonsModel
import com.wellalix.sevent.utils.CommonUtils
import com.wellalix.sevent.utils.interfaces.IRecyclerItemClick

/**
 * Serves as the click handler for both the canton picker and the club list, and receives search
 * changes from Dashboard once attached in onViewCreated.
 */
class Clubs : Fragment(), IRecyclerItemClick, Dashboard.ISearchTextChange {

    /**
     * Built lazily by showCantonDialog and reused; onItemClick sets it to null after a pick so the
     * next open builds a new sheet, while setCanton only dismisses it.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * Replaced in onViewCreated; its first entry is the canton shown before any location or manual
     * pick.
     */
    private var cantonsList = ArrayList<CantonsModel>()
    /**
     * Holds every page loaded so far, in request order; it is cleared on each reload and is also
     * the list given to the adapter and to MapsActivity.
     */
    private lateinit var clubsList: ArrayList<ClubData>
    private lateinit var adapter: ClubAdapter
    private lateinit var clubsViewModel: ClubsViewModel
    /**
     * pageNum is the last page requested that did not fail, and lastPageNum comes from the
     * server. Every reload resets them to 0 and 1 so that the next getListOfClubs asks for page 1
     * and passes the page check.
     */
    private var pageNum = 0
    private var lastPageNum = 1
    /**
     * True from the moment a page request is sent until the clubList or error observer runs; the
     * scroll listener checks it to avoid sending the same page twice.
     */
    private var isLoading = false
    /**
     * Latitude and longitude stay 0.0 until getLoc finds a last known location, and they are sent
     * with every request either way.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * Receives the TedPermission result started by requestPermission; a grant checks both location
     * permissions again before restarting the location flow.
     */
    var permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                requestCurrentLocation()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
            // On denial, clubs load for the canton already shown in the header instead of a
            // located one.
            CommonUtils.showMessage(view!!.findViewById(R.id.parentView_), "Permission Denied\n$deniedPermissions")
            pageNum = 0
            lastPageNum = 1
            clubsList.clear()
            adapter.updateList(clubsList)
            getListOfClubs()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
                Clubs()
    }

    /**
     * The search argument is not used; getListOfClubs reads the current query straight from the
     * SearchView.
     */
    override fun onTextChange(search: String) {
        pageNum = 0
        lastPageNum = 1
        clubsList.clear()
        adapter.updateList(clubsList)
        getListOfClubs()
    }

    /**
     * A canton pick updates the header before reloading, because getListOfClubs takes the canton
     * from the header text.
     */
    override fun onItemClick(item: Any) {
        if (item is CantonsModel) {

            view!!.findViewById<View>(R.id.empty).visibility = View.GONE

            if (dialog != null) {
                dialog!!.dismiss()
                dialog = null
            }
            view!!.findViewById<TextView>(R.id.cantonName).text = item.abbr
            view!!.findViewById<ImageView>(R.id.cantonImage).setImageResource(item.icon)
            pageNum = 0
            lastPageNum = 1
            clubsList.clear()
            adapter.updateList(clubsList)
            getListOfClubs()
        }
        // A club tap opens ClubDetails with the club's id and name as extras.
        if (item is ClubData) {
            val i = Intent(activity, ClubDetails::class.java)
            i.putExtra("club_id", item.clubId)
            i.putExtra("club_name", item.name)
            activity?.startActivity(i)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_clubs, container, false)
    }

    /**
     * Observers are registered before requestCurrentLocation runs, so the first page request
     * always has listeners for its result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).attach(this)
        cantonsList = CommonUtils.getCantonsList()
        clubsList = ArrayList()
        clubsViewModel = ViewModelProviders.of(this).get(ClubsViewModel::class.java)

        // The header starts with the first canton, so getCantonsList must return at least one
        // entry.
        val data = cantonsList[0]
        view.findViewById<TextView>(R.id.cantonName).text = data.abbr
        view.findViewById<ImageView>(R.id.cantonImage).setImageResource(data.icon)

        view.findViewById<LinearLayout>(R.id.layoutCantons).setOnClickListener {
            showCantonDialog()
        }

        adapter = ClubAdapter(clubsList, this)
        view.findViewById<RecyclerView>(R.id.rvClubs).adapter = adapter

        // Scrolling down (dy > 0) hides the map button and scrolling up shows it; dy of 0 leaves
        // it as it is.
        view.findViewById<RecyclerView>(R.id.rvClubs).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                when {
                    dy > 0 -> {
                        if (view.findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility == View.VISIBLE) {
                            view.findViewById<FloatingActionButton>(R.id.floatingActionButton).hide()
                        }
                    }
                    dy < 0 -> {
                        if (view.findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility != View.VISIBLE) {
                            view.findViewById<FloatingActionButton>(R.id.floatingActionButton).show()
                        }
                    }
                }
            }

            // Loads the next page once the last item is fully visible and nothing is in flight.
            // With pageNum 2 and lastPageNum 2 the check passes, getListOfClubs raises pageNum to
            // 3, and its own check then shows "No more clubs available".
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val linearLayoutManager = view.findViewById<RecyclerView>(R.id.rvClubs).layoutManager as LinearLayoutManager
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == clubsList.size - 1 && !isLoading && pageNum <= lastPageNum) {
                    getListOfClubs()
                }
            }
        })

        // Hands the pages loaded so far to MapsActivity under "club_list".
        view.findViewById<FloatingActionButton>(R.id.floatingActionButton).setOnClickListener {
            val intent = Intent(context, MapsActivity::class.java)
            intent.putExtra("club_list", clubsList)
            context!!.startActivity(intent)
        }

        // Takes the server's last page number; it!! throws if the value is ever null.
        clubsViewModel.lastPage.observe(viewLifecycleOwner, Observer {
            lastPageNum = it!!
        })

        // pageNum-- undoes the increment in getListOfClubs. When nothing has loaded, the empty
        // view shows the error text.
        clubsViewModel.error.observe(viewLifecycleOwner, Observer {
            CommonUtils.hideInnerLoader()
            if (view.findViewById<ProgressBar>(R.id.progress) != null)
                view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            // isLoading must be cleared on errors as well as on results, or scrolling would never
            // load again; the failed page is asked for again.
            isLoading = false
            pageNum--
            CommonUtils.showMessage(view.findViewById(R.id.parentView_), it!!)

            view.findViewById<View>(R.id.empty).visibility =
                    if (clubsList.isEmpty()) View.VISIBLE else View.GONE

            view.findViewById<TextView>(R.id.emptyMsg).text = it

        })

        // An empty or null page leaves clubsList as it is and only shows a message; otherwise the
        // page is appended after the earlier ones.
        clubsViewModel.clubList.observe(viewLifecycleOwner, Observer {
            CommonUtils.hideInnerLoader()
            isLoading = false


            if (view.findViewById<ProgressBar>(R.id.progress) != null)
                view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

            if (it == null || it.isEmpty()) {
                CommonUtils.showMessage(
                        view.findViewById(R.id.parentView_),
                        "No more clubs available"
                )
            } else {
                clubsList.addAll(it)
            }


            adapter.updateList(clubsList)

            view.findViewById<View>(R.id.empty).visibility =
                    if (clubsList.isEmpty()) View.VISIBLE else View.GONE

        })

        requestCurrentLocation()
    }

    /**
     * The sheet cannot be cancelled, so choosing a canton in onItemClick is the only way it
     * closes. Its adapter sends picks to this fragment.
     */
    private fun showCantonDialog() {

        if (dialog == null) {
            dialog = BottomSheetDialog(context!!, R.style.OptionDialog)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.cantons_view)
            dialog?.setCancelable(false)

            val adapter = CantonsAdapter(cantonsList, this)
            dialog?.findViewById<RecyclerView>(R.id.rvCantons)?.adapter = adapter
            dialog?.show()
        } else {
            dialog?.show()
        }
    }


    /**
     * The search box belongs to Dashboard and is shared, so this screen shows it, sets its hint
     * and clears its query without submitting while it is in front.
     */
    override fun onResume() {
        super.onResume()
        (activity as Dashboard).findViewById<SearchView>(R.id.search).visibility =
                View.VISIBLE
        (activity as Dashboard).findViewById<SearchView>(R.id.search).queryHint =
                "Type name of club"
        (activity as Dashboard).findViewById<SearchView>(R.id.search).setQuery(
                "",
                false
        )
    }

    /**
     * Hides the shared search box again when this screen leaves the front.
     */
    override fun onPause() {
        super.onPause()
        (activity as Dashboard).findViewById<SearchView>(R.id.search).visibility =
                View.GONE
    }

    /**
     * Has three outcomes: no permission leads to requestPermission, GPS off leads to the settings
     * prompt, and otherwise getLoc reads a location.
     */
    private fun requestCurrentLocation() {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps()
            } else {
                getLoc()
            }

        } else {
            requestPermission()
        }

    }

    private fun getLoc() {
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        // Walk the enabled providers from last to first and use the first known location found
        for (i in providers.size - 1 downTo 0) {
            val location = manager.getLastKnownLocation(providers[i])
            if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
                getAddress(latitude, longitude)
                return
            }
        }
        // No enabled provider has a last known location: clubs load as for an unknown canton.
        setCanton("")
    }

    /**
     * "Yes" opens location settings with request code 100, which onActivityResult handles; "No"
     * loads clubs for the canton already shown.
     */
    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes") { _, _ ->
                    startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100)
                }
                .setNegativeButton(
                        "No"
                ) { dialog, _ ->
                    setCanton("")
                    dialog.cancel()
                }
        val alert = builder.create()
        alert.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used when opening location settings, which returns no result,
        // so the location is checked again. Any other request loads clubs with the current canton.
        if (requestCode == 100)
            requestCurrentLocation()
        else
            setCanton("")

    }

    private fun getAddress(latitude: Double, longitude: Double) {
        // The handler is bound to the looper of the calling thread, so the callback runs there,
        // and only while this screen still has its view.
        val mHandler = Handler(Handler.Callback { message ->
            if (view != null) setCanton(message?.data?.get("canton").toString())
            true
        })
        // The canton name is read from the "canton" key of the message data. If that key is
        // missing, toString on null yields the text "null", which is not blank.
        CommonUtils.getCantonFromLocation(latitude, longitude, activity!!, mHandler)
    }

    /**
     * A blank name shows a message and reloads with the current header canton. Otherwise, the
     * first canton whose text form contains the name, ignoring case, becomes the header, and a
     * reload follows whether or not a match was found.
     */
    private fun setCanton(canton: String?) {
        if (canton.isNullOrBlank()) {
            CommonUtils.showMessage(
                    view!!.findViewById(R.id.parentView_),
                    "Can not get your canton. Please select manually"
            )
            pageNum = 0
            lastPageNum = 1
            clubsList.clear()
            adapter.updateList(clubsList)
            getListOfClubs()
        } else {
            var isGot = false
            if (dialog != null) dialog?.dismiss()
            for (i in CommonUtils.getCantonsList()) {
                // This is a substring match, so a short name can match an earlier entry that only
                // contains it.
                if (i.toString().toLowerCase().contains(canton.toLowerCase())) {
                    view!!.findViewById<TextView>(R.id.cantonName).text = i.abbr
                    view!!.findViewById<ImageView>(R.id.cantonImage).setImageResource(i.icon)
                    pageNum = 0
                    lastPageNum = 1
                    clubsList.clear()
                    adapter.updateList(clubsList)
                    getListOfClubs()
                    isGot = true
                    break
                }
            }
            if (!isGot) {
                pageNum = 0
                lastPageNum = 1
                clubsList.clear()
                adapter.updateList(clubsList)
                getListOfClubs()
            }
        }
    }

    /**
     * A blank query uses the full-screen loader and a non-blank one uses the inline progress bar.
     * pageNum is raised before the check, so after a reset (0 and 1) page 1 is requested.
     */
    private fun getListOfClubs() {
        val search = if (activity != null && (activity as Dashboard).findViewById<SearchView>(R.id.search) != null) {
            (activity as Dashboard).findViewById<SearchView>(R.id.search).query.toString()
        } else {
            ""
        }
        if (search.isBlank())
            CommonUtils.showInnerLoader(context!!)
        else
            if (view!!.findViewById<ProgressBar>(R.id.progress) != null)
                view!!.findViewById<ProgressBar>(R.id.progress).visibility =
                        View.VISIBLE
        pageNum++
        if (pageNum <= lastPageNum) {
            isLoading = true
            // The canton sent is the trimmed header text, so the header is the only source of the
            // selected canton.
            val token = CommonUtils.getPrefValue(activity, "access_token")
            val canton =
                    view!!.findViewById<TextView>(R.id.cantonName).text.toString().trim()
            clubsViewModel.getClubs(token, canton, pageNum, latitude, longitude, search)
        } else {
            // pageNum stays above lastPageNum here, so the scroll check fails until the next
            // reset. For example, with lastPageNum 3, pageNum stays at 4.
            CommonUtils.hideInnerLoader()
            view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            CommonUtils.showMessage(view!!.findViewById(R.id.parentView_), "No more clubs available")
            view!!.findViewById<View>(R.id.empty).visibility =
                    if (clubsList.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Asks for both fine and coarse location; the result comes back through permissionListener.
     */
    private fun requestPermission() {
        TedPermission.with(activity!!)
                .setPermissionListener(permissionListener)
                .setRationaleTitle("Permission Required")
                .setRationaleMessage("Location permission is required to get clubs near you")
                .setDeniedTitle("Permission denied")
                .setDeniedMessage("If you reject permission,you to select location manually \n\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("Goto")
                .setPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .check()

    }

}
