/*
 * Base fragment for the MVP screens. It inflates a data-bound layout, creates its presenter and
 * hands it the host activity's intent, and drives one reusable progress dialog for MvpView's
 * loading calls. Presenters gathered in onCreateView are kept in a set and released in onDestroy,
 * after the fragment's disposable is disposed and the dialog is dismissed. Most lifecycle
 * overrides only log their name around the super call.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import app.dialog.choice.bottom.progress.ProgressDialog
import app.log.Logger
import com.torsatec.record.pen.R
import app.util.AppUtils
import io.reactivex.disposables.Disposable

/**
 * 功能:V的父类
 */
abstract class MvpFragment : Fragment(), MvpView<Any?> {
    var disposable: Disposable? = null
    val logTag = javaClass.simpleName
    var loadingDialog: ProgressDialog? = null
    /**
     * The JVM getter is renamed because the default getter of a property named presenter would
     * clash with the getPresenter() override below.
     */
    @get:JvmName("getBoundPresenter")
    var presenter: Any? = null
    /**
     * Being a HashSet, adding the same presenter twice keeps one entry. Entries stay until
     * onDestroy releases them.
     */
    val presenters: HashSet<BasePresenter<*>> = HashSet()
    var isViewCreated = false
    /**
     * Only permission results carrying this request code are checked in
     * onRequestPermissionsResult.
     */
    val permissionRequestCode = 10

    @JvmField
    var isShow = false

    val isShowing: Boolean get() = isShow

    open fun setShowing(show: Boolean) {
        isShow = show
        Logger.info(logTag, "----isShow()=$isShow----")
    }

    lateinit var viewBinding: ViewDataBinding

    override val layoutResId: Int get() = getLayoutId()

    /**
     * Returns 0 by default. onCreateView inflates whatever id this returns, so a subclass that
     * shows a layout overrides it.
     */
    open fun getLayoutId(): Int = 0

    /**
     * Calls createPresenter on every call. onCreateView calls it once per view creation and keeps
     * the result in presenter.
     */
    override fun getPresenter(): Any? = createPresenter()

    open fun createPresenter(): Any? = null

    override fun showLoading(text: CharSequence?, onCancelListener: DialogInterface.OnCancelListener?) {
        showLoadingWithOptions(text, true, 0, onCancelListener)
    }

    override fun showLoadingWithOptions(
        text: CharSequence?, cancelable: Boolean, delayMillis: Long,
        onCancelListener: DialogInterface.OnCancelListener?
    ) {
        // The dialog is created on first use and reused by later calls. After this block
        // loadingDialog is non-null, so the checks that follow always pass.
        if (null == loadingDialog) {
            val dialog = ProgressDialog()
            dialog.setup()
            dialog.setCanceledOnTouchOutside(false)
            loadingDialog = dialog
        }
        if (null != loadingDialog) {
            loadingDialog!!.setCancelable(cancelable)
        }
        if (null != loadingDialog) {
            loadingDialog!!.message = text
            loadingDialog!!.attach(context)
        }
        // setDelay is called on every call. Zero or a negative value sets no delay, replacing
        // any delay from an earlier call.
        if (null != loadingDialog) {
            loadingDialog!!.setDelay(if (delayMillis > 0) delayMillis else 0L)
        }
        if (null != loadingDialog) {
            loadingDialog!!.setOnCancelListener(onCancelListener)
            loadingDialog!!.show(this)
        }
    }

    override fun dismissLoading() {
        // Does nothing if no loading dialog was ever shown.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * 结束当前activity生命
     */
    override fun finish() {
        // activity is null when the fragment is not attached, and the finish call is then skipped.
        val mActivity: Activity? = this.activity
        mActivity?.finish()
    }

    open fun releaseViews() {}

    /**
     * RxBus事件订阅回调函数
     *
     * @param obj 返回结果
     */
    open fun onRxBusEvent(obj: Any) {
        Logger.info(
            logTag, "rxBusSubscribe:" + obj.javaClass.simpleName + "," + obj
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Logger.info(logTag, "----onActivityCreated()----")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        Logger.info(logTag, "----onAttach()----")
        super.onAttach(context)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        Logger.info(logTag, "----onAttachFragment()----")
        super.onAttachFragment(childFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info(logTag, "----onCreate()----")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Logger.info(logTag, "----onCreateView()----")
        // Inflate the layout for this fragment
        viewBinding = DataBindingUtil.inflate(inflater, layoutResId, null, false)
        viewBinding.executePendingBindings()
        // Makes this fragment the lifecycle owner, so LiveData used in the layout's bindings is
        // observed against the fragment's lifecycle.
        viewBinding.lifecycleOwner = this

        // Only a BasePresenter result is added to presenters. Any other type stays in presenter
        // but gets no handleIntent or release call.
        presenter = getPresenter()
        (presenter as? BasePresenter<*>)?.also {
            presenters.add(it)
        }
        for (presenter in presenters) {
            val mActivity: Activity? = this.activity
            // Each presenter receives the host activity's intent, or null when there is no
            // activity. BasePresenter.handleIntent then calls onViewReady on its view.
            presenter.handleIntent(mActivity?.getIntent())
        }
        isViewCreated = true

        return viewBinding.getRoot()
    }

    override fun onDestroy() {
        // disposable is nulled only after dispose() is called here. If isDisposed is already true, the
        // field keeps its value.
        if ((null != disposable) && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
        }
        Logger.info(logTag, "----onDestroy()----")
        // The dialog is dismissed and the presenters are released before super.onDestroy. release
        // disposes their subscriptions and cancels their OkGo requests.
        dismissLoading()
        for (presenter in presenters) {
            presenter!!.release()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger.info(logTag, "----onDestroyView()----")
        dismissLoading()
        super.onDestroyView()
        // releaseViews runs after super.onDestroyView and is a hook for subclasses to drop their
        // view references.
        releaseViews()
    }

    override fun onDetach() {
        Logger.info(logTag, "----onDetach()----")
        super.onDetach()
    }

    override fun onLowMemory() {
        Logger.info(logTag, "----onLowMemory()----")
        super.onLowMemory()
    }

    override fun onPause() {
        Logger.info(logTag, "----onPause()----")
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.permissionRequestCode) {
            var isDenied = false
            // The first denied result calls showWarningToast and stops the loop. An empty grantResults array
            // counts as granted.
            for (grantResult in grantResults) {
                if (PackageManager.PERMISSION_GRANTED != grantResult) {
                    Logger.error(logTag, "权限被拒绝")
                    Logger.info(logTag, "permissionDenied")
                    AppUtils.showWarningToast(getString(R.string.permissionDeniedNotOp))
                    isDenied = true
                    break
                }
            }
            if (!isDenied) {
                Logger.info(logTag, "permissionGranted")
            }
        }
    }


    override fun onResume() {
        Logger.info(logTag, "----onResume()----")
        super.onResume()
    }

    override fun onStart() {
        Logger.info(logTag, "----onStart()----")
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        Logger.info(logTag, "----onStop()----")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.info(logTag, "----onViewCreated()----")
        super.onViewCreated(view, savedInstanceState)
    }
}
