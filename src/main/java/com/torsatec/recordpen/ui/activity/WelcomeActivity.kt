/*
 * Splash screen that decides where the app goes next. When no other activity sits beneath it, it
 * requests permissions. Denial exits the app. Granting fades in the logo, and when the fade ends
 * the user either goes to login or has their stored token checked with the server. showProgress
 * turns a status code into the next screen. When another activity is beneath it, it may set up the
 * per-account database, brings that activity to the front and closes itself.
 */
package com.torsatec.recordpen.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import app.account.ContextPresenter
import app.account.MemberInfoCallback
import app.account.UpdatePresenter
import app.account.UpdateView
import app.db.AppDatabase
import app.export.RecordUtils
import app.export.ToastHelper
import app.log.Logger
import app.member.http.buildUrl
import app.log.LogBuilder
import app.pen.util.PenConfig
import app.pen.util.app
import app.ui.binding.AbstractLogoBinding
import com.lzy.okgo.request.PostRequest
import com.lzy.okgo.request.base.Request
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.app.App
import com.torsatec.recordpen.base.BaseActivity

class WelcomeActivity : BaseActivity(), UpdateView {
    /**
     * Kept as a field so that onKeyDown can cancel the fade if back is pressed while it is still
     * running.
     */
    private var logoAnimation: AlphaAnimation? = null
    override fun getPresenter(): Any? {
        // The presenter receives this activity as both context and view. onAnimationEnd casts it
        // back to ContextPresenter to reach both.
        return ContextPresenter(this, this)
    }

    override fun onPermissionDenied() {
        // Without the requested permissions the app exits instead of continuing.
        super.onPermissionDenied()
        app.exit()
    }

    override fun onPermissionGranted() {
        super.onPermissionGranted()
        // Fades from 20% to full opacity over 800 ms. fillAfter keeps the logo opaque after the
        // fade instead of letting it snap back.
        logoAnimation = AlphaAnimation(0.2f, 1.0f)
        logoAnimation?.duration = 800
        logoAnimation?.fillAfter = true
        logoAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // If MainActivity is already open, nothing more is done when the fade starts.
                if (app.findActivity(MainActivity::class.java) != null) {
                    return
                }
                presenter as UpdatePresenter? ?: return
                PenConfig.getInstance()
            }

            override fun onAnimationEnd(animation: Animation) {
                // The fade can end after back has finished the activity, so this check stops any
                // navigation from a closing screen.
                if (isFinishing || isDestroyed) {
                    return
                }
                val presenter = presenter as UpdatePresenter? ?: return
                val contextPresenter = presenter as ContextPresenter
                // A blank token, whether empty or whitespace only, is treated as not logged in:
                // LoginActivity opens and this screen closes.
                if (PenConfig.getInstance().loginToken.isBlank()) {
                    contextPresenter.context.startActivity(Intent(contextPresenter.context, LoginActivity::class.java))
                    contextPresenter.view?.finish()
                } else {
                    // Otherwise the stored token is posted as the "token" parameter, and
                    // MemberInfoCallback gets the presenter to act on the reply.
                    val url = buildUrl("/recorder/member/info")
                    val request: Request<String, *> = PostRequest<String>(url)
                    request.params("token", PenConfig.getInstance().loginToken)
                    request.execute(MemberInfoCallback(contextPresenter))
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        view.logoView.visibility = View.VISIBLE
        view.logoView.startAnimation(logoAnimation)
    }

    override fun getLayoutId(): Int = R.layout.activity_welcome

    /**
     * progress is a status code. 0 opens MainActivity, -1 shows a request-error toast and then
     * opens login, and any other value opens login with no message. Every branch then finishes
     * this screen.
     */
    override fun showProgress(progress: Int) {
        when (progress) {
            0 -> {
                RecordUtils.startActivityClearTop(this, MainActivity::class.java)
            }
            -1 -> {
                ToastHelper.getInstance().showResToast(R.string.requestError)
                RecordUtils.startActivityClearTop(this, LoginActivity::class.java)
            }
            else -> {
                RecordUtils.startActivityClearTop(this, LoginActivity::class.java)
            }
        }
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            // Cancelling can still fire onAnimationEnd, but its isFinishing check then skips
            // navigation.
            logoAnimation?.cancel()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onViewReady() {
        // app must already be set; it is used for exit and for database init below.
        if (app == null) throw NullPointerException()
        // The second-to-last entry is the activity beneath this one. For example, with the list
        // [A, Welcome] of size 2, index 0 gives A. With one entry or none there is nothing
        // beneath.
        val lastActivity: Activity? =
                if (!App.activityList.isEmpty() && App.activityList.size > 1) {
                    App.activityList[App.activityList.size - 2]
                } else {
                    null
                }
        if (lastActivity == null) {
            // No activity beneath means a fresh start, so the grant and deny overrides above carry
            // the flow on from here.
            requestPermissions(
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE)
        } else {
            // With an openId, DBFlow is set up with a database named "RecordPen" plus the openId,
            // giving each account its own database. For example, openId abc gives RecordPenabc.
            if (LogBuilder.isOpenIdBlank()) {
                Logger.info("DBManager", "openId.isBlank not init DB")
            } else {
                Logger.info("DBManager", "init DB")
                val flowConfigBuilder = FlowConfig.Builder(app)
                val databaseConfigBuilder = DatabaseConfig.Builder(AppDatabase::class.java)
                databaseConfigBuilder.databaseName("RecordPen" + PenConfig.getInstance().openId)
                flowConfigBuilder.addDatabaseConfig(databaseConfigBuilder.build())
                FlowManager.init(flowConfigBuilder.build())
            }
            // The earlier activity's intent is copied with REORDER_TO_FRONT so its existing
            // instance comes forward rather than a new one being created. The splash then closes.
            val lastIntent = Intent(lastActivity.intent)
                    .apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }
            startActivity(lastIntent)
            finish()
        }
    }

    /**
     * Typed view of the inflated layout. The cast throws if the binding is not an
     * AbstractLogoBinding.
     */
    private val view: AbstractLogoBinding get() = viewBinding as AbstractLogoBinding
}
