package app.base

import android.content.DialogInterface

/**
 * 描述:界面view层代理类
 *
 */
interface MvpView<T> {
    /**
     * 获取activity的layout资源标识
     *
     */
    val layoutResId: Int

    /**
     * 获取P层对象
     */
    fun getPresenter(): T

    /**
     * view层准备完毕
     *
     */
    fun onViewReady()

    /**
     * 显示加载框
     */
    fun showLoading(text: CharSequence?, onCancelListener: DialogInterface.OnCancelListener?)

    /**
     * 显示加载框
     */
    fun showLoadingWithOptions(
        text: CharSequence?,
        cancelable: Boolean,
        delayMillis: Long,
        onCancelListener: DialogInterface.OnCancelListener?
    )

    /**
     * 隐藏加载框
     */
    fun dismissLoading()

    /**
     * 结束当前activity生命
     */
    fun finish()
}
