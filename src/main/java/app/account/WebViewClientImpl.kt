/*
 * Keeps every link navigation inside the same WebView by loading the URL itself and returning
 * true.
 */
package app.account

import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewClientImpl : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        view.loadUrl(url)
        return true
    }
}
