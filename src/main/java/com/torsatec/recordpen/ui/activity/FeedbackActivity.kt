/*
 * Shows a help and feedback menu of four rows, with this activity as each row's click listener.
 * Tapping the instruction row checks for a login token and a connected device's serial number,
 * then posts both to the getHelp endpoint with HelpResultCallback. onHelpLoaded opens the returned
 * help URL when errcode is 0 and otherwise shows errmsg as a toast. Tapping the advice row opens
 * AdviceActivity.
 */
package com.torsatec.recordpen.ui.activity

import android.view.View
import android.widget.Toast

import app.account.HelpPresenter
import app.account.HelpResultCallback
import app.account.HelpView
import app.member.http.buildUrl
import app.device.status.TntAgent
import app.export.RecordUtils
import app.export.ToastHelper
import app.pen.util.PenConfig
import app.ble.agent.BleAgent2

import com.lzy.okgo.request.PostRequest

import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.HelpResult
import com.torsatec.recordpen.ui.view.SimpleItemView
import com.torsatec.recordpen.ui.view.TitleView

/**
 * 帮助反馈页面
 */
class FeedbackActivity : BaseActivity(), HelpView, TitleView.OnTitleViewClickListener, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun onViewReady() {
        findViewById<TitleView>(R.id.helpFeedback).setTitle(R.string.helpFeedback)
        findViewById<TitleView>(R.id.helpFeedback).setLeftIcon(R.drawable.ic_back_24dp)
        findViewById<TitleView>(R.id.helpFeedback).setLeftVisibility(View.VISIBLE)
        findViewById<TitleView>(R.id.helpFeedback).setOnTitleViewClickListener(this)

        findViewById<SimpleItemView>(R.id.instruction).setTitle(R.string.instruction)
        findViewById<SimpleItemView>(R.id.instruction).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.instruction).setOnClickListener(this)

        findViewById<SimpleItemView>(R.id.commonQuestion).setTitle(R.string.commonQuestion)
        findViewById<SimpleItemView>(R.id.commonQuestion).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.commonQuestion).setOnClickListener(this)

        findViewById<SimpleItemView>(R.id.adviceFeedback).setTitle(R.string.adviceFeedback)
        findViewById<SimpleItemView>(R.id.adviceFeedback).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.adviceFeedback).setOnClickListener(this)

        findViewById<SimpleItemView>(R.id.productRepair).setTitle(R.string.productRepair)
        findViewById<SimpleItemView>(R.id.productRepair).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.productRepair).setOnClickListener(this)
    }

    override fun getPresenter(): HelpPresenter {
        return HelpPresenter(this)
    }

    /**
     * errcode 0 is treated as success. Any other code shows errmsg, and a null errmsg gives an
     * empty toast.
     */
    override fun onHelpLoaded(result: HelpResult) {
        if (result.errcode == 0) {
            WebActivity.launch(this, getString(R.string.instruction), result.data.helpUrl)
        } else {
            Toast.makeText(this, result.errmsg ?: "", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<SimpleItemView>(R.id.instruction)) {
            val loginToken = PenConfig.requireInstance().loginToken
            // The shared agent is cast to BleAgent2. The device can be null, which leaves sn null.
            val device: BleDevice? = (TntAgent.getBleAgent() as BleAgent2).device
            val sn = if (device != null) device.serialNumber else null
            // Both values are required. An empty token or a null serial shows the connect-device
            // tip and returns before any request is made.
            if (loginToken.isEmpty() || sn == null) {
                ToastHelper.getInstance().showResToast(R.string.tipConnectDevice)
                return
            }
            (presenter as HelpPresenter?)?.let {
                val callback = HelpResultCallback(it, HelpResult::class.java)
                val url = buildUrl("/recorder/member/getHelp")
                val request = PostRequest<HelpResult>(url)
                request.params.put("token", loginToken)
                request.params.put("sn", sn)
                request.execute(callback)
            }
        } else if (v == findViewById<SimpleItemView>(R.id.adviceFeedback)) {
            // Opens the advice screen through RecordUtils with clear-top. The commonQuestion and
            // productRepair rows have no branch in this method.
            RecordUtils.startActivityClearTop(this, AdviceActivity::class.java)
        }
    }
}
