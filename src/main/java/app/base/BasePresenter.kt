package app.base

import android.content.Intent
import com.lzy.okgo.OkGo
import io.reactivex.disposables.Disposable
import java.lang.ref.SoftReference

/**
 * 功能:代理基类
 */
abstract class BasePresenter<T : MvpView<*>>(view: T) {
    val logTag = this.javaClass.simpleName
    val view: T?
    var disposable: Disposable? = null
    var viewRef: SoftReference<T>? = null
    /**
     * 处理activity、fragment、或service跳转传递过来的数据
     *
     * @param intent 意图
     */
    open fun handleIntent(intent: Intent?) {
        // The default ignores the intent and only signals onViewReady when a view is present.
        if (view != null) {
            view!!.onViewReady()
        }
    }

    /**
     * 事件通知
     *
     * @param obj 事件通知的数据实体
     */
    open fun onEvent(obj: Any) {
    }

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onPermissionGranted() {}

    /**
     * 释放资源
     */
    open fun release() {
        if ((null != disposable) && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable = null
        // After this presenter's requests are cancelled, viewRef is cleared. view still holds its
        // reference because it is a val.
        OkGo.getInstance().cancelTag(this)
        viewRef?.clear()
        viewRef = null
    }

    init {
        // view is read once here, so clearing viewRef later does not change it.
        viewRef = SoftReference(view)
        this.view = viewRef?.get()
    }
}
