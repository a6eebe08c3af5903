/*
 * Requests the history with the saved token and, when it arrives, puts two HistoryFragment
 * instances made from the same data into two containers: true selects the ticket history and false
 * the table history. An error hides the loader and shows the server's message instead.
 */
package com.wellalix.sevent.dashboard.profile

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.wellalix.sevent.R
import com.wellalix.sevent.dashboard.profile.viewmodel.MyProfileViewModel
import com.wellalix.sevent.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_user_history.*

/**
 * The user's past orders: ticket history above table history.
 */
class UserHistory : AppCompatActivity() {

    private lateinit var myProfileViewModel: MyProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_history)
        btnBack.setOnClickListener { onBackPressed() }

        myProfileViewModel = ViewModelProviders.of(this).get(MyProfileViewModel::class.java)
        myProfileViewModel.historyData.observe(this, Observer {
            CommonUtils.hideInnerLoader()
            // Both replacements go into one transaction so the two lists appear together, and a
            // repeated answer replaces both fragments.
            supportFragmentManager.beginTransaction()
                .replace(R.id.ticketHistory, HistoryFragment.newInstance(true, it))
                .replace(R.id.tableHistory, HistoryFragment.newInstance(false, it))
                .commit()
        })
        myProfileViewModel.errorMsg.observe(this, Observer {
            CommonUtils.hideInnerLoader()
            CommonUtils.showMessage(parentView, it)
        })

        CommonUtils.showInnerLoader(this)
        myProfileViewModel.getHistoryData(CommonUtils.getPrefValue(this, "access_token"))
    }
}
