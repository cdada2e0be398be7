/*
 * Gives subclass screens a data-bound layout, an optional presenter that follows the screen's
 * lifecycle, a reusable loading dialog, runtime permission handling and network change notices.
 * onCreate sets the content from getLayoutId, gets the presenter from createPresenter, hands it
 * the launching intent and registers a network callback. onResume, onPause and onStop then forward
 * to the presenter. onDestroy disposes the subclass's disposable, releases the presenter,
 * dismisses the dialog and unregisters the callback, all before the framework teardown. Back key
 * presses and the title bar's left button both end in onPageBack, and touches outside a focused
 * EditText drop its focus and hide the keyboard.
 */
package com.torsatec.recordpen.base

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.log.Logger
import app.base.BasePresenter
import app.base.MvpView
import app.dialog.choice.bottom.progress.ProgressDialog

import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.TitleView

import app.util.AppUtils

import io.reactivex.disposables.Disposable

import java.util.HashSet
import java.util.LinkedList

abstract class BaseActivity : AppCompatActivity(), MvpView<Any?>,
    TitleView.OnTitleViewClickListener {
    protected val tag = javaClass.simpleName

    /**
     * Throws if read before onCreate has assigned the lateinit binding.
     */
    val viewBinding: ViewDataBinding get() = binding

    private lateinit var binding: ViewDataBinding

    /**
     * The JVM getter is renamed because its default name getPresenter would clash with the
     * overridden getPresenter() function below.
     */
    @get:JvmName("getBoundPresenter")
    var presenter: Any? = null

    /**
     * Only onCreate adds to this private set, and only when the presenter is a BasePresenter, so
     * it holds at most that one; every forwarding loop below does nothing when the presenter is
     * null or of another type.
     */
    private val presenters = HashSet<BasePresenter<*>>()

    private var loadingDialog: ProgressDialog? = null

    /**
     * Tags the permission request so that onRequestPermissionsResult handles only results for
     * requests made by requestPermissions.
     */
    private val permissionRequestCode = 10

    /**
     * Set by subclasses; onDestroy disposes it if it is still live and then clears it.
     */
    protected var disposable: Disposable? = null

    private lateinit var connectivityManager: ConnectivityManager

    private lateinit var networkCallback: NetworkStateCallback

    /**
     * 设置布局，然后填充对应的ViewDataBinding
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layoutResId resolves through getLayoutId, which subclasses override to supply their
        // layout; the default is 0.
        val onBindLayout = layoutResId
        binding = DataBindingUtil.setContentView(this, onBindLayout)
        binding.executePendingBindings()
        // Setting the lifecycle owner lets LiveData bound in the layout update the views while the
        // screen is active.
        binding.lifecycleOwner = this
        presenter = getPresenter()
        (presenter as? BasePresenter<*>)?.also {
            presenters.add(it)
        }
        // The presenter receives the launching intent once, right after creation and before any
        // lifecycle forwarding.
        presenters.forEach {
            it.handleIntent(intent)
        }

        networkCallback = NetworkStateCallback()
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A request built with no extra settings uses the builder's default capabilities, and the
        // callback stays registered until onDestroy unregisters it.
        connectivityManager.requestNetwork(NetworkRequest.Builder().build(), networkCallback)
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }

    override fun onStart() {
        super.onStart()
        // A presenter's onStart is WifiListener.onStart (the pen's Wi-Fi link went down: the device
        // screen closes, the main screen restarts auto-connect), not a lifecycle hook; a screen's
        // start doesn't call it.
    }

    override fun onResume() {
        super.onResume()
        presenters.forEach {
            it.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        presenters.forEach {
            it.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        presenters.forEach {
            it.onStop()
        }
    }

    /**
     * Satisfies the MvpView property by delegating to getLayoutId, so subclasses override the
     * function rather than the property.
     */
    override val layoutResId: Int get() = getLayoutId()

    open fun getLayoutId(): Int = 0

    /**
     * Delegates to createPresenter, which returns null unless a subclass overrides it; a null
     * result or one that is not a BasePresenter gets no lifecycle forwarding.
     */
    override fun getPresenter(): Any? = createPresenter()

    open fun createPresenter(): Any? = null

    open fun checkNonNull(obj: Any) {}


    override fun onDestroy() {
        // The disposable is disposed and cleared only if it is still live; one that is already
        // disposed stays assigned.
        disposable?.apply {
            if (!isDisposed) {
                dispose()
                disposable = null
            }
        }
        presenters.forEach {
            it.release()
        }
        dismissLoading()
        // Pairs with the registration in onCreate; without this step the registered inner callback
        // would keep a reference to this activity after it is destroyed.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }


    /**
     * Returns true so that onKeyDown reports the back key as consumed; the back press goes through
     * the dispatcher, so registered OnBackPressedCallbacks get the first chance to handle it.
     */
    open fun onPageBack(): Boolean {
        Logger.info(tag, "pageBack")
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.info(tag, "onKeyDown keyCode:$keyCode event:$event")
        // A back key press is routed through onPageBack, so subclasses override one method for
        // both the hardware key and the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onPageBack()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        Logger.info(tag, "---finish()---")
        super.finish()
    }

    override fun onClickLeft(leftView: View) {
        Logger.info(tag, "onClickLeft id:${leftView.id}")
        // Only the left_layout id triggers back; clicks on other left views are logged and
        // ignored.
        when (leftView.id) {
            R.id.left_layout -> {
                onPageBack()
            }
            else -> {
            }
        }
    }

    override fun onClickRight(rightView: View) {
        Logger.info(tag, "onClickRight id:${rightView.id}")
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so a drag that starts inside the field and ends outside it
        // keeps focus.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            var isHideInput = false
            val focusView = currentFocus
            if (focusView != null && focusView is EditText) {
                val loc = intArrayOf(0, 0)
                focusView.getLocationInWindow(loc)
                //获取输入框当前的location位置
                val left = loc[0]
                val right = left + focusView.getWidth() //获取宽度
                val top = loc[1]
                val bottom = top + focusView.getHeight() //获取高度
                // Edges count as outside. For a field at left 100 with width 200, right is 300, so
                // a tap at x 300 clears focus while a tap at x 299 does not.
                if (ev.x <= left || ev.x >= right || ev.y <= top || ev.y >= bottom) {
                    isHideInput = true
                }
                if (isHideInput) {
                    focusView.clearFocus()
                }
            }
            if (isHideInput && focusView != null) {
                val inputMethodManager =
                    AppUtils.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.hideSoftInputFromWindow(focusView.windowToken, 0)
            }
        }
        // The event is always passed on, so the tap that hides the keyboard still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A null titleView is ignored. The left icon is made visible and this activity becomes the
     * listener, so clicks on it arrive in onClickLeft.
     */
    protected fun setupTitle(titleView: TitleView?, titleString: CharSequence) {
        if (titleView == null) return
        titleView.setTitle(titleString)
        titleView.setLeftIcon(R.drawable.ic_back_24dp)
        titleView.run {
            setLeftVisibility(View.VISIBLE)
            setOnTitleViewClickListener(this@BaseActivity)
        }
    }

    override fun showLoading(message: CharSequence?, cancelListener: DialogInterface.OnCancelListener?) {
        // A plain loading dialog is cancelable and has no timeout.
        showLoadingWithOptions(message, true, 0, cancelListener)
    }


    override fun showLoadingWithOptions(
        message: CharSequence?,
        cancelable: Boolean,
        timeout: Long,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        // The dialog is built once and reused by later calls; each call resets its cancelable
        // flag, message, timeout and cancel listener before showing it.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog().apply {
                initialize()
                setCanceledOnTouchOutside(false)
            }
        }
        loadingDialog?.apply {
            setCancelable(cancelable)
        }
        loadingDialog?.apply {
            setMessage(message)
            attachHost(context)
        }
        // Zero or a negative timeout sets none, replacing any timeout from an earlier call.
        loadingDialog?.apply {
            setTimeout(if (timeout > 0) timeout else 0L)
        }
        loadingDialog?.apply {
            setOnCancelListener(cancelListener)
            show(this@BaseActivity)
        }
    }

    override fun dismissLoading() {
        // Does nothing if no loading dialog was ever shown.
        loadingDialog?.dismiss()
    }


    /**
     * Only permissions not yet granted are requested. If none remain, including when no permission
     * is passed, onPermissionGranted runs at once instead of waiting for a system result.
     */
    protected fun requestPermissions(vararg permissions: String) {
        val needRequest = LinkedList<String>()
        permissions.forEach {
            val result = ContextCompat.checkSelfPermission(this, it)
            if (result != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(it)
            }
        }
        if (needRequest.isNotEmpty()) {
            val strings = needRequest.toTypedArray()
            ActivityCompat.requestPermissions(this, strings, permissionRequestCode)
        } else {
            onPermissionGranted()
        }
    }

    /**
     * Subclass overrides must call super for the presenter to be notified, since only this method
     * forwards the grant.
     */
    open fun onPermissionGranted() {
        Logger.info(tag, "permissionGranted")
        presenters.forEach {
            it.onPermissionGranted()
        }
    }

    open fun onPermissionDenied() {
        Logger.info(tag, "permissionDenied")
        AppUtils.showWarningToast(getString(R.string.permissionDeniedNotOp))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            permissionRequestCode -> {
                // The first denial stops the loop, so onPermissionDenied runs once no matter how
                // many permissions are refused.
                var hasResult = false
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Logger.error(tag, "权限被拒绝")
                        onPermissionDenied()
                        hasResult = true
                        break
                    }
                }
                // An empty result array, as when the request is interrupted, triggers neither
                // callback.
                if (!hasResult && grantResults.isNotEmpty()) {
                    onPermissionGranted()
                }
            }
            else -> { }
        }
    }

    /**
     * The callback is registered without a Handler, so these methods run on ConnectivityManager's
     * own thread rather than the main thread; onNetworkChanged overrides must switch threads
     * before touching views.
     */
    private inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // onAvailable fires for each matching network. With Wi-Fi and mobile data both up,
            // this can report true twice, and losing one of them reports false even while the
            // other remains.
            onNetworkChanged(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onNetworkChanged(false)
        }
    }

    /**
     * Empty by default; subclasses override it to react to network changes.
     */
    protected open fun onNetworkChanged(available: Boolean) {
    }
}
