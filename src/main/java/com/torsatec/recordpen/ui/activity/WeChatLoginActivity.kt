/*
 * Lets a user bind a phone number to the WeChat profile kept in PenConfig. One RegisterTextWatcher
 * rechecks all three fields (phone, password, verification code) on every edit and turns the
 * send-code and finish buttons on or off, while focus loss shows a field's tip. The send-code
 * button asks the server whether the phone is already bound, and the finish button posts a
 * third-party registration that carries the WeChat openid, nickname and avatar URL. Replies come
 * back through the AccountView overrides, and an errcode of 0 in showFailure logs in and closes
 * the screen.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.pen.util.PenConfig
import app.log.Logger
import app.member.http.buildUrl
import app.member.http.loginWithWeChat
import app.account.AccountView
import app.account.BaseFragmentPresenter
import app.account.CommonResponseCallback
import app.account.VerifyCodeCallback
import app.account.WifiSyncViewPresenter
import app.dialog.choice.bottom.MessageDialog
import app.export.ErrorCodes
import app.export.RecordUtils
import app.export.SendCodeTimer
import app.export.ToastHelper
import com.lzy.okgo.request.PostRequest
import com.torsatec.record.pen.R
import com.torsatec.record.pen.wxapi.WXUserInfo
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CheckAccountResultBean
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.ui.view.EditItemView
import com.torsatec.recordpen.ui.view.TitleView
import kotlinx.android.synthetic.main.activity_weichat_register.*

class WeChatLoginActivity : BaseActivity(),AccountView, TitleView.OnTitleViewClickListener, View.OnClickListener,
    View.OnFocusChangeListener {
    // onClick casts the presenter it sends requests through to WifiSyncViewPresenter, so this
    // return type must stay compatible with those casts.
    override fun getPresenter(): Any {
        return WifiSyncViewPresenter(this,this)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_weichat_register
    // Assigned in onViewReady and also shared with the text watcher, which reads isTicking;
    // onDestroy checks isInitialized so teardown does not touch it when it was never set.
    private lateinit var timeCounter: SendCodeTimer

    override fun onViewReady() {
        phoneNumberTitleView.setTitle(R.string.bindPhoneNumber)
        phoneNumberTitleView.setLeftIcon(R.drawable.ic_back_24dp)
        phoneNumberTitleView.setLeftVisibility(View.VISIBLE)
        phoneNumberTitleView.setOnTitleViewClickListener(this)

        // Both buttons report to onClick, which tells them apart by comparing the view's identity.
        sendVerifyCodeBtn.setOnClickListener(this)
        finishPhoneNumber.setOnClickListener(this)
        // timeCounter is lateinit, so it must be set before the watcher that holds it is built and
        // before showCommonResponse can start it.
        timeCounter = SendCodeTimer(this, sendVerifyCodeBtn, false)

        // One watcher instance serves all three fields, and each edit re-evaluates the whole form
        // rather than only the field that changed.
        val textWatcher = RegisterTextWatcher(
            this,
            phoneWeChatEditText,
            inputPasswordWechatEdit,
            verifyEditText,
            sendVerifyCodeBtn,
            finishPhoneNumber,
            timeCounter
        )

        phoneWeChatEditText.binding.editText.addTextChangedListener(textWatcher)
        inputPasswordWechatEdit.binding.editText.addTextChangedListener(textWatcher)
        verifyEditText.binding.editText.addTextChangedListener(textWatcher)

        // onFocusChange compares the view it receives with each item's inner EditText whose id is
        // editTextValue.
        phoneWeChatEditText.setOnFocusListner(this)
        inputPasswordWechatEdit.setOnFocusListner(this)
        verifyEditText.setOnFocusListner(this)
        // The watcher runs only after the first edit, so the starting state is set here: both
        // buttons are off and the finish button is grey.
        sendVerifyCodeBtn.isEnabled = false
        finishPhoneNumber.isEnabled = false
        finishPhoneNumber.background = getDrawable(R.drawable.grey_circle_shape)
    }

    override fun onClick(v: View?) {
        // The phone number is trimmed, but the password is sent exactly as typed.
        val phoneNumber = phoneWeChatEditText.editTextString.trim()
        val password = inputPasswordWechatEdit.editTextString
        if (v === sendVerifyCodeBtn) {
            // An empty phone number fails before isValidPhone is called, and both click branches
            // apply the same check.
            if (phoneNumber.isEmpty() || !RecordUtils.isValidPhone(phoneNumber)) {
                ToastHelper.getInstance().showResToast(R.string.tipsInputRightPhoneNumber)
                return
            }
            (presenter as BaseFragmentPresenter?)?.let {
                // Ask the server whether this phone number is already bound
                val callback = VerifyCodeCallback(it as WifiSyncViewPresenter, phoneNumber, CheckAccountResultBean::class.java)
                val request = PostRequest<CheckAccountResultBean>(buildUrl("/recorder/member/hasBind"))
                request.params.put("phone", phoneNumber)
                request.params("type", 0)
                request.execute(callback)
            }
        } else if (v === finishPhoneNumber) {
            // This only rejects an empty code; its format is already required by the watcher
            // before the finish button is enabled.
            val verifyCode = verifyEditText.editTextString.trim()

            if (phoneNumber.isEmpty() || !RecordUtils.isValidPhone(phoneNumber)) {
                ToastHelper.getInstance().showResToast(R.string.tipsInputRightPhoneNumber)
                return
            }

            if (verifyCode.isEmpty()) {
                ToastHelper.getInstance().showResToast(R.string.tipsInputVerifyNumber)
                return
            }

            // The stored WeChat profile supplies openid, nickname and headimgurl, which are sent
            // as openId, name and portraitUrl.
            val openId = WXUserInfo.objectFromData(PenConfig.requireInstance().weChatPersonInfo).openid
            val nickname =  WXUserInfo.objectFromData(PenConfig.requireInstance().weChatPersonInfo).nickname
            val headimgurl =  WXUserInfo.objectFromData(PenConfig.requireInstance().weChatPersonInfo).headimgurl
            (presenter as BaseFragmentPresenter?)?.let {
                val registerPresenter = it as WifiSyncViewPresenter
                // The registration reply goes to a CommonResponseCallback built on the presenter,
                // and its result is handled in showFailure.
                val request = PostRequest<CommonResponseBean>(buildUrl("/recorder/member/register/third"))
                request.params.put("openId", openId)
                request.params("type", 0)
                request.params.put("phone", phoneNumber)
                request.params.put("password", password)
                request.params.put("verifyCode", verifyCode)
                request.params.put("name", nickname)
                request.params.put("portraitUrl", headimgurl)
                request.execute(CommonResponseCallback(registerPresenter))
            }
        }
    }

    // A tip appears on focus loss only when the field is non-empty and invalid, so an emptied
    // field always hides its tip; for example, leaving the phone field holding "123" shows its
    // tip.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v === phoneWeChatEditText.findViewById<EditText>(com.torsatec.recordpen.R.id.editTextValue)) {
            if (!hasFocus) {
                val phoneNumber = phoneWeChatEditText.editTextString
                val tipsVisible = phoneNumber.isNotEmpty() && !RecordUtils.isValidPhone(phoneNumber)
                phoneWeChatEditText.setTipsVisible(tipsVisible)
            }
        } else if (v === inputPasswordWechatEdit.findViewById<EditText>(com.torsatec.recordpen.R.id.editTextValue)) {
            if (!hasFocus) {
                val password = inputPasswordWechatEdit.editTextString
                val tipsVisible = password.isNotEmpty() && !RecordUtils.isValidPassword(password)
                inputPasswordWechatEdit.setTipsVisible(tipsVisible)
            }
        } else if (v === verifyEditText.findViewById<EditText>(com.torsatec.recordpen.R.id.editTextValue)) {
            if (!hasFocus) {
                val passwordAgain = verifyEditText.editTextString
                val tipsVisible = passwordAgain.isNotEmpty() && !RecordUtils.isValidVerifyCode(passwordAgain)
                verifyEditText.setTipsVisible(tipsVisible)
            }
        }
    }


    // An errcode of 0 starts the countdown, and while isTicking is true the watcher keeps the
    // send-code button disabled; 1110 has its own message and every other non-zero code shows
    // verifyCodeFrequently.
    override fun showCommonResponse(smsVerifyResult: CommonResponseBean) {
        if (smsVerifyResult.errcode == 0) {
            timeCounter.start()
        } else {
            if (smsVerifyResult.errcode == 1110) {
                ToastHelper.getInstance().showResToast(R.string.err1110)
            } else {
                ToastHelper.getInstance().showResToast(R.string.verifyCodeFrequently)
            }
        }
    }

    // A check result that is not a CheckAccountResultBean shows requestError; a bean with errCode
    // 0 and a non-zero data.status shows the 1112 message, and any other bean is ignored.
    override fun showResult(what: Any?) {
        if(what is CheckAccountResultBean) {
            if(what.errCode == 0){
                if (what.data.status !=  0) {
                    ToastHelper.getInstance().showResToast(ErrorCodes.getErrorStringRes(1112))
                }
            }
        }else{
            ToastHelper.getInstance().showResToast(R.string.requestError)
        }
    }

    // Unlike the other codes, errcode 0 means registration went through: a loading view is shown,
    // loginWithWeChat is called with a block that only logs, and the activity finishes.
    override fun showFailure(register: CommonResponseBean) {
        when (register.errcode) {
            0 -> {
                showLoadingWithOptions(null,false,0L,null)
                loginWithWeChat {
                    Logger.errorMessage("已注册成功，openId 不应该为null,FIX THIS BUG")
                }
                finish()
            }
            // Codes 1103, 1112 and 1113 show a toast with the string that ErrorCodes maps to that
            // code, and any unlisted code shows the server's errmsg as raw text.
            1103 -> {
                ToastHelper.getInstance()
                    .showResToast(ErrorCodes.getErrorStringRes(1103))
            }
            1112 -> {
                ToastHelper.getInstance()
                    .showResToast(ErrorCodes.getErrorStringRes(1112))
            }
            1113 -> {
                ToastHelper.getInstance()
                    .showResToast(ErrorCodes.getErrorStringRes(1113))
            }
            // Code 1105 uses a dialog instead of a toast, so its message stays on screen until the
            // user dismisses it.
            1105 -> {
                val dialog = MessageDialog()
                dialog.message = getString(R.string.err1105)
                dialog.positiveText = getString(R.string.roger)
                dialog.show(this)
            }
            else -> {
                ToastHelper.getInstance().showToast(register.errmsg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::timeCounter.isInitialized) {
            timeCounter.cancel()
        }
    }

    // Being a nested class rather than an inner one, it holds no reference to the activity, so
    // everything it touches is passed in explicitly.
    class RegisterTextWatcher(
        val context: Context,
        val phoneEditItem: EditItemView,
        val passwordEditItem: EditItemView,
        val verifyEditItem: EditItemView,
        val verifyButton: Button,
        val confirmButton: Button,
        val timeCounter: SendCodeTimer
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * The argument s is not read; the three fields are read again on every change.
         */
        override fun afterTextChanged(s: Editable?) {
            val phoneNumber = phoneEditItem.editTextString
            val password = passwordEditItem.editTextString
            val verifyCode = verifyEditItem.editTextString
            // The tip shows for a non-empty invalid number once the field loses focus, or for any
            // length over 11 even while focused; the max length of 12 lets a 12th digit be typed
            // so that this tip can appear.
            val phoneNumberTipsVisible =  (!phoneEditItem.findViewById<EditText>(com.torsatec.recordpen.R.id.editTextValue).hasFocus() && !RecordUtils.isValidPhone(phoneNumber) && phoneNumber.isNotEmpty() ) || phoneNumber.length > 11
            phoneEditItem.setTipsVisible(phoneNumberTipsVisible)
            phoneEditItem.setMaxLength(12)

            // This follows the same pattern with a limit of 20 characters, and the max length of
            // 21 lets the overlong case be reached.
            val passwordTipsVisible = (!passwordEditItem.findViewById<EditText>(com.torsatec.recordpen.R.id.editTextValue).hasFocus() && !RecordUtils.isValidPassword(password) && password.isNotEmpty()) || password.length > 20
            passwordEditItem.setTipsVisible(passwordTipsVisible)
            passwordEditItem.setMaxLength(21)

            // The code's tip depends only on length: a fifth character (max length 5) shows it.
            verifyEditItem.setTipsVisible(verifyCode.length > 4)
            verifyEditItem.setMaxLength(5)
            // Sending a code needs a valid phone and password and no countdown in progress;
            // isTicking is read only when some field changes.
            if (RecordUtils.isValidPhone(phoneNumber) && RecordUtils.isValidPassword(password) && !(timeCounter.isTicking)) {
                verifyButton.isEnabled = true
                verifyButton.background = context.getDrawable(R.drawable.blue_circle_shape)
            } else {
                verifyButton.isEnabled = false
                verifyButton.background = context.getDrawable(R.drawable.grey_circle_shape)
            }

            // The finish button turns blue only when all three checks pass, and any failing check
            // falls through to the grey, disabled state.
            if (RecordUtils.isValidPhone(phoneNumber)) {
                if (RecordUtils.isValidPassword(password)) {
                    if (RecordUtils.isValidVerifyCode(verifyCode)) {
                        confirmButton.isEnabled = true
                        confirmButton.background = context.getDrawable(R.drawable.blue_circle_shape)
                        return
                    }
                }
            }
            confirmButton.isEnabled = false
            confirmButton.background = context.getDrawable(R.drawable.grey_circle_shape)
        }
    }
}
