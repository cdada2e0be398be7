/*
 * Runs the sign-up screen: it ties the phone, password, confirm-password and verify-code fields to
 * live validation, and sends two POST requests with the account presenter. Tapping the send-code
 * button posts the trimmed phone number to the member-exist path. Tapping register posts the
 * phone, the password, the phone again as the name, and the code. Replies come back through the
 * LoginView callbacks, which start the resend timer, show message dialogs or open the login
 * screen. onViewReady must run before any click or reply is handled, because it sets mContext and
 * timeCounter, which the spans, the watcher and showLoginResult read.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.member.http.buildUrl
import app.account.AccountPresenter
import app.account.CheckAccountCallback
import app.account.RegisterCallback
import app.account.LoginPresenter
import app.account.LoginView
import app.dialog.choice.bottom.MessageDialog
import app.export.RecordUtils
import app.export.SendCodeTimer
import app.export.ToastHelper
import com.lzy.okgo.request.PostRequest
import com.torsatec.record.pen.R
import com.torsatec.recordpen.R as RecordPenR
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CheckAccountResultBean
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.ui.view.EditItemView
import com.torsatec.recordpen.ui.view.TitleView

class RegisterActivity : BaseActivity(), LoginView, TitleView.OnTitleViewClickListener, View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * A single instance is shared by all four edit texts. Any keystroke in any field therefore
     * re-checks the phone, password and code fields and recomputes both buttons from scratch. It
     * knows which field is which from its constructor arguments. The confirm-password field is
     * attached but never read here, so a mismatch only shows up when register is clicked.
     */
    class SmsInputWatcher(
            private val context: Context,
            private val phoneEditItem: EditItemView,
            private val passwordEditItem: EditItemView,
            private val verifyEditItem: EditItemView,
            private val smsButton: Button,
            private val registerButton: Button,
            private val timeCounter: SendCodeTimer) : TextWatcher {

        /**
         * Both flags are overwritten on every afterTextChanged call and read only within it.
         */
        private var phoneError: Boolean = false
        private var passwordError: Boolean = false

        /**
         * The Editable passed in is ignored; every value is read back from the fields themselves.
         */
        override fun afterTextChanged(s: Editable?) {
            phoneEditItem.let {
                val phoneNumber = it.editTextString

                passwordEditItem.let { pe ->
                    val password = pe.editTextString

                    // validate verify
                    verifyEditItem.let { ve ->
                        val verifyCode = ve.editTextString

                        // show phone tips
                        phoneError = phoneEditItem.findViewById<EditText>(RecordPenR.id.editTextValue).hasFocus() == false &&
                                RecordUtils.isValidPhone(phoneNumber) == false &&
                                phoneNumber.isNotEmpty()

                        // The tip shows only once focus has left a non-empty phone field that
                        // fails isValidPhone, so a number is not flagged while it is being typed.
                        // A length over 11 is flagged even while the field still has focus.
                        // Example: typing a twelfth digit sets phoneError at once.
                        if (phoneNumber.length > 11) {
                            phoneError = true
                        }

                        phoneEditItem.setTipsVisible(phoneError)
                        // The cap of 12 rather than 11 lets one extra character in, so the length
                        // check above can flag it instead of the keystroke being dropped.
                        phoneEditItem.setMaxLength(12)

                        // password
                        passwordError = passwordEditItem.findViewById<EditText>(RecordPenR.id.editTextValue).hasFocus() == false &&
                                RecordUtils.isValidPassword(password) == false &&
                                password.isNotEmpty()

                        // Same rule as the phone: a non-empty invalid password is flagged once it
                        // loses focus, and more than 20 characters is flagged at once.
                        if (password.length > 20) {
                            passwordError = true
                        }

                        // show password tips
                        passwordEditItem.setTipsVisible(passwordError)
                        // The cap of 21 admits exactly one overflow character for the check above
                        // to catch.
                        passwordEditItem.setMaxLength(21)

                        // verify
                        var verifyError = verifyCode.length > 4
                        // The verify tip depends only on length: more than 4 characters shows it,
                        // regardless of focus or isValidVerifyCode. The cap of 5 admits exactly
                        // one overflow character.
                        verifyEditItem.setTipsVisible(verifyError)
                        verifyEditItem.setMaxLength(5)

                        if (verifyCode.isNotEmpty()) {
                            verifyCode.length
                        }

                        // button
                        val btnEnabled: Boolean
                        // Reused for both buttons; each branch below assigns it before it is
                        // applied.
                        var backgroundDrawable: Drawable?

                        // send sms
                        btnEnabled = RecordUtils.isValidPhone(phoneNumber) && RecordUtils.isValidPassword(password)

                        // Send-code is enabled only when phone and password are both valid and the
                        // resend timer is not counting, so typing during the countdown cannot
                        // re-enable it early. Example: valid phone and password while the timer
                        // ticks give a grey, disabled button.
                        if (btnEnabled && timeCounter.isTicking == false) {
                            smsButton.isEnabled = true
                            backgroundDrawable = context.getDrawable(R.drawable.blue_circle_shape)
                        } else {
                            smsButton.isEnabled = false
                            backgroundDrawable = context.getDrawable(R.drawable.grey_circle_shape)
                        }

                        smsButton.background = backgroundDrawable

                        // register
                        if (RecordUtils.isValidPhone(phoneNumber) &&
                                RecordUtils.isValidPassword(password) &&
                                RecordUtils.isValidVerifyCode(verifyCode)) {
                            // Register needs phone, password and verify code all valid. Confirm
                            // password is not compared here.
                            registerButton.isEnabled = true
                            backgroundDrawable = context.getDrawable(R.drawable.blue_circle_shape)
                        } else {
                            registerButton.isEnabled = false
                            backgroundDrawable = context.getDrawable(R.drawable.grey_circle_shape)
                        }

                        registerButton.background = backgroundDrawable
                    }
                }
            }
        }

        /**
         * Only afterTextChanged does work. These two overrides are required by TextWatcher and are
         * left empty.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Returns a new AccountPresenter bound to this view. The click handlers cast the stored
     * presenter to LoginPresenter and then to AccountPresenter, so the returned object must
     * satisfy both casts.
     */
    override fun getPresenter(): Any {
        return AccountPresenter(this)
    }

    /**
     * Handles the send-code reply. errcode 0 shows a success toast and starts the countdown on the
     * send-code button. 1110 shows the err1110 dialog and disables and greys the send button. 1104
     * only shows the err1104 dialog. Any other code gives the generic request-error toast.
     */
    override fun showLoginResult(result: CommonResponseBean) {
        when (result.errcode) {
            // send success
            0 -> {
                ToastHelper.getInstance().showResToast(R.string.sendSuccess)
                // start timer
                timeCounter.start()
            }
            1110 -> {
                var dialog = MessageDialog()
                dialog.setMessage(getString(R.string.err1110))
                dialog.setButtonText(getString(R.string.roger))
                dialog.show(this)
                // This disabled state lasts only until the next text change. SmsInputWatcher
                // re-enables the button whenever phone and password are valid and the timer is
                // idle.
                findViewById<Button>(RecordPenR.id.sendVerifyCodeBtn).isEnabled = false
                findViewById<Button>(RecordPenR.id.sendVerifyCodeBtn).background = getDrawable(R.drawable.grey_circle_shape)
            }
            1104 -> {
                var dialog = MessageDialog()
                dialog.setMessage(getString(R.string.err1104))
                dialog.setButtonText(getString(R.string.roger))
                dialog.show(this)
            }
            else -> {
                ToastHelper.getInstance().showResToast(R.string.requestError)
            }
        }
    }

    /**
     * A dialog appears only for a CheckAccountResultBean whose errCode is 0 and whose data.status
     * is non-zero. A non-zero errCode produces nothing. Any other result type, including null,
     * gives the request-error toast.
     */
    override fun onCheckAccountResult(result: Any?) {
        if (result is CheckAccountResultBean) {
            // success
            if (result.errCode == 0) {
                if (result.data.status != 0) { // account exist
                    var dialog = MessageDialog()
                    dialog.setMessage(getString(R.string.accountExist))
                    dialog.setButtonText(getString(R.string.roger))
                    dialog.show(this)
                }
            }
        } else {
            // request error
            ToastHelper.getInstance().showResToast(R.string.requestError)
        }
    }

    /**
     * On errcode 0 it opens LoginActivity with the phone text under the extra key "phoneNumber",
     * shows a success toast and finishes, so going back does not return to this screen. 1105 shows
     * a fixed string, and 1100 shows the server's errmsg. Other codes, and any result that is not
     * a CommonResponseBean (including null), give the request-error toast.
     */
    override fun onRegisterResult(result: Any?) {
        if (result is CommonResponseBean) {
            when (result.errcode) {
                // register success
                0 -> {
                    val intent = Intent(this, LoginActivity::class.java)
                    // The phone is read from the field when the reply arrives, untrimmed. It
                    // reflects any edit made while the request was in flight rather than the value
                    // that was sent.
                    intent.putExtra("phoneNumber", findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).editTextString)
                    startActivity(intent)
                    ToastHelper.getInstance().showResToast(R.string.registerSuccess)
                    finish()
                }
                1105 -> {
                    var dialog = MessageDialog()
                    dialog.setMessage(getString(R.string.err1105))
                    dialog.setButtonText(getString(R.string.roger))
                    dialog.show(this)
                }
                1100 -> {
                    var dialog = MessageDialog()

                    dialog.setMessage(result.errmsg)
                    dialog.setButtonText(getString(R.string.roger))
                    dialog.show(this)
                }
                else -> {
                    ToastHelper.getInstance().showResToast(R.string.requestError)
                }
            }
        } else {
            // request error
            ToastHelper.getInstance().showResToast(R.string.requestError)
        }
    }

    /**
     * Layouts, strings and drawables come from the record.pen R class. View ids come from the
     * aliased RecordPenR.
     */
    private val layoutId = R.layout.activity_register

    /**
     * Assigned in onViewReady before the spans are attached to the tips text, so a span click
     * always finds it set.
     */
    private lateinit var mContext: Context

    // protocols
    private val userProtocolSpan: ClickableSpan = object : ClickableSpan() {
        // Opens the user protocol page in WebActivity, titled with the same string the span
        // covers.
        override fun onClick(widget: View) {
            WebActivity.launch(mContext, getString(R.string.userProtocol), "https://cms.example:8080/download/resource/recorder/userprotocol.htm")
        }
    }

    private val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
        // Opens the privacy policy page in WebActivity, titled with the same string the span
        // covers.
        override fun onClick(widget: View) {
            WebActivity.launch(mContext, getString(R.string.privacyPolicy), "https://cms.example:8080/download/resource/recorder/privacypolicy.htm")
        }
    }

    // timer
    private lateinit var timeCounter: SendCodeTimer;

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * One listener serves both buttons; v is compared against a fresh findViewById lookup of each.
     * The send-code path posts only the trimmed phone to the member-exist path. Its reply is
     * handled by CheckAccountCallback together with the presenter.
     */
    override fun onClick(v: View) {
        // check for verify code button
        val verifyCodeButtonClick = (v == findViewById<Button>(RecordPenR.id.sendVerifyCodeBtn))
        val registerButtonClick = (v == findViewById<Button>(RecordPenR.id.registerButton))

        if (verifyCodeButtonClick) {
            val phoneNumber = findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).editTextString.toString().trim()

            // check phone valid
            if (phoneNumber.isEmpty() == false && RecordUtils.isValidPhone(phoneNumber)) {
                (presenter as LoginPresenter?)?.let {

                    // If the presenter is null, nothing is sent and no message appears. The cast
                    // to AccountPresenter is what CheckAccountCallback takes.
                    val url = buildUrl("/recorder/member/exist")

                    val request = PostRequest<String>(url)
                    request.params.put("phone", phoneNumber)
                    request.execute(CheckAccountCallback(it as AccountPresenter, phoneNumber))
                }
            } else {
                ToastHelper.getInstance().showResToast(R.string.tipsInputRightPhoneNumber)
            }
        } else if (registerButtonClick) {
            // check phone valid
            val phoneNumber = findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).editTextString.toString().trim()

            // check password valid
            val password = findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).editTextString.toString().trim()

            // check confirm password matches
            val confirmPassword = findViewById<EditItemView>(RecordPenR.id.confirmPasswordEdit).editTextString.toString().trim()

            // check verify code valid
            val verifyCode = findViewById<EditItemView>(RecordPenR.id.verifyEditText).findViewById<EditText>(RecordPenR.id.editTextValue).text.toString().trim()

            // The checks run in this order and stop at the first failure, so only one toast shows:
            // phone, password validity, confirm match, then a non-empty code. Here the code is
            // only checked for emptiness. All values are trimmed, so a password with surrounding
            // spaces is compared and sent without them.
            if (phoneNumber.isNotEmpty() == false || RecordUtils.isValidPhone(phoneNumber) == false) {
                ToastHelper.getInstance().showResToast(R.string.tipsInputRightPhoneNumber)
            } else if (RecordUtils.isValidPassword(password) == false) {
                ToastHelper.getInstance().showResToast(R.string.tipsChangePassword)
            } else if (password != confirmPassword) {
                ToastHelper.getInstance().showResToast(R.string.tipsPasswordNotSame)
            } else if (verifyCode.isEmpty()) {
                ToastHelper.getInstance().showResToast(R.string.tipsInputVerifyNumber)
            } else {
                (presenter as LoginPresenter?)?.let {

                    // As with send-code, a null presenter means the request is silently skipped.
                    val url = buildUrl("/recorder/member/register")

                    val request = PostRequest<String>(url)
                    request.params.put("phone", phoneNumber)
                    request.params.put("password", password)
                    // The account name is set to the phone number.
                    request.params.put("name", phoneNumber)
                    request.params.put("verifyCode", verifyCode)
                    request.execute(RegisterCallback(it as AccountPresenter))
                }
            }
        }
    }

    /**
     * Each field's inner EditText is matched by looking it up again; only the three fields
     * registered in onViewReady report here. Losing focus on a non-empty invalid field turns its
     * tip on but never off. Clearing is left to the watcher or to another field's gain-focus
     * branch.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // phone
        if (v == findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).findViewById<EditText>(RecordPenR.id.editTextValue)) {
            if (hasFocus == false) {
                val phoneNumber = findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).editTextString

                if (phoneNumber.isNotEmpty()) {
                    if (RecordUtils.isValidPhone(phoneNumber) == false) {
                        findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).setTipsVisible(true)
                    }
                }
            } else {
                // get password
                val password = findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).editTextString
                // get verify code
                val verifyCode = findViewById<EditItemView>(RecordPenR.id.verifyEditText).editTextString

                // An empty password counts as valid, so an untouched field shows no tip. A
                // non-empty value failing isValidPassword shows it. Gaining phone focus thus can
                // both show and hide the password tip.
                var passwordValid = true

                // show password tips
                if (password.isNotEmpty()) {
                    if (RecordUtils.isValidPassword(password) == false) {
                        passwordValid = false
                    } else {
                        passwordValid = true
                    }

                } else {
                    passwordValid = true
                }

                findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).setTipsVisible(passwordValid == false)
                // The verify tip is shown only for a non-empty code that fails isValidVerifyCode,
                // and hidden otherwise.
                findViewById<EditItemView>(RecordPenR.id.verifyEditText).setTipsVisible(verifyCode.isNotEmpty() && RecordUtils.isValidVerifyCode(verifyCode) == false)
            }
        } else if (v == findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).findViewById<EditText>(RecordPenR.id.editTextValue)) {
            // The password field only reacts to losing focus; gaining focus leaves every tip as it
            // is.
            if (hasFocus == false) {
                val password = findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).editTextString

                if (password.isNotEmpty()) {
                    if (RecordUtils.isValidPassword(password) == false) {
                        findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).setTipsVisible(true)
                    }
                }
            }
        } else if (v == findViewById<EditItemView>(RecordPenR.id.verifyEditText).findViewById<EditText>(RecordPenR.id.editTextValue)) {
            // On losing focus, a non-empty invalid code shows its tip.
            if (hasFocus == false) {
                val verifyCode = findViewById<EditItemView>(RecordPenR.id.verifyEditText).editTextString

                if (verifyCode.isNotEmpty()) {
                    if (RecordUtils.isValidVerifyCode(verifyCode) == false) {
                        findViewById<EditItemView>(RecordPenR.id.verifyEditText).setTipsVisible(true)
                    }
                }
            } else {
                // get phone number
                val phoneNumber = findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).editTextString
                // get password
                val password = findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).editTextString

                // When the verify field gains focus, the phone and password tips are recomputed
                // both ways: shown only for a non-empty invalid value.
                findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).setTipsVisible(phoneNumber.isNotEmpty() && RecordUtils.isValidPhone(phoneNumber) == false)
                findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).setTipsVisible(password.isNotEmpty() && RecordUtils.isValidPassword(password) == false)
            }
        }
    }

    /**
     * Sets up the screen in the order the rest depends on. Listeners are added first, then
     * mContext, then the timer, which must exist before the watcher is given it. Both buttons
     * start disabled, so nothing can be sent before the first text change.
     */
    override fun onViewReady() {
        findViewById<TitleView>(RecordPenR.id.registerTitleView).let {
            it.setTitle(R.string.titleRegister)
            it.setLeftIcon(R.drawable.ic_back_24dp)
            it.setLeftVisibility(View.VISIBLE)
            it.setOnTitleViewClickListener(this)
        }

        findViewById<Button>(RecordPenR.id.sendVerifyCodeBtn).setOnClickListener(this)

        findViewById<Button>(RecordPenR.id.registerButton).setOnClickListener(this)

        // set focus listener
        findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).setOnFocusListner(this)

        // set password listener
        findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).setOnFocusListner(this)

        // set verify listener
        findViewById<EditItemView>(RecordPenR.id.verifyEditText).setOnFocusListner(this)

        // Set before the spans below can be clicked.
        mContext = this

        // timer
        timeCounter = SendCodeTimer(this, findViewById<Button>(RecordPenR.id.sendVerifyCodeBtn), false)

        // Each link string is wrapped in a span covering its full length. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text appended after it from joining the span.
        val userProtocol = getString(R.string.userProtocol)
        val userProtocolSpannableString: SpannableString = SpannableString(userProtocol)

        userProtocolSpannableString.setSpan(userProtocolSpan, 0, userProtocolSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyPolicy = getString(R.string.privacyPolicy)
        val privacyPolicySpannableString: SpannableString = SpannableString(privacyPolicy)

        privacyPolicySpannableString.setSpan(privacyPolicySpan, 0, privacyPolicySpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // setText resets the text, and the later pieces are appended so their spans are kept. The
        // order is: intro, protocol link, conjunction, privacy link.
        findViewById<TextView>(RecordPenR.id.registerTips).setText(R.string.registerPolicyTips)
        findViewById<TextView>(RecordPenR.id.registerTips).append(userProtocolSpannableString)
        findViewById<TextView>(RecordPenR.id.registerTips).append(getString(R.string.and))
        findViewById<TextView>(RecordPenR.id.registerTips).append(privacyPolicySpannableString)

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        findViewById<TextView>(RecordPenR.id.registerTips).movementMethod = LinkMovementMethod.getInstance()

        // sms button style
        findViewById<Button>(RecordPenR.id.sendVerifyCodeBtn).isEnabled = false
        // Only the register button gets the grey background here; the send-code button keeps its
        // layout background until the watcher or a reply sets one.
        findViewById<Button>(RecordPenR.id.registerButton).isEnabled = false
        findViewById<Button>(RecordPenR.id.registerButton).background = getDrawable(R.drawable.grey_circle_shape)

        // input watcher
        val phoneNumber = findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit)
        // These are the same views the watcher receives. Confirm-password is not among them,
        // although its EditText is given the watcher below.
        val password = findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit)
        val verifyCode = findViewById<EditItemView>(RecordPenR.id.verifyEditText)

        val smsButton = findViewById<Button>(RecordPenR.id.sendVerifyCodeBtn)
        val registerButton = findViewById<Button>(RecordPenR.id.registerButton)

        val inputWatcher: SmsInputWatcher = SmsInputWatcher(
                this,
                phoneNumber,
                password,
                verifyCode,
                smsButton,
                registerButton,
                timeCounter
        )

        // The same watcher is added to all four EditTexts, confirm-password included, so typing in
        // any of them refreshes both buttons.
        findViewById<EditItemView>(RecordPenR.id.inputPhoneNumberEdit).binding.editText.addTextChangedListener(inputWatcher)
        findViewById<EditItemView>(RecordPenR.id.inputPasswordEdit).binding.editText.addTextChangedListener(inputWatcher)
        findViewById<EditItemView>(RecordPenR.id.confirmPasswordEdit).binding.editText.addTextChangedListener(inputWatcher)
        findViewById<EditItemView>(RecordPenR.id.verifyEditText).binding.editText.addTextChangedListener(inputWatcher)
    }

    /**
     * The timer is cancelled only if onViewReady ran. The isInitialized check avoids the lateinit
     * exception when the activity is destroyed before then.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::timeCounter.isInitialized) {
            timeCounter.cancel()
        }
    }
}
