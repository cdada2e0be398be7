/*
 * Lets the user change the bound phone number in two steps: request a verification code for the
 * new number, then submit the number with that code. One PhoneVerifyWatcher is attached to both
 * input fields and re-checks both after every edit to set hint lines and enable the two buttons.
 * Clicks validate again before any call goes out. The send-code result reaches onResult, which
 * starts the countdown. The update result reaches onResponse or the event-bus subscription, and
 * either one closes the screen on success.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.log.Logger
import app.member.http.buildUrl
import app.member.http.fetchMemberInfo
import app.member.http.sendVerifyCode
import app.account.BaseUploadPresenter
import app.account.FeedbackResponseCallback
import app.account.FeedbackView
import app.account.ReminderResponseCallback
import app.account.ModifyNumberPresenter
import app.dialog.choice.bottom.MessageDialog
import app.export.RecordUtils
import app.export.SendCodeTimer
import app.export.ToastHelper
import com.lzy.okgo.request.PostRequest
import com.torsatec.record.pen.R
import com.torsatec.recordpen.R as AppR
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CheckAccountResultBean
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.SendMSG
import com.torsatec.recordpen.ui.view.EditItemView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_modify_number.*

class ModifyNumberActivity : BaseActivity(), FeedbackView, View.OnClickListener, View.OnFocusChangeListener {

    override fun getLayoutId(): Int = R.layout.activity_modify_number

    override fun onViewReady() {
        phoneNumberTitleView.setTitle(R.string.modifyPhoneNumber)
        phoneNumberTitleView.setLeftIcon(R.drawable.ic_back_24dp)
        phoneNumberTitleView.setLeftVisibility(View.VISIBLE)
        phoneNumberTitleView.setOnTitleViewClickListener(this)
        sendVerifyCodeBtn.setOnClickListener(this)
        finishPhoneNumber.setOnClickListener(this)
        phoneEditText.setOnFocusListner(this)
        verifyEditText.setOnFocusListner(this)
        // The same timer goes to the watcher and to onResult, so it must exist before the watcher
        // is built.
        timeCounter = SendCodeTimer(this, sendVerifyCodeBtn, false)
        // A single watcher instance serves both fields, so editing either one re-evaluates the
        // hints and buttons of both.
        val phoneVerifyWatcher = PhoneVerifyWatcher(this, phoneEditText, verifyEditText, sendVerifyCodeBtn, finishPhoneNumber, timeCounter)
        phoneEditText.binding.editText.addTextChangedListener(phoneVerifyWatcher)
        verifyEditText.binding.editText.addTextChangedListener(phoneVerifyWatcher)
        // Both buttons start disabled because the watcher only runs after the first edit.
        sendVerifyCodeBtn.isEnabled = false
        finishPhoneNumber.isEnabled = false
        finishPhoneNumber.background = this.getDrawable(R.drawable.grey_circle_shape)
    }

    // Holds no state beyond the views and timer passed in, and derives everything again from the
    // current text on each change.
    class PhoneVerifyWatcher(val context: Context, val phoneEditItem: EditItemView, val verifyEditItem: EditItemView,
                             val verifyButton: Button, val confirmButton: Button, val timeCounter: SendCodeTimer) : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            val phoneText = phoneEditItem.getEditTextString()
            val verifyCodeText = verifyEditItem.getEditTextString()

            val tipsVisible: Boolean
            // While the phone field is focused, only an over-long number shows the hint, so a
            // half-typed number is not flagged. Once focus is elsewhere, any non-empty invalid
            // number is flagged too.
            if (!phoneEditItem.findViewById<EditText>(AppR.id.editTextValue).hasFocus()) {
                //失去焦点
                tipsVisible = if (!RecordUtils.isValidPhone(phoneText) && phoneText.isNotEmpty()) {
                    true
                } else {
                    phoneText.length > 11
                }
            } else {
                //获取焦点
                tipsVisible = phoneText.length > 11
            }
            phoneEditItem.setTipsVisible(tipsVisible)
            // The cap is one above the 11 the hint checks, so a 12th character can be typed and
            // shows the hint (length 12 > 11). A 13th character is refused.
            phoneEditItem.setMaxLength(12)

            // Same pattern for the code: a cap of 5 lets a fifth character through, so the > 4
            // hint can appear.
            verifyEditItem.setTipsVisible(verifyCodeText.length > 4)
            verifyEditItem.setMaxLength(5)

            //handle verify button
            if (RecordUtils.isValidPhone(phoneText) && !timeCounter.isTicking) {
                verifyButton.isEnabled = true
                verifyButton.background = context.getDrawable(R.drawable.blue_circle_shape)
            } else {
                verifyButton.isEnabled = false
                verifyButton.background = context.getDrawable(R.drawable.grey_circle_shape)
            }

            //handle confirm button
            if (RecordUtils.isValidPhone(phoneText)) {
                if (RecordUtils.isValidVerifyCode(verifyCodeText)) {
                    confirmButton.isEnabled = true
                    confirmButton.background = context.getDrawable(R.drawable.blue_circle_shape)
                } else {
                    confirmButton.isEnabled = false
                    confirmButton.background = context.getDrawable(R.drawable.grey_circle_shape)
                }
            } else {
                confirmButton.isEnabled = false
                confirmButton.background = context.getDrawable(R.drawable.grey_circle_shape)
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
    }

    override fun createPresenter(): Any = ModifyNumberPresenter(this, this)

    // Handles the send-code result. errcode 0 starts the countdown, and 1110 gets its own message.
    // Any other nonzero code shows nothing, and a result of another type shows a generic error.
    override fun onResult(result: Any?) {
        if (result is CommonResponseBean) {
            if (result.errcode == 0) {
                ToastHelper.getInstance().showResToast(R.string.sendSuccess)
                timeCounter.start()
            } else {
                if (result.errcode == 1110) {
                    ToastHelper.getInstance().showResToast(R.string.err1110)
                }
            }

        } else {
            ToastHelper.getInstance().showResToast(R.string.requestError)
        }
    }

    // Handles the update-phone result. On errcode 0 it refreshes member info (request code 101,
    // stored token) before finishing. On any other code it shows the server's errmsg in a dialog
    // and keeps the screen open.
    override fun onResponse(response: Any?) {
        if (response is CommonResponseBean) {
            if (response.errcode == 0) {
                ToastHelper.getInstance().showResToast(R.string.modifyPhoneSuccess)
                fetchMemberInfo(101, PenConfig.requireInstance().loginToken)
                finish()
            } else {

                val exitDialog = MessageDialog()
                exitDialog.setTitle(response.errmsg)
                exitDialog.setPositive(getString(R.string.roger))
                exitDialog.show(this)
            }
        } else {
            ToastHelper.getInstance().showResToast(R.string.requestError)
        }
    }

    override fun onClick(v: View?) {
        // The phone is trimmed before validation here, while the watcher checks the untrimmed
        // text.
        if (v == sendVerifyCodeBtn) {
            val phone = phoneEditText.getEditTextString()
            val validPhone = phone.trim()
            if (validPhone.isNotEmpty() && RecordUtils.isValidPhone(validPhone)) {
                sendVerifyCode(validPhone, ReminderResponseCallback(presenter as ModifyNumberPresenter, CommonResponseBean::class.java))
            } else {
                phoneEditText.setTipsVisible(true)
            }
        } else if (v == finishPhoneNumber) {
            val phone = phoneEditText.getEditTextString().trim()
            val verifyCode = verifyEditText.getEditTextString().trim()
            // Checks stop at the first failure, so an invalid phone means the code hint is not
            // shown.
            if (phone.isEmpty() || !RecordUtils.isValidPhone(phone)) {
                phoneEditText.setTipsVisible(true)
                return
            }
            if (verifyCode.isEmpty()) {
                verifyEditText.setTipsVisible(true)
                return
            }
            ToastHelper.getInstance().showResToast(R.string.modifyingPhone)
            // With a null presenter, nothing is posted.
            val currentPresenter = presenter as BaseUploadPresenter?
            if (currentPresenter != null) {
                val callback = FeedbackResponseCallback(currentPresenter as ModifyNumberPresenter, CommonResponseBean::class.java)
                val url = buildUrl("/recorder/member/updatePhone")
                val token = PenConfig.requireInstance().loginToken
                if (token.isEmpty()) {
                    Logger.log("token is null.FIX THIS BUG !!!")
                }
                // Posts token, phone and verifyCode as request parameters. The callback wraps the
                // presenter and parses a CommonResponseBean.
                PostRequest<CommonResponseBean>(url)
                    .params("token", token)
                    .params("phone", phone)
                    .params("verifyCode", verifyCode)
                    .execute(callback)
            }
        }
    }

    companion object {
        /**
         * Shows the account-exists dialog only when errCode is 0 and data.status is 1, and does
         * nothing for other codes or statuses. A result of another type shows the generic error.
         */
        fun handleCheckAccountResult(activity: ModifyNumberActivity, result: Any?) {
            if (!(result is CheckAccountResultBean)) {
                ToastHelper.getInstance().showResToast(R.string.requestError)
                return
            }

            if (result.errCode == 0) {
                if (result.data.status == 1) {
                    //账号存在，需要弹框
                    val exitDialog = MessageDialog()
                    exitDialog.setTitle(activity.getString(R.string.accountExist))
                    exitDialog.setPositive(activity.getString(R.string.roger))
                    exitDialog.show(activity)
                }
            }
        }
    }

    // The isInitialized check is needed because timeCounter is lateinit and set only in
    // onViewReady.
    override fun onDestroy() {
        super.onDestroy()
        subscription.dispose()
        if (::timeCounter.isInitialized) {
            timeCounter.cancel()
        }
    }

    private lateinit var timeCounter: SendCodeTimer

    // Only ever shows a hint when a field loses focus and leaves hiding to the watcher. Empty
    // fields are never flagged.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == phoneEditText.findViewById<EditText>(AppR.id.editTextValue)) {
            if (!hasFocus) {
                val phone = phoneEditText.getEditTextString()
                if (phone.isNotEmpty() && !RecordUtils.isValidPhone(phone)) {
                    phoneEditText.setTipsVisible(true)
                }
            }
        } else if (v == verifyEditText.findViewById<EditText>(AppR.id.editTextValue) && !hasFocus) {
            val verifyCode = verifyEditText.getEditTextString()
            if (verifyCode.isNotEmpty() && !RecordUtils.isValidVerifyCode(verifyCode)) {
                verifyEditText.setTipsVisible(true)
            }
        }
    }

    // Subscribes when the activity object is constructed, before onViewReady, and stays live until
    // onDestroy. A CommonResponseBean is handled like onResponse but without refreshing member
    // info. A SendMSG with requestCode 1003 is forwarded to onResult, and other codes or payloads
    // are ignored.
    private val subscription: Disposable = SyncEventBus.INSTANCE.subject.subscribe(Consumer<Any> {
        if (it is CommonResponseBean) {
            if (it.errcode == 0) {
                ToastHelper.getInstance().showResToast(R.string.modifyPhoneSuccess)
                finish()
            } else {
                val exitDialog = MessageDialog()
                exitDialog.setTitle(it.errmsg)
                exitDialog.setPositive(getString(R.string.roger))
                exitDialog.show(this)
            }
        } else if (it is SendMSG) {
            if (it.requestCode == 1003) {
                onResult(it.obj as CommonResponseBean)
            }
        }
    })
}
