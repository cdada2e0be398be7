/*
 * Runs the login screen: it checks phone and password input as the user types, posts the
 * credentials to the member login path, and sends the user on from the result. A nested
 * TextWatcher enables the login button and shows field tips, and onFocusChange adds tips when a
 * field loses focus with invalid text. onLoginResult maps a login result's error code to
 * navigation, a toast or a dialog. WeChat results come through a subscription to SyncEventBus that
 * lives from construction until onDestroy disposes it. A long press on the logo, the agreement
 * links, and the forgot-password and register buttons complete the screen.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.pen.util.SyncEventBus
import app.log.Logger
import app.member.http.buildUrl
import app.member.http.loginWithWeChat
import app.account.LoginCallback
import app.account.BaseSyncView
import app.account.SyncEventListener
import app.account.WechatLoginAction
import app.account.WechatLoginPresenter
import app.dialog.choice.bottom.MessageDialog
import app.export.RecordUtils
import app.export.ToastHelper

import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.LoginResultBean
import com.torsatec.recordpen.bean.WXMemberInfoResult
import com.torsatec.recordpen.ui.view.EditItemView
import com.torsatec.recordpen.ui.view.TitleView

import com.lzy.okgo.request.PostRequest

import io.reactivex.functions.Consumer

class LoginActivity : BaseActivity(), SyncEventListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Layout resource handed to the base class through getLayoutId.
     */
    private val layoutId: Int = R.layout.activity_login
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The activity is passed twice to WechatLoginPresenter. onClick later casts the presenter back
     * to WechatLoginPresenter, so this must keep returning that type or those casts throw
     * ClassCastException.
     */
    override fun createPresenter(): Any {
        return WechatLoginPresenter(this, this)
    }

    /**
     * Loading is dismissed first so it closes on every path. That includes a result of the wrong
     * type, which falls back to the generic requestError toast.
     */
    override fun onLoginResult(loginResult: Any?) {
        dismissLoading()
        if (loginResult !is LoginResultBean) {
            ToastHelper.getInstance().showResToast(R.string.requestError)
            return
        }

        // Only the listed codes give feedback; any other code, for example 1200, returns silently
        // with loading already dismissed. Code 0 clears the stack to MainActivity and finishes
        // this screen. 1101 and 1102 show a dialog with a single confirm button, while 1109 shows
        // only a toast.
        when (loginResult.errcode) {
            0 -> {
                ToastHelper.getInstance().showResToast(R.string.loginSuccess)
                RecordUtils.startActivityClearTop(this@LoginActivity, MainActivity::class.java)
                finish()
            }
            1101 -> {
                val dialog = MessageDialog()
                dialog.setMessage(getString(R.string.phoneNotRegister))
                dialog.setConfirmText(getString(R.string.roger))
                dialog.show(this)
            }
            1102 -> {
                val dialog = MessageDialog()
                dialog.setMessage(getString(R.string.passwordFailed))
                dialog.setConfirmText(getString(R.string.roger))
                dialog.show(this)
            }
            1109 -> {
                ToastHelper.getInstance().showResToast(R.string.err1109)
            }
        }

    }

    /**
     * Shared by both input fields. Whichever field changes, it re-reads both values, so the button
     * state always reflects the pair rather than only the field just edited. It keeps no state of
     * its own and acts only in afterTextChanged.
     */
    class LoginInputWatcher(val context: Context, val phoneEditItem: EditItemView, val passwordEditItem: EditItemView, val loginButton: Button) : TextWatcher{
        override fun afterTextChanged(editable: Editable?) {
            val phoneNumber = phoneEditItem.findViewById<EditText>(R.id.editTextValue).text.toString().trim()
            val password = passwordEditItem.findViewById<EditText>(R.id.editTextValue).text.toString().trim()

            //友好提示
            phoneEditItem.setTipsVisible(phoneNumber.length > 11 || !phoneEditItem.findViewById<EditText>(R.id.editTextValue).hasFocus() && !RecordUtils.isValidPhone(phoneNumber) && phoneNumber.isNotEmpty())
            // Each cap is one above its validity threshold (11 and 20), so the user can type one
            // extra character and see the tip instead of having input silently cut. A 12-digit
            // phone gives 12 > 11 and shows the tip. The caps are reapplied on every edit.
            phoneEditItem.setMaxLength(12)
            passwordEditItem.setMaxLength(21)
            // As in the phone line above, && binds tighter than ||. The tip shows if the value is
            // overlong, or if the field is unfocused, invalid and non-empty. A focused field
            // holding a short invalid value shows no tip, and an empty field never does.
            passwordEditItem.setTipsVisible(password.length > 20 || !passwordEditItem.findViewById<EditText>(R.id.editTextValue).hasFocus() && !RecordUtils.isValidPassword(password) && password.isNotEmpty())

            //登录按钮颜色和点击效果
            if (phoneNumber.isNotEmpty() && RecordUtils.isValidPhone(phoneNumber) && password.isNotEmpty() && RecordUtils.isValidPassword(password)) {
                loginButton.isEnabled = true
                loginButton.background = context.getDrawable(R.drawable.blue_circle_shape)
            } else {
                loginButton.isEnabled = false
                loginButton.background = context.getDrawable(R.drawable.grey_circle_shape)
            }
        }
        /**
         * Left empty; all work waits for afterTextChanged, when the edited text is final.
         */
        override fun beforeTextChanged(str: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
        }
        override fun onTextChanged(str: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
        }
    }

    /**
     * Login re-checks both fields even though the watcher only enables the button for valid input.
     * It marks the first failing field with its tip and stops before any request is built.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.loginButton -> {
                val phoneNumber = findViewById<EditItemView>(R.id.inputPhoneNumberEdit).getEditTextString().toString().trim()
                val password = findViewById<EditItemView>(R.id.inputPasswordEdit).getEditTextString().toString().trim()

                if (phoneNumber.isEmpty() || !RecordUtils.isValidPhone(phoneNumber)) {
                    findViewById<EditItemView>(R.id.inputPhoneNumberEdit).setTipsVisible(true)
                    return
                }
                if (password.isEmpty() || !RecordUtils.isValidPassword(password)) {
                    findViewById<EditItemView>(R.id.inputPasswordEdit).setTipsVisible(true)
                    return
                }
                // Loading is shown before the presenter check. The request posts phone and
                // password as parameters to the URL that buildUrl makes from the login path, and a
                // LoginCallback built from the presenter and LoginResultBean is passed to execute
                // to handle the response.
                showLoading(getString(R.string.loading), null)
                val loginPresenter = presenter as BaseSyncView?
                if (loginPresenter != null) {
                    val callback = LoginCallback(loginPresenter as WechatLoginPresenter, LoginResultBean::class.java)
                    val url = buildUrl("/recorder/member/login")
                    val request = PostRequest<LoginResultBean>(url)
                    request.params.put("phone", phoneNumber)
                    request.params.put("password", password)
                    request.execute(callback)
                }
            }
            // Starts WeChat login with a WechatLoginAction wrapping the presenter and returns; no
            // result is handled in this branch.
            R.id.weChatLogin -> {
                val loginPresenter = presenter as BaseSyncView?
                if (loginPresenter != null) {
                    loginWithWeChat(WechatLoginAction(loginPresenter as WechatLoginPresenter))
                }
            }
            // The current phone text, possibly empty, is sent under the same phoneNumber key that
            // onNewIntent reads.
            R.id.forgetPassword -> {
                val intent = Intent(this@LoginActivity, ForgotPasswordActivity::class.java)
                intent.putExtra("phoneNumber", findViewById<EditItemView>(R.id.inputPhoneNumberEdit).getEditTextString())
                startActivity(intent)
            }
            R.id.register -> {
                RecordUtils.startActivityClearTop(this@LoginActivity, RegisterActivity::class.java)
            }
        }
    }

    /**
     * The view is matched against the inner editTextValue of each EditItemView, because that inner
     * EditText is what gains and loses focus. Only losing focus with non-empty invalid text turns
     * a tip on. This never hides a tip; hiding waits for the next text change seen by
     * LoginInputWatcher.
     */
    override fun onFocusChange(view: View?, gainFocus: Boolean) {
        when(view) {
            findViewById<EditItemView>(R.id.inputPhoneNumberEdit).findViewById<EditText>(R.id.editTextValue) -> {
                if (!gainFocus) {
                    val phoneNumber = findViewById<EditItemView>(R.id.inputPhoneNumberEdit).getEditTextString()
                    if (phoneNumber.isNotEmpty() && !RecordUtils.isValidPhone(phoneNumber)) {
                        findViewById<EditItemView>(R.id.inputPhoneNumberEdit).setTipsVisible(true)
                    }
                }
            }
            findViewById<EditItemView>(R.id.inputPasswordEdit).findViewById<EditText>(R.id.editTextValue) -> {
                if (!gainFocus) {
                    val password = findViewById<EditItemView>(R.id.inputPasswordEdit).getEditTextString()
                    if (password.isNotEmpty() && !RecordUtils.isValidPassword(password)) {
                        findViewById<EditItemView>(R.id.inputPasswordEdit).setTipsVisible(true)
                    }
                }
            }
        }
    }

    /**
     * Time of the last ACTION_DOWN on the logo, in milliseconds from System.currentTimeMillis.
     */
    private var lastTouchTime = 0L
    override fun onViewReady() {
        findViewById<TitleView>(R.id.loginTitleView).setTitle(R.string.login)
        findViewById<AppCompatTextView>(R.id.forgetPassword).setOnClickListener(this)
        findViewById<Button>(R.id.loginButton).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.weChatLogin).setOnClickListener(this)

        // One watcher instance serves both fields, so an edit to either field updates both tips
        // and the button.
        val watcher = LoginInputWatcher(this@LoginActivity, findViewById(R.id.inputPhoneNumberEdit), findViewById(R.id.inputPasswordEdit), findViewById(R.id.loginButton))
        findViewById<EditItemView>(R.id.inputPhoneNumberEdit).binding.editText.addTextChangedListener(watcher)
        findViewById<EditItemView>(R.id.inputPhoneNumberEdit).setOnFocusListner(this)
        findViewById<EditItemView>(R.id.inputPasswordEdit).binding.editText.addTextChangedListener(watcher)
        findViewById<EditItemView>(R.id.inputPasswordEdit).setOnFocusListner(this)
        // The button starts greyed and disabled until the watcher sees valid input in both fields.
        findViewById<Button>(R.id.loginButton).background = getDrawable(R.drawable.grey_circle_shape)
        findViewById<Button>(R.id.loginButton).isEnabled = false

        // Holding the logo for at least developerTapIntervalMs opens the developer page
        findViewById<ImageView>(R.id.loginLogoImage).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastTouchTime = System.currentTimeMillis()
                    }

                    MotionEvent.ACTION_UP -> {
                        if ((System.currentTimeMillis() - lastTouchTime) >= developerTapIntervalMs) {
                            Logger.info(tag, "Login TouchTime To DeveloperPage")
                            RecordUtils.startActivityClearTop(this@LoginActivity, DeveloperActivity::class.java)
                        }
                    }
                }
                // Returning true claims the whole gesture, so ACTION_UP reaches this listener. For
                // example, down at 1000 ms and up at 9500 ms gives 8500 ≥ 8000 and opens
                // DeveloperActivity. An up at 5000 ms gives 4000 and does nothing. Other actions,
                // such as move or cancel, are ignored.
                return true
            }
        })
        val userProtocol = getString(R.string.userProtocol)
        val userProtocolSpan = SpannableString(userProtocol)
        // Each span covers its whole string with exclusive bounds, so text appended beside it does
        // not become clickable.
        userProtocolSpan.setSpan(userProtocolClick, 0, userProtocolSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyPolicy = getString(R.string.privacyPolicy)
        val privacyPolicySpan = SpannableString(privacyPolicy)
        privacyPolicySpan.setSpan(privacyPolicyClick, 0, privacyPolicySpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The spans are appended after any text userAgreementTip already holds, joined by the
        // 'and' string. LinkMovementMethod is needed, or taps on the ClickableSpans do nothing.
        findViewById<TextView>(R.id.userAgreementTip).append(userProtocolSpan)
        findViewById<TextView>(R.id.userAgreementTip).append(getString(R.string.and))
        findViewById<TextView>(R.id.userAgreementTip).append(privacyPolicySpan)
        findViewById<TextView>(R.id.userAgreementTip).movementMethod = LinkMovementMethod.getInstance()
    }
    /**
     * Opens the user protocol page in WebActivity, titled with the same string used as the link
     * text.
     */
    private val userProtocolClick = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebActivity.launch(this@LoginActivity, getString(R.string.userProtocol), "https://cms.recorder.example:8080/download/resource/recorder/userprotocol.htm")
        }
    }
    /**
     * Opens the privacy policy page the same way, titled with its link text.
     */
    private val privacyPolicyClick = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebActivity.launch(this@LoginActivity, getString(R.string.privacyPolicy), "https://cms.recorder.example:8080/download/resource/recorder/privacypolicy.htm")
        }
    }

    /**
     * Reads a phoneNumber extra when the activity receives a new intent. A missing or empty extra
     * leaves the current phone text untouched, but the password is cleared on every new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val phoneNumber = intent?.getStringExtra("phoneNumber")
        //设置电话号码
        if (!phoneNumber.isNullOrEmpty()) {
            findViewById<EditItemView>(R.id.inputPhoneNumberEdit).findViewById<EditText>(R.id.editTextValue).setText(phoneNumber)
        }

        //清空密码
        findViewById<EditItemView>(R.id.inputPasswordEdit).findViewById<EditText>(R.id.editTextValue).setText("")
    }

    /**
     * Ends the bus subscription that was opened at construction, so its consumer stops starting
     * activities from this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        weChatResultSubscription.dispose()
    }

    /**
     * Minimum hold time for the logo gesture, 8000 ms (8 seconds). As a property it is set at
     * construction, before any touch can read it.
     */
    private val developerTapIntervalMs: Long = 8000

    /**
     * Subscribed when the activity object is constructed, not in onViewReady. Every event on the
     * bus subject passes through accept, and only WXMemberInfoResult is acted on.
     */
    private val weChatResultSubscription = SyncEventBus.INSTANCE.subject.subscribe(object : Consumer<Any> {
        override fun accept(data: Any) {
            if(data is WXMemberInfoResult){
                if(data.errcode==0){
                    // errcode 0 with status 1 goes to MainActivity and finishes this screen.
                    // errcode 0 with any other status opens WeChatLoginActivity and leaves this
                    // screen in place.
                    if(data.data.status==1){
                        RecordUtils.startActivityClearTop(this@LoginActivity, MainActivity::class.java)
                        finish()
                    }else if(data.errcode==0){
                        RecordUtils.startActivityClearTop(this@LoginActivity,WeChatLoginActivity::class.java)
                    }else{
                        Logger.error("Never should come here!! FIX THIS BUG")
                    }
                }else{
                    // A nonzero errcode logs errmsg and reopens LoginActivity through
                    // startActivityClearTop.
                    Logger.error(data.errmsg.toString())
                    RecordUtils.startActivityClearTop(this@LoginActivity, LoginActivity::class.java)
                }
            }
        }
    })
}
