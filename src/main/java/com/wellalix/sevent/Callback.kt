package com.wellalix.sevent

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class Callback : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Every navigation request starts a load of the fixed terms page instead of the link.
        view!!.loadUrl("https://www.terms-page.example/terms-and-conditions")
        return true
    }
}
