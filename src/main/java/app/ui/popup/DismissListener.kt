/*
 * Restores the activity window's alpha when an AnchoredPopup closes, but only if that popup
 * animated it down on show.
 */
package app.ui.popup

import android.widget.PopupWindow

class DismissListener(val popup: AnchoredPopup) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        if (popup.animateShow) {
            popup.animateAlpha(popup.dimAmount, 1.0f, 300)
        }
    }

}
