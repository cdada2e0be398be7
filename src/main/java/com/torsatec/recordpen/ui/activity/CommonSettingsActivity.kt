/*
 * Builds a settings screen covering font size, cache size and clearing, a record-address toggle,
 * agreement links, logout, account deletion and a hidden developer entry. onViewReady reads stored
 * values from ConfigManager and PenConfig to set the first view state, and registers this activity
 * as the click and checked listener. onClick then picks a branch by comparing the clicked view
 * with each looked-up view. The cache size is computed off the main thread and computed again in
 * onCacheCleared. Logout and deletion both go through a ConfirmDialog whose ConfirmDialogListener
 * picks its action by an integer type.
 */
package com.torsatec.recordpen.ui.activity

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.account.CacheClearRunnable
import app.account.CacheClearView
import app.account.CacheSizeCalculator
import app.account.ContextBasePresenter
import app.account.LogoutCallback
import app.account.LogoutSuccessCallback
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.dialog.choice.bottom.MessageDialog
import app.member.http.buildUrl
import app.export.RecordUtils
import app.device.status.TntAgent
import app.ble.agent.BleAgent2
import app.log.Logger
import app.stt.online.FileSttOnline
import app.stats.CloseRecordLocationTask
import app.pen.util.getApp
import app.log.LogBuilder
import app.pen.util.ConfigManager
import app.pen.util.NetClient
import app.pen.util.PenConfig
import app.pen.util.ThreadUtil

import com.lzy.okgo.request.PostRequest

import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.UserConfig
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.ui.view.SimpleItemView
import com.torsatec.recordpen.ui.view.TitleView

import app.util.AppUtils

/**
 * 通用设置页面
 */
