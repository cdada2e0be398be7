package app.export

import app.util.AppUtils

/**
 * The screens' toast entry; it shows AppUtils' default toast.
 */
object ToastHelper {
    @JvmStatic
    fun getInstance() = this

    fun showToast(text: CharSequence?) = AppUtils.showDefaultToast(text)

    fun showResToast(resId: Int) = showToast(AppUtils.getApplication().getString(resId))
}
