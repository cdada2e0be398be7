package app.util

import android.app.Application
import android.content.Context

/**
 * Holds the application context; the holder is AppUtils.app.
 */
object ContextUtils {
    @JvmStatic
    fun init(context: Context) {
        AppUtils.app = context.applicationContext as Application
    }
}
