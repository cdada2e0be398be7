/*
 * Browser chrome callbacks for WebActivity. JavaScript prompts are answered through a native
 * dialog with a text field, while alerts and confirms use the default handling. The page title
 * fills the title bar only when the activity has no title of its own.
 */
package app.account

import android.content.DialogInterface
import android.text.TextUtils
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.activity.WebActivity
import com.torsatec.recordpen.ui.view.TitleView

class WebChromeClientImpl(private val activity: WebActivity) : WebChromeClient() {

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        // Starts with the page's default value; its text is sent back when OK is pressed.
        val et = EditText(activity)
        et.setText(defaultValue)
        val dialog = AlertDialog.Builder(activity)
        dialog.setMessage(message).apply {
            setView(et)
            setPositiveButton(R.string.ok,
                DialogInterface.OnClickListener { dialog, which -> result.confirm(et.text.toString()) })
            setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { dialog, which -> result.cancel() })
            // The dialog cannot be cancelled, so it ends only through OK or Cancel, which confirm
            // or cancel the JsPromptResult.
            setCancelable(false)
            create().show()
        }
        // Returning true tells WebView this code handles the prompt and that the page must wait
        // for confirm or cancel.
        return true
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        if (TextUtils.isEmpty(activity.mTitle)) {
            activity.findViewById<TitleView>(com.torsatec.recordpen.R.id.webTitleView).setTitle(title)
        }
    }
}
