package app.account

import android.app.Activity
import android.widget.PopupWindow
import app.export.RecordUtils

/**
 * Restores the window alpha that the photo popup dimmed.
 */
class PopupDismissListener(val activity: Activity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        RecordUtils.resetWindowAlpha(activity.window)
    }
}
