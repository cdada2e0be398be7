/*
 * Screen whose title shows the Wi-Fi fast sync label followed by an enabled or disabled state. The
 * state comes from whether the presenter's BLE scanner is connected. refresh builds the text and
 * sets it on the UI thread, and onViewReady calls it once, but only if a presenter exists.
 */
package com.torsatec.recordpen.ui.activity

import android.annotation.SuppressLint
import app.account.BleStatusPresenter
import app.account.RefreshPresenterBase
import app.account.RefreshView
import app.ui.binding.AbstractTitleBinding
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity

class WifiFastActivity : BaseActivity(), RefreshView {
    override fun getPresenter(): Any? {
        return BleStatusPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_wifi_fast

    override fun refresh() {
        // The result looks like "<wifiFastSync> (<enable>)" while connected. presenter!! throws if
        // there is no presenter.
        val text = "${getString(R.string.wifiFastSync)} (${getString(
                if ((presenter!! as RefreshPresenterBase).bleScanner.isConnected) {
                    R.string.enable
                } else {
                    R.string.disable
                }
        )})"
        // Posting to the UI thread lets refresh be called from a background thread.
        runOnUiThread {
            setupTitle(binding.titleView, text);
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewReady() {
        // Skipped without a presenter because refresh dereferences it with !!.
        if (presenter == null) return
        refresh()
    }

    private val binding: AbstractTitleBinding get() = viewBinding as AbstractTitleBinding
}
