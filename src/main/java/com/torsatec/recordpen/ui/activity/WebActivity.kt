/*
 * Shows a web page whose title and URL arrive as intent extras set by launch. onCreate turns on
 * JavaScript and pinch zoom, blocks file access and mixed content, chooses the cache mode from
 * current connectivity, and then loads the URL. The back key, the back button and the title bar's
 * left icon all step back through the page history before closing. JavaScript is turned on again
 * in onResume and off in onStop, and onDestroy blanks the page, detaches the WebView and then
 * destroys it.
 */
package com.torsatec.recordpen.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import app.account.WebChromeClientImpl
import app.account.WebViewClientImpl
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.TitleView
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : AppCompatActivity(),TitleView.OnTitleViewClickListener {

    // Read from EXTRA_TITLE and shown in the title bar; it can be null because launch accepts a
    // null title.
    var mTitle: String? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        mTitle = intent.getStringExtra(EXTRA_TITLE)
        // Null when the activity is started without EXTRA_URL, and it is passed to loadUrl
        // unchanged.
        url = intent.getStringExtra(EXTRA_URL)
        webTitleView.setLeftIcon(R.drawable.ic_back_24dp)
        webTitleView.setLeftVisibility(View.VISIBLE)
        webTitleView.setOnTitleViewClickListener(this)
        webTitleView.setTitle(mTitle)
        val webSettings: WebSettings = webView.settings

        webSettings.javaScriptEnabled = true

        //设置是否缩放
        webSettings.useWideViewPort = true
        // Together with useWideViewPort, this lays the page out to its viewport width and starts
        // it zoomed out to fit the screen.
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        webSettings.displayZoomControls = false

        webSettings.allowFileAccess = false

        webSettings.loadsImagesAutomatically = true

        //设置字体编码
        webSettings.defaultTextEncodingName = "utf-8"

        //设置缓存
        val cm =
            applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null with no network, so the !! throws and the catch treats that
        // case as offline.
        val activeNetInfo = cm.activeNetworkInfo
        var net_conn: Boolean
        try {
            net_conn = activeNetInfo!!.isConnected
        } catch (e: Exception) {
            net_conn = false
        }
        if (net_conn) {
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            // 没网，则从本地获取，即离线加载
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        // 开启 DOM storage API 功能
        webSettings.domStorageEnabled = true
        //开启 database storage API 功能
        webSettings.databaseEnabled = true


        //设置不允许混用内容 https http
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        webView.webViewClient = WebViewClientImpl()
        webView.webChromeClient = WebChromeClientImpl(this)
        webView.loadUrl(url)
    }

    companion object {

        private const val EXTRA_TITLE: String = "extra_title"
        private const val EXTRA_URL: String = "extra_url"

        /**
         * This is the only code shown that fills both extras.
         */
        fun launch(context: Context, title: String?, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }

    }

    override fun onBackPressed() {
        goBackOrFinish()
    }

    // If the page has history, this goes back one entry; otherwise it closes the activity.
    fun goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // Read once: the accessor looks the view up by id, which finds nothing once it is removed.
        val webView = webView
        if (webView != null) {
            // The page is blanked and the view removed from its parent before destroy(), as
            // WebView requires it to be detached first; the cast assumes its parent is a
            // ViewGroup.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish()
            true
        } else super.onKeyDown(keyCode, event)
    }

    // Re-enables the JavaScript that onStop turned off, so scripts run again once the page is
    // visible.
    @SuppressLint("SetJavaScriptEnabled")
    override fun onResume() {
        super.onResume()
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
    }

    override fun onStop() {
        super.onStop()
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = false
    }

    // Only a click on left_layout goes back or closes the screen.
    override fun onClickLeft(view: View) {
        if (view.id == R.id.left_layout) {
            goBackOrFinish()
        }
    }

    override fun onClickRight(view: View?) {

    }
}
