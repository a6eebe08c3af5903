/*
 * Shows a web page in a WebView, with a loader on screen until the page reports full progress.
 * onCreate sets up the toolbar and back button, shows the loader, loads url and configures the
 * view. The chrome client hides the loader at 100 percent. MyBrowser keeps link navigation inside
 * the view, clears history and cache on each page start, and cancels certificate errors. onPause
 * passes the pause on to the WebView.
 */
package com.wellalix.sevent

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.wellalix.sevent.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_terms_conditions.*

open class TermsConditions : AppCompatActivity() {
    // Open, so a subclass can point the screen at another page; onCreate reads it.
    open val url = "https://www.terms-page.example/terms-and-conditions"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_conditions)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@TermsConditions.onBackPressed()
            }
        })


        // The loader is hidden only when progress reaches 100, so a load that never gets there
        // leaves it showing.
        CommonUtils.showLoader(this)
        webview.loadUrl(url)
        webview.settings.javaScriptEnabled = true
        webview.settings.javaScriptEnabled = true

        webview.settings.allowFileAccessFromFileURLs = true

        webview.settings.allowUniversalAccessFromFileURLs = true
        webview.settings.builtInZoomControls = true

        webview.settings.pluginState = WebSettings.PluginState.ON
        webview.webChromeClient = WebChromeClient()
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Activity progress uses a 0 to 10000 scale, so a percent is multiplied by 100;
                // for example, 50 becomes 5000.
                setProgress(progress * 100)
                if (progress == 100) {
                    CommonUtils.hideLoader()
                }
            }
        })
        webview.setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(v: WebView, handler: SslErrorHandler, er: SslError) {
                // Certificate errors are never accepted.
                handler.cancel()
            }
        })
        // MyBrowser handles navigation, page starts and certificate errors for this view.
        webview.setWebViewClient(MyBrowser())

    }


    private inner class MyBrowser : WebViewClient() {
        // Opens every link inside this WebView.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Loading the URL here and returning true keeps the link in this view rather than
            // handing it to another app.
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Clearing on every page start leaves no back history and drops cached content, so
            // each page is fetched fresh.
            view.clearHistory()
            view.clearCache(true)
            view.clearView()

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(v: WebView, handler: SslErrorHandler, error: SslError) {
            // Certificate errors are never accepted.
            handler.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        if (webview != null) {
            webview.onPause()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, finish closes this screen.
        finish()
    }
}
