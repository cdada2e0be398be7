/*
 * Lets a user reset a password by phone: they type a phone number, a new password and a
 * four-character code, ask for the code to be sent, then post all three to the find-password
 * endpoint. onViewReady wires the listeners, fills in the phone number from the launching intent,
 * and creates timeCounter before the InputWatcher that holds it. On each edit, the watcher
 * re-checks every field and turns the two buttons on or off. Server results come back through
 * onLoadStarted and onLoadFailed, which branch on the result's class and error code. timeCounter
 * is shared with the watcher, which keeps the send button disabled while the timer is ticking.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import app.account.ForgotPasswordPresenter
import app.account.BaseFeedbackPresenter
import app.account.DeviceErrorCallback
import app.account.DeviceResponseCallback
import app.account.FeedbackContractView
import app.dialog.choice.bottom.MessageDialog
import app.export.ErrorCodes
import app.export.RecordUtils
import app.export.SendCodeTimer
import app.export.ToastHelper
import app.member.http.buildUrl
import app.member.http.sendVerifyCode
import app.ui.binding.EditPasswordBaseBinding
import com.lzy.okgo.request.PostRequest

import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CheckAccountResultBean
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.ui.view.EditItemView
import com.torsatec.recordpen.ui.view.TitleView

class ForgotPasswordActivity: BaseActivity(), FeedbackContractView,
    TitleView.OnTitleViewClickListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Assigned in onViewReady and passed to InputWatcher. Because it is lateinit, onDestroy checks
     * isInitialized before cancelling it.
     */
    private lateinit var timeCounter: SendCodeTimer
    /**
     * One instance is attached to all three edit fields, so a keystroke in any field re-validates
     * every field and recomputes both buttons. Only afterTextChanged has a body.
     */
    class InputWatcher(
        private val context: Context,
        private val phoneEditItem: EditItemView,
        private val passwordEditItem: EditItemView,
        private val verifyEditItem: EditItemView,
        private val smsButton: Button,
        private val confirmButton: Button,
        private val timeCounter: SendCodeTimer
    ): TextWatcher {
        private var phoneError = false
        private var passwordError = false
        override fun afterTextChanged(s: Editable?) {
            val phoneNumber = phoneEditItem.getEditTextString()
            val password = passwordEditItem.getEditTextString()
            val verificationCode = verifyEditItem.getEditTextString()
            when {
                (!phoneEditItem.findViewById<EditText>(R.id.editTextValue).hasFocus() && !RecordUtils.isValidPhone(phoneNumber) && phoneNumber.isNotEmpty()) || phoneNumber.length > 11 -> {
                    phoneError = true
                    phoneEditItem.setTipsVisible(true)
                }
                else -> {
                    phoneError = false
                    phoneEditItem.setTipsVisible(false)
                }
            }
            // The limit is one above the 11 checked above, so a 12th character can still be
            // entered and triggers the over-length tip.
            phoneEditItem.setMaxLength(12)
            when {
                ((!RecordUtils.isValidPassword(password) && password.isNotEmpty()) && !passwordEditItem.findViewById<EditText>(R.id.editTextValue).hasFocus()) || password.length > 20 -> {
                    passwordError = true
                    passwordEditItem.setTipsVisible(true)
                }
                else -> {
                    passwordError = false
                    passwordEditItem.setTipsVisible(false)
                }
            }
            // The limit is one above the 20 checked above, so the over-length case can be reached.
            passwordEditItem.setMaxLength(21)
            // Requesting a code needs a valid password as well as a valid phone, although only the
            // phone is sent, and the timer must not be ticking.
            if (RecordUtils.isValidPhone(phoneNumber) && RecordUtils.isValidPassword(password) && !timeCounter.isTicking) {
                smsButton.isEnabled = true
                smsButton.background = context.getDrawable(R.drawable.blue_circle_shape)
            } else {
                smsButton.isEnabled = false
                smsButton.background = context.getDrawable(R.drawable.grey_circle_shape)
            }

            // More than 4 characters shows the tip. The 5-character limit below leaves room for
            // exactly that one extra character.
            if (verificationCode.length > 4) {
                verifyEditItem.setTipsVisible(true)
            } else {
                verifyEditItem.setTipsVisible(false)
            }
            verifyEditItem.setMaxLength(5)
            // Only the length of the code is checked here, so any 4 characters enable confirm; for
            // example, "12a4" does.
            if (RecordUtils.isValidPhone(phoneNumber) && RecordUtils.isValidPassword(password) && verificationCode.length == 4) {
                confirmButton.isEnabled = true
                confirmButton.background = context.getDrawable(R.drawable.blue_circle_shape)
            } else {
                confirmButton.isEnabled = false
                confirmButton.background = context.getDrawable(R.drawable.grey_circle_shape)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
    /**
     * Returns a new ForgotPasswordPresenter with this activity as its view.
     */
    override fun getPresenter(): Any {
        return ForgotPasswordPresenter(this)
    }

    /**
     * Handles a CommonResponseBean result. Errcode 0 opens LoginActivity, shows a success toast
     * and finishes; any other errcode shows the server's errmsg; any other result type shows a
     * generic request error.
     */
    override fun onLoadStarted(url: Any?) {
        if (url is CommonResponseBean) {
            if (url.errcode == 0) {
                val intent = Intent(this@ForgotPasswordActivity, LoginActivity::class.java).apply {
                    // The phone number is read from the field when the reply arrives, not taken
                    // from the request, and is passed under the "phoneNumber" extra that
                    // onViewReady also reads.
                    val inputPhoneNumberEdit = findViewById<EditItemView>(R.id.inputPhoneNumberEdit)
                    this.putExtra("phoneNumber", inputPhoneNumberEdit.getEditTextString())
                }
                startActivity(intent)
                ToastHelper.getInstance().showResToast(R.string.setSuccess)
                finish()
            } else {
                ToastHelper.getInstance().showToast(url.errmsg)
            }
        } else {
            ToastHelper.getInstance().showResToast(R.string.requestError)
        }
    }

    override fun onLoadFailed(url: Any?) {
        // Branches on the result's type. A CheckAccountResultBean reports whether the account
        // exists; a CommonResponseBean carries the send-code reply.
        if (url is CheckAccountResultBean) {
            if (url.errCode == 0) {
                // Status 1 gives a send-success toast. Any other status opens a dialog saying the
                // phone is not registered. A non-zero errCode produces no feedback.
                if (url.data.status == 1) {
                    ToastHelper.getInstance().showResToast(R.string.sendSuccess)
                } else {
                    val messageDialog = MessageDialog().apply {
                        this.setMessage(this@ForgotPasswordActivity.getString(R.string.phoneNotRegister))
                        this.setButtonText(this@ForgotPasswordActivity.getString(R.string.roger))
                    }
                    messageDialog.showDialog(this)
                }
            }
        } else if (url is CommonResponseBean) {
            when (url.errcode) {
                // Errcode 0 starts timeCounter. While it ticks, the watcher disables the send
                // button on each edit.
                0 -> {
                    ToastHelper.getInstance().showResToast(R.string.verifyCodeSuccess)
                    timeCounter.start()
                }
                1110 -> {
                    val messageDialog = MessageDialog().apply {
                        // If errorMap has no entry for 1110, the dialog gets a null message.
                        val message = if (ErrorCodes.errorMap.containsKey(1110)) {
                            this@ForgotPasswordActivity.getString(ErrorCodes.errorMap[1110]!!)
                        } else {
                            null
                        }
                        this.setMessage(message)
                        this.setButtonText(this@ForgotPasswordActivity.getString(R.string.roger))
                    }
                    messageDialog.showDialog(this)
                }
                else -> {
                    ToastHelper.getInstance().showToast(url.errmsg)
                }
            }
        } else {
            ToastHelper.getInstance().showResToast(R.string.requestError)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_forgot_password
    override fun onClick(v: View?) {
        // Dispatches by view id. A null view matches no branch.
        when (v?.id) {
            R.id.sendVerifyCodeBtn -> {
                val binding = viewBinding as EditPasswordBaseBinding
                val phoneNumber = binding.phoneNumberEdit.editTextString.toString()
                // The phone number is trimmed before the check, so surrounding spaces do not fail
                // validation.
                val processPhoneNumber = phoneNumber.trim()
                if (processPhoneNumber.isNotEmpty() && RecordUtils.isValidPhone(processPhoneNumber)) {
                    // Uses the presenter-backed callback, with CommonResponseBean as the result
                    // type.
                    sendVerifyCode(processPhoneNumber, DeviceErrorCallback(presenter as ForgotPasswordPresenter, CommonResponseBean::class.java))
                } else {
                    ToastHelper.getInstance().showResToast(R.string.tipsInputRightPhoneNumber)
                }
            }
            R.id.confirmButton -> {
                val inputPhoneNumberEdit = findViewById<EditItemView>(R.id.inputPhoneNumberEdit)
                val phoneNumber = inputPhoneNumberEdit.editTextString
                val password = findViewById<EditItemView>(R.id.inputPasswordEdit).editTextString
                val verifyCode = findViewById<EditItemView>(R.id.verifyEditText).editTextString
                // The checks run in order (phone, then password, then a non-empty code), so only
                // the first failure's toast is shown.
                when {
                    phoneNumber.isEmpty() || !RecordUtils.isValidPhone(phoneNumber) -> {
                        ToastHelper.getInstance().showResToast(R.string.tipsInputRightPhoneNumber)
                    }
                    password.isEmpty() || !RecordUtils.isValidPassword(password) -> {
                        ToastHelper.getInstance().showResToast(R.string.tipInputRightPassword)
                    }
                    verifyCode.isEmpty() -> {
                        ToastHelper.getInstance().showResToast(R.string.tipsInputVerifyNumber)
                    }
                    else -> {
                        // If there is no presenter, the tap does nothing.
                        val presenter = presenter as BaseFeedbackPresenter?
                        if (presenter != null) {
                            val callback = DeviceResponseCallback(presenter as ForgotPasswordPresenter, CommonResponseBean::class.java)
                            // POSTs to the path built by buildUrl, with phone, password and
                            // verifyCode as parameters. The reply goes to the callback built from
                            // the presenter.
                            val requestUrl = buildUrl("/recorder/member/findPassword")
                            val request = PostRequest<CommonResponseBean>(requestUrl)
                            request.params.put("phone", phoneNumber)
                            request.params.put("password", password)
                            request.params.put("verifyCode", verifyCode)
                            request.execute(callback)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows tips only when a field loses focus and never hides them; hiding is left to
     * InputWatcher on the next edit. This is needed because the watcher skips the invalid phone
     * and password tips while a field has focus, and it does not run on a focus change.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v) {
            findViewById<EditItemView>(R.id.inputPhoneNumberEdit).findViewById<EditText>(R.id.editTextValue) -> {
                if (!hasFocus) {
                    val inputPhoneNumberEdit = findViewById<EditItemView>(R.id.inputPhoneNumberEdit)
                    val phoneNumber = inputPhoneNumberEdit.editTextString
                    if (phoneNumber.isNotEmpty() && !RecordUtils.isValidPhone(phoneNumber)) {
                        findViewById<EditItemView>(R.id.inputPhoneNumberEdit).setTipsVisible(true)
                    }
                }
            }
            findViewById<EditItemView>(R.id.inputPasswordEdit).findViewById<EditText>(R.id.editTextValue) -> {
                if (!hasFocus) {
                    val inputPasswordEdit = findViewById<EditItemView>(R.id.inputPasswordEdit)
                    val password = inputPasswordEdit.editTextString
                    if (password.isNotEmpty() && !RecordUtils.isValidPassword(password)) {
                        findViewById<EditItemView>(R.id.inputPasswordEdit).setTipsVisible(true)
                    }
                }
            }
            findViewById<EditItemView>(R.id.verifyEditText).findViewById<EditText>(R.id.editTextValue) -> {
                if (!hasFocus) {
                    val verifyEditText = findViewById<EditItemView>(R.id.verifyEditText)
                    val verifyCode = verifyEditText.editTextString
                    // Unlike the watcher, which checks only the length, this uses
                    // isValidVerifyCode.
                    if (verifyCode.isNotEmpty() && !RecordUtils.isValidVerifyCode(verifyCode)) {
                        findViewById<EditItemView>(R.id.verifyEditText).setTipsVisible(true)
                    }
                }
            }
        }
    }

    override fun onViewReady() {
        findViewById<TitleView>(R.id.findBackPasswordTitleView).setLeftIcon(R.drawable.ic_back_24dp)
        findViewById<TitleView>(R.id.findBackPasswordTitleView).setLeftVisibility(View.VISIBLE)
        findViewById<TitleView>(R.id.findBackPasswordTitleView).setTitle(R.string.forgotPassword)
        findViewById<TitleView>(R.id.findBackPasswordTitleView).setOnTitleViewClickListener(this)
        findViewById<Button>(R.id.confirmButton).setOnClickListener(this)
        findViewById<Button>(R.id.sendVerifyCodeBtn).setOnClickListener((this))
        findViewById<EditItemView>(R.id.inputPhoneNumberEdit).setOnFocusListner(this)
        findViewById<EditItemView>(R.id.inputPasswordEdit).setOnFocusListner(this)
        findViewById<EditItemView>(R.id.verifyEditText).setOnFocusListner(this)

        // The field is filled in before the watchers are attached below, so this setText neither
        // validates nor enables buttons; both buttons stay disabled until the first edit.
        val phoneNumber = intent.getStringExtra("phoneNumber")
        findViewById<EditItemView>(R.id.inputPhoneNumberEdit).apply {
            findViewById<EditText>(R.id.editTextValue).setText(phoneNumber)
        }
        findViewById<Button>(R.id.sendVerifyCodeBtn).isEnabled = false
        findViewById<Button>(R.id.confirmButton).isEnabled = false
        findViewById<Button>(R.id.confirmButton).background = getDrawable(R.drawable.grey_circle_shape)
        // Must be created before InputWatcher, which keeps this instance.
        timeCounter = SendCodeTimer(this, findViewById<Button>(R.id.sendVerifyCodeBtn), false)
        val inputWatcher = InputWatcher(
            this,
            findViewById<EditItemView>(R.id.inputPhoneNumberEdit),
            findViewById<EditItemView>(R.id.inputPasswordEdit),
            findViewById<EditItemView>(R.id.verifyEditText),
            findViewById<Button>(R.id.sendVerifyCodeBtn),
            findViewById<Button>(R.id.confirmButton),
            timeCounter
        )
        // The same watcher instance is attached to all three fields.
        findViewById<EditItemView>(R.id.inputPhoneNumberEdit).binding.editText.addTextChangedListener(inputWatcher)
        findViewById<EditItemView>(R.id.inputPasswordEdit).binding.editText.addTextChangedListener(inputWatcher)
        findViewById<EditItemView>(R.id.verifyEditText).binding.editText.addTextChangedListener(inputWatcher)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards against onViewReady never having run, which would leave the lateinit field unset.
        if (::timeCounter.isInitialized) {
            timeCounter.cancel()
        }
    }
}
