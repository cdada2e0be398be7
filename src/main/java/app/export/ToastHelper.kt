package app.export

import app.util.AppUtils

/**
 * Shows the app's default toast from a text or a string resource.
 */
class ToastHelper private constructor() {

    fun showToast(text: CharSequence) {
        AppUtils.showDefaultToast(text)
    }

    fun showResToast(resId: Int) {
        showToast(AppUtils.app.getString(resId))
    }

    companion object {
        private val instance = ToastHelper()

        @JvmStatic
        fun getInstance(): ToastHelper = instance
    }
}
