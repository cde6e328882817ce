/*
 * Shows one web page in a WebView under a title bar with a back button. The url and title come
 * from Intent extras that StartActivity's link spans set. The title is shown as it arrives, and a
 * page loads only when a url extra is present.
 */
package com.caldavia.union_app

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

class webActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        initView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initView() {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Each line finds the WebView by id again. Together they turn on network loads, DOM
        // storage, JavaScript and file and content access before any page loads.
        findViewById<WebView>(R.id.wv).settings.blockNetworkLoads = false
        findViewById<WebView>(R.id.wv).settings.allowContentAccess = true
        findViewById<WebView>(R.id.wv).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.wv).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv).settings.allowFileAccess = true
        findViewById<WebView>(R.id.wv).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.wv).settings.loadsImagesAutomatically = true
        findViewById<WebView>(R.id.wv).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Keeps the default result, so links and redirects open inside this WebView and
                // not in an outside browser.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        // Without a url extra nothing loads and the WebView stays blank.
        intent.getStringExtra("url")?.let {
            findViewById<WebView>(R.id.wv).loadUrl(it)
        }
    }
}
