/*
 * Robolectric test that builds the canton drop-down adapter, the history and ticket adapters and
 * the web Callback directly, then checks the row text, the item counts, the row views and the
 * navigation each one yields.
 */
package com.wellalix.sevent

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.wellalix.sevent.TestSupport.context
import com.wellalix.sevent.adapters.CantonAdapter_
import com.wellalix.sevent.adapters.HistoryAdapter
import com.wellalix.sevent.adapters.TicketAdapter
import com.wellalix.sevent.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Classes that no screen uses yet still work as written. */
@RunWith(RobolectricTestRunner::class)
class UnusedClassesTest {

    @Test
    fun spareAdaptersAndWebClientWorkAsWritten() {
        val parent = FrameLayout(context)
        val cantons = CantonAdapter_(context, R.layout.list_item, CommonUtils.getCantonsList())
        // A null recycled view asks the adapter for a fresh drop-down row, and row 1 of the canton
        // list must read BE in its cantonName view.
        assertEquals("BE", cantons.getDropDownView(1, null, parent).findViewById<TextView>(R.id.cantonName).text)

        // Neither adapter is given any data, yet each must report 20 items and build a FrameLayout
        // as its row view.
        assertEquals(20, HistoryAdapter().itemCount)
        assertTrue(HistoryAdapter().onCreateViewHolder(parent, 0).itemView is FrameLayout)
        assertEquals(20, TicketAdapter().itemCount)
        assertTrue(TicketAdapter().onCreateViewHolder(parent, 0).itemView is FrameLayout)

        val web = WebView(context)
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://elsewhere.example/")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Callback must take over the navigation by returning true, and load the terms page in the
        // WebView instead of the requested address, which the shadow's last loaded URL shows.
        assertTrue(Callback().shouldOverrideUrlLoading(web, link))
        assertEquals("https://www.terms-page.example/terms-and-conditions", shadowOf(web).lastLoadedUrl)
    }
}
