/*
 * Shows a feedback form. The user picks a feedback type with two radio buttons, types the content
 * and contact details, and taps the right title action to POST them to the saveFeedback endpoint
 * along with the login token. onViewReady wires up the listeners, onClick records the type, and
 * onClickRight checks the input and sends the request. The reply reaches showResponse through the
 * presenter, which shows a toast or logs the reply and then closes the screen.
 */
package com.torsatec.recordpen.ui.activity

import android.view.View
import app.pen.util.PenConfig
import app.log.Logger
import app.account.BaseSyncPresenter2
import app.account.SaveFeedbackCallback
import app.account.CommonResponseView
import app.account.CommonViewPresenter
import app.member.http.buildUrl
import app.export.ToastHelper
import com.lzy.okgo.request.PostRequest
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.ui.view.TitleView
import kotlinx.android.synthetic.main.activity_advice.*

class AdviceActivity : BaseActivity()
    ,CommonResponseView
    , TitleView.OnTitleViewClickListener
    , View.OnClickListener {
    // Stays null until one of the radio buttons is clicked, and onClickRight refuses to send while
    // it is null. It holds 0 for the app/phone choice and recordPenType (1) for the pen choice.
    private var feedbackType: Int? = null
    // Filled again from the trimmed text fields on every upload tap.
    private var content: String? = null
    private var contact: String? = null

    private val recordPenType = 1
    private val layoutId = R.layout.activity_advice

    // onClickRight casts this object back to BaseSyncPresenter2 and CommonViewPresenter, so it
    // must stay of that type.
    override fun getPresenter(): Any {
        return CommonViewPresenter(this,this)
    }

    // Runs for any reply. An errcode of 0 counts as success. Any other code is logged with the
    // whole response. The screen closes in both cases.
    override fun showResponse(response: CommonResponseBean) {
        if (response.errcode == 0) {
            ToastHelper.getInstance().showResToast(R.string.tipFeedback)
        } else {
            Logger.errorMessage("feedback = $response")
        }
        finish()
    }

    // Keeps the two buttons exclusive by hand, unchecking the other one on each click.
    override fun onClick(v: View?) {
        if (v == radioAppPhone) {
            feedbackType = 0
            radioAppPhone.isChecked = true
            radioRecordPen.isChecked = false
        } else if (v == radioRecordPen) {
            feedbackType = recordPenType
            radioRecordPen.isChecked = true
            radioAppPhone.isChecked = false
        }
    }

    // Checks run in order: a missing type first, then empty content. Trimming means content of
    // only spaces counts as empty. The contact field may be left blank.
    override fun onClickRight(view: View) {
        content = etAdvice.text.toString().trim()
        contact = etContact.text.toString().trim()
        when {
            feedbackType == null -> ToastHelper.getInstance().showResToast(R.string.tipFeedbackType)
            content!!.isEmpty() -> ToastHelper.getInstance().showResToast(R.string.tipFeedbackContent)
            else -> {
                // When the presenter is null, nothing is sent and no message is shown.
                val basePresenter = presenter as BaseSyncPresenter2?
                if (basePresenter != null) {
                    val typeValue = feedbackType!!
                    val contactText = contact!!
                    val contentText = content!!
                    val commonPresenter = basePresenter as CommonViewPresenter
                    // A missing token is only logged; the request is still sent
                    if (PenConfig.requireInstance().loginToken.isEmpty()) {
                        Logger.errorMessage("获取token失败")
                    }
                    val callback = SaveFeedbackCallback(commonPresenter, CommonResponseBean::class.java)
                    val token = PenConfig.requireInstance().loginToken
                    if (token.isEmpty()) {
                        Logger.errorMessage("获取token失败")
                    }
                    val url = buildUrl("/recorder/member/saveFeedback")
                    val request = PostRequest<CommonResponseBean>(url)
                    // The token may be empty here.
                    request.params("token", token)
                    request.params("type", typeValue)
                    request.params("content", contentText)
                    request.params("contact", contactText)
                    // Execution is asynchronous, so the reply arrives later through the callback.
                    request.execute(callback)
                }
            }
        }
    }

    override fun getLayoutId(): Int = layoutId

    override fun onViewReady() {
        adviceTitleView.setOnTitleViewClickListener(this)
        adviceTitleView.setTitle(R.string.adviceFeedback)
        adviceTitleView.setLeftIcon(R.drawable.ic_back_24dp)
        adviceTitleView.setLeftVisibility(View.VISIBLE)
        radioRecordPen.setOnClickListener(this)
        radioAppPhone.setOnClickListener(this)
        adviceTitleView.setRightVisibility(View.VISIBLE)
        // Context.getColor(int) needs API level 23 or higher.
        val color = this.getColor(R.color.Blue500)
        adviceTitleView.setRightText(R.string.upload)
        adviceTitleView.setRightTextColor(color)
    }

}
