package app.util

import android.app.Application
import android.content.DialogInterface
import app.base.MvpView

/**
 * The short names many screens call for AppUtils' helpers: dp to px, the application, toasts and
 * the loading dialog. Each one delegates to AppUtils.
 */
object d0 {
    @JvmStatic fun a(dp: Float): Int = AppUtils.dpToPxRounded(dp)

    @JvmStatic fun a(text: CharSequence?) = AppUtils.showDefaultToast(text)

    @JvmStatic fun a(host: MvpView<*>, message: CharSequence?, listener: DialogInterface.OnCancelListener?, mask: Int, marker: Any?) =
        AppUtils.`showLoadingDialog$default`(host, message, listener, mask, marker)

    @JvmStatic fun b(): Application = AppUtils.getApplication()

    @JvmStatic fun b(text: CharSequence?) = AppUtils.showErrorToast(text)

    @JvmStatic fun c(text: CharSequence?) = AppUtils.showWarningToast(text)

    @JvmStatic fun d(text: CharSequence?) = AppUtils.showNoticeToast(text)

    @JvmStatic fun k(text: CharSequence?) = AppUtils.showLongNoticeToast(text)
}