class CommonSettingsActivity : BaseActivity(), CacheClearView, View.OnClickListener,
    SimpleItemView.OnCheckedChangeListener {
    /**
     * Minimum press length in milliseconds (8 * 1000 = 8000) that a touch on the title text must
     * last before ACTION_UP opens DeveloperActivity.
     */
    val TOUCH_TIMEOUT: Long = 8 * 1000
    /**
     * Assigned to this activity in onViewReady and read by both ClickableSpan objects, so a span
     * tap before that assignment would throw UninitializedPropertyAccessException.
     */
    lateinit var mContext:Context
    /**
     * Time of the last ACTION_DOWN on the title text, compared against the time of the matching
     * ACTION_UP.
     */
    var lastTouchTime: Long = 0L
    override fun getLayoutId(): Int = R.layout.activity_common_settings

    override fun onViewReady() {
        findViewById<TitleView>(R.id.commonSettingsTitleview).setTitle(R.string.normalSettings)
        findViewById<TitleView>(R.id.commonSettingsTitleview).setLeftIcon(R.drawable.ic_back_24dp)
        findViewById<TitleView>(R.id.commonSettingsTitleview).setLeftVisibility(View.VISIBLE)
        findViewById<TitleView>(R.id.commonSettingsTitleview).setOnTitleViewClickListener(this)
        findViewById<TextView>(R.id.bigSize).setOnClickListener(this)
        findViewById<TextView>(R.id.middleSize).setOnClickListener(this)
        findViewById<TextView>(R.id.smallSize).setOnClickListener(this)
        // The stored size key picks which of the three circles gets the blue background. Any value
        // other than "big", "mid" or "small" matches no branch and leaves the backgrounds from the
        // layout.
        val size = ConfigManager.getInstance().fontSize
        when(size){
            "big"->{
                findViewById<TextView>(R.id.bigSize).setBackgroundResource(R.drawable.blue_circle_shape)
                findViewById<TextView>(R.id.middleSize).setBackgroundResource(R.drawable.grey_circle_shape)
                findViewById<TextView>(R.id.smallSize).setBackgroundResource(R.drawable.grey_circle_shape)
            }
            "mid"->{
                findViewById<TextView>(R.id.bigSize).setBackgroundResource(R.drawable.grey_circle_shape)
                findViewById<TextView>(R.id.middleSize).setBackgroundResource(R.drawable.blue_circle_shape)
                findViewById<TextView>(R.id.smallSize).setBackgroundResource(R.drawable.grey_circle_shape)
            }
            "small"->{
                findViewById<TextView>(R.id.bigSize).setBackgroundResource(R.drawable.grey_circle_shape)
                findViewById<TextView>(R.id.middleSize).setBackgroundResource(R.drawable.grey_circle_shape)
                findViewById<TextView>(R.id.smallSize).setBackgroundResource(R.drawable.blue_circle_shape)
            }
        }

        mContext = this
        //清理缓存
        findViewById<SimpleItemView>(R.id.cleanCache).setTitle(R.string.cleanCache)
        // Starts the size calculation on a background thread, with this activity passed in as the
        // cache view, and then sets the "0KB" detail on the next line.
        ThreadUtil.runAsynchronously(CacheSizeCalculator(this))
        findViewById<SimpleItemView>(R.id.cleanCache).setDetail("0KB", true)
        findViewById<SimpleItemView>(R.id.cleanCache).setOnClickListener(this)

        //地址显示
        findViewById<SimpleItemView>(R.id.showAddressInfo).binding.toggleSwitchButton.visibility = View.VISIBLE
        // Hides the content text so this row shows only its title and switch.
        findViewById<SimpleItemView>(R.id.showAddressInfo).binding.tvContent.visibility = View.GONE
        findViewById<SimpleItemView>(R.id.showAddressInfo).setTitle(R.string.showAddressInfo)
        findViewById<SimpleItemView>(R.id.showAddressInfo).setOnCheckedChanged(this)
        // The switch starts from the stored ConfigManager flag, and onCheckedChanged writes the
        // matching UserConfig entry.
        findViewById<SimpleItemView>(R.id.showAddressInfo).binding.toggleSwitchButton.isChecked = ConfigManager.getInstance().isShowRecordAddressInfo

        //关于
        findViewById<SimpleItemView>(R.id.about).setTitle(R.string.about)
        findViewById<SimpleItemView>(R.id.about).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.about).setOnClickListener(this)

        findViewById<TextView>(R.id.logout).setOnClickListener(this)

        //注册同意的协议
        val userProtocol = SpannableString(getString(R.string.userProtocol))
        // The span runs from 0 to the full length, so the whole string is tappable.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        userProtocol.setSpan(userProtocolSpan, 0, userProtocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacyPolicy = SpannableString(getString(R.string.privacyPolicy))
        privacyPolicy.setSpan(privacyPolicySpan, 0, privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Cleared first so the text is exactly the two links separated by two spaces.
        findViewById<TextView>(R.id.registerTips).text = ""
        findViewById<TextView>(R.id.registerTips).append(userProtocol)
        findViewById<TextView>(R.id.registerTips).append("  ")
        findViewById<TextView>(R.id.registerTips).append(privacyPolicy)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.registerTips).movementMethod = LinkMovementMethod.getInstance()

        //注销账户
        findViewById<TextView>(R.id.delete_user).visibility =
            if (PenConfig.requireInstance().getAsBoolean("delete_user_switch", false)) View.VISIBLE else View.GONE
        // The listener is set even when the "delete_user_switch" flag, which defaults to false,
        // leaves the row GONE.
        findViewById<TextView>(R.id.delete_user).setOnClickListener(this)

        //开发者入口
        findViewById<RelativeLayout>(R.id.developerPage).visibility = if (PenConfig.requireInstance().getAsBoolean("develop_page_opened", false)) View.VISIBLE else View.GONE
        // Hidden unless "develop_page_opened" is true. Holding the title text still reaches
        // DeveloperActivity either way.
        findViewById<SimpleItemView>(R.id.developerPage).setTitle("开发者菜单")
        findViewById<SimpleItemView>(R.id.developerPage).setOnClickListener(this)
        findViewById<SimpleItemView>(R.id.developerPage).setDetail("", true)
        //版本
        findViewById<TextView>(R.id.appVersionNameTV).text = getString(R.string.versionNameForm, "1.83.200327.0")

        //长按标题进入开发者页面
        findViewById<TitleView>(R.id.commonSettingsTitleview).getTitleView().setOnTouchListener { _, event ->
            when (event.action){
                MotionEvent.ACTION_DOWN -> {
                    // Only ACTION_DOWN and ACTION_UP are handled. An ACTION_CANCEL or a move
                    // leaves this timestamp as it is.
                    lastTouchTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_UP -> {
                    val currentTime = System.currentTimeMillis()
                    // Example: a down at 1000 and an up at 9500 give 8500 ≥ 8000, so the page
                    // opens. An up at 8999 gives 7999, and nothing happens.
                    if (currentTime - lastTouchTime >= TOUCH_TIMEOUT) {
                        Logger.info(tag, "Setting TouchTime To DeveloperPage")
                        RecordUtils.startActivityClearTop(this@CommonSettingsActivity, DeveloperActivity::class.java)
                    }
                }
            }
            // Returning true consumes every touch event on the title text, so none reaches that
            // view's own click handling.
            return@setOnTouchListener true
        }
    }

    /**
     * Runs CloseRecordLocationTask with the new switch state when logging is enabled, then
     * persists the state under "showRecordAddressInfo".
     */
    override fun onCheckedChanged(view: View?, isChecked: Boolean) {
        val iCloseShowRecordLocation = CloseRecordLocationTask(isChecked)
        // The named task runs only when LogBuilder.isDisabled() is false. The UserConfig below is written in
        // either case, storing "1" or "0".
        if (!LogBuilder.isDisabled()) {
            ThreadUtil.runOnThread(iCloseShowRecordLocation, "setCloseShowRecordLocation")
        }
        UserConfig("showRecordAddressInfo", if (isChecked) "1" else "0", validTime = -1L).save()
    }

    override fun getPresenter(): ContextBasePresenter {
        return ContextBasePresenter(this, this)
    }

    /**
     * Runs the size calculation again after a clear, so the cache row is refreshed from a new
     * computation.
     */
    override fun onCacheCleared() {
        ThreadUtil.runAsynchronously(CacheSizeCalculator(this))
    }

    /**
     * 二次确认对话框事件处理
     */
    private class ConfirmDialogListener<D : DialogBase<Dialog>>(
        private val type: Int,
        private val activity: Any?
    ) : DialogButtonListener<D> {
        /**
         * Type 0 logs out and type 1 deletes the account. Any other type throws
         * NullPointerException. The activity is cast to CommonSettingsActivity, so passing any
         * other object throws ClassCastException.
         */
        override fun onClick(dialog: D, id: Int, event: Any?) {
            when (type) {
                0 -> {
                    ((activity as CommonSettingsActivity).presenter as ContextBasePresenter?)?.let { presenter ->
                        val callback = LogoutSuccessCallback(CommonResponseBean::class.java)
                        // The exit request is sent with the current token before the token is
                        // cleared below. execute does not block, so local logout continues without
                        // waiting for the response.
                        val url = buildUrl("/recorder/member/exit")
                        val request = PostRequest<CommonResponseBean>(url)
                        request.params.put("token", PenConfig.requireInstance().loginToken)
                        request.execute(callback)
                        (TntAgent.getBleAgent() as BleAgent2).reset()
                        // Token, user id, phone and the "weChatToken" entry are cleared to empty
                        // strings. The cached map is then emptied, so no account values remain in
                        // PenConfig.
                        PenConfig.requireInstance().setLoginToken("")
                        PenConfig.requireInstance().setUserId("")
                        PenConfig.requireInstance().setUserPhone("")
                        PenConfig.requireInstance().put("weChatToken", "")
                        PenConfig.requireInstance().cacheStore.cacheMap.clear()
                        // Navigation to LoginActivity starts first. finishOthers is then called
                        // with LoginActivity as the one to keep.
                        RecordUtils.startActivityClearTop(presenter.context, LoginActivity::class.java)
                        getApp().finishOthers(LoginActivity::class.java)
                        Logger.info("DBManager", "destroy DB")
                        // The database is destroyed and closed last, after the screens have been
                        // switched.
                        FlowManager.destroy()
                        FlowManager.close()
                    }
                }
                1 -> {
                    // Dismissed before the loading dialog is shown. The return below skips the
                    // shared dismiss at the end, so this is the only dismiss for type 1.
                    dialog.dismiss()
                    AppUtils.`showLoadingDialog$default`(activity as CommonSettingsActivity, "正在清除用户及数据", null, 2, null)
                    (activity.presenter as ContextBasePresenter?)?.let { presenter ->
                        ResponseBaseHttp<android.os.Parcelable>()
                        val callback = LogoutCallback(presenter, ResponseBaseHttp::class.java)
                        val url = buildUrl("/recorder/member/delete")
                        val params = mapOf(Pair("token", PenConfig.requireInstance().loginToken))
                        // No local state is cleared in this branch. Only the delete request is
                        // sent with the current token, and its result goes to LogoutCallback
                        // together with the presenter.
                        NetClient.request(presenter, url, params, callback)
                    }
                    return
                }
                else -> throw NullPointerException()
            }
            // Reached only from type 0, because type 1 returns early and any other type throws.
            dialog.dismiss()
        }
    }

    /**
     * Each branch looks its view up again and compares it with v. A view matching none of them, or
     * the about row, does nothing.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.bigSize)){
            findViewById<TextView>(R.id.bigSize).setBackgroundResource(R.drawable.blue_circle_shape)
            findViewById<TextView>(R.id.middleSize).setBackgroundResource(R.drawable.grey_circle_shape)
            findViewById<TextView>(R.id.smallSize).setBackgroundResource(R.drawable.grey_circle_shape)
            // Stores the same keys that onViewReady reads, so the choice is highlighted again when
            // the screen reopens.
            ConfigManager.getInstance().setFontSize("big")
        }else if (v == findViewById<TextView>(R.id.middleSize)){
            findViewById<TextView>(R.id.bigSize).setBackgroundResource(R.drawable.grey_circle_shape)
            findViewById<TextView>(R.id.middleSize).setBackgroundResource(R.drawable.blue_circle_shape)
            findViewById<TextView>(R.id.smallSize).setBackgroundResource(R.drawable.grey_circle_shape)
            ConfigManager.getInstance().setFontSize("mid")
        }else if (v == findViewById<TextView>(R.id.smallSize)){
            findViewById<TextView>(R.id.bigSize).setBackgroundResource(R.drawable.grey_circle_shape)
            findViewById<TextView>(R.id.middleSize).setBackgroundResource(R.drawable.grey_circle_shape)
            findViewById<TextView>(R.id.smallSize).setBackgroundResource(R.drawable.blue_circle_shape)
            ConfigManager.getInstance().setFontSize("small")
        }else if (v == findViewById<SimpleItemView>(R.id.cleanCache)) {
            Logger.warn(tag, "--- clean cache ---")
            (presenter as ContextBasePresenter?)?.let {
                // Clearing runs on a background thread, and only when a presenter exists.
                ThreadUtil.runAsynchronously(CacheClearRunnable(it))
            }
        } else if (v == findViewById<SimpleItemView>(R.id.about)) {
            // 关于：无操作
        } else if (v == findViewById<TextView>(R.id.logout)) {
            Logger.warn(tag, "--- logout ---")
            // While a semantic task is running, logout is not offered. Only an information dialog
            // is shown instead.
            if (FileSttOnline.getInstance().isSemanticRunning) {
                val dialog = MessageDialog()
                dialog.title = getString(R.string.tips)
                dialog.message = getString(R.string.recordingRetryTip)
                dialog.confirmText = getString(R.string.roger)
                dialog.show(this)
            } else {
                val dialog = ConfirmDialog()
                dialog.message = getString(R.string.confirmExit)
                // Type 0 makes the confirm button run the logout branch of ConfirmDialogListener.
                dialog.setConfirmDialogListener(getString(R.string.confirm), ConfirmDialogListener(0, this))
                dialog.cancelText = getString(R.string.cancel)
                dialog.show(this)
            }
        } else if (v == findViewById<TextView>(R.id.delete_user)) {
            Logger.warn(tag, "--- delete user ---")
            val dialog = ConfirmDialog()
            dialog.title = "确定注销用户？"
            dialog.updateView(dialog.mDialog)
            dialog.message = "注销用户将会删除该用户所有数据"
            // Type 1 makes the confirm button run the account-deletion branch.
            dialog.setConfirmDialogListener(getString(R.string.confirm), ConfirmDialogListener(1, this))
            dialog.cancelText = getString(R.string.cancel)
            dialog.show(this)
        } else if (v == findViewById<SimpleItemView>(R.id.developerPage)) {
            RecordUtils.startActivityClearTop(this, DeveloperActivity::class.java)
        }
    }

    /**
     * Tapping opens WebActivity with the localized agreement title and a fixed page address. It
     * uses mContext, so it depends on onViewReady having run.
     */
    val userProtocolSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebActivity.launch(mContext, getString(R.string.userProtocol), "https://cms.vendor.example:8080/download/resource/recorder/userprotocol.htm")
        }
    }
    val privacyPolicySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebActivity.launch(mContext, getString(R.string.privacyPolicy), "https://cms.vendor.example:8080/download/resource/recorder/privacypolicy.htm")
        }
    }
}
