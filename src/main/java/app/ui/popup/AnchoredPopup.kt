/*
 * Shows a content view in a PopupWindow dropped below an anchor view and lowers the host activity
 * window's alpha while it is open. The PopupWindow is built on the first show and reused
 * afterwards. Its DismissListener calls back into animateAlpha to raise the alpha again, using the
 * same animateShow flag and dimAmount. Size, contentView and animation settings are copied into
 * the window only when it is created, so they must be set before the first show.
 */
package app.ui.popup

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.log.Logger
import com.torsatec.record.pen.R

class AnchoredPopup(val activity: Activity, var contentView: View) {

    /**
     * Null until the first show; from then on the same window is reused by show and dismiss.
     */
    var popupWindow: PopupWindow? = null
    val animStyle = R.style.TRM_ANIM_STYLE
    /**
     * Read only when the window is created; changing it afterwards has no effect on the existing
     * popup.
     */
    var popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    var popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Governs both the fade in show and the fade back in DismissListener, so the two stay paired.
     */
    var animateShow = true
    var useAnimStyle = true
    /**
     * Alpha the activity window is animated down to while the popup is open, e.g. 0.85 means the
     * window is drawn at 85% opacity.
     */
    val dimAmount = 0.85f


    /**
     * Returns this for chaining; a call while the popup is already showing changes nothing.
     */
    fun show(anchor: View): AnchoredPopup {
        if (popupWindow == null) {
            popupWindow = PopupWindow(activity).apply {
                contentView = this@AnchoredPopup.contentView
                height = popupHeight
                width = popupWidth
                if (useAnimStyle) animationStyle = animStyle
                isFocusable = true
                isOutsideTouchable = true
                // An empty ColorDrawable is a transparent background, so only the content view's
                // own drawing shows.
                setBackgroundDrawable(ColorDrawable())
                setOnDismissListener(DismissListener(this@AnchoredPopup))
            }
        }

        if (!popupWindow!!.isShowing) {
            try {
                popupWindow!!.showAsDropDown(anchor, 0, 0)
            } catch (e: Exception) {
                Logger.log(5, null, "---showAsDropDown---", e)
                return this
            }
            if (animateShow) {
                // Fades from fully opaque to dimAmount over 240 ms; the dismiss listener reverses
                // it over 300 ms.
                animateAlpha(1.0f, dimAmount, 240)
            }
        }

        return this
    }

    /**
     * 在一个动画时间内，将背景渐变为所需要的透明度
     *
     * @param from from
     * @param to   to
     */
    fun animateAlpha(from: Float, to: Float, duration: Int) {
        val window = activity.window
        val params = window.attributes
        val va = ValueAnimator.ofFloat(from, to)
        va.duration = duration.toLong()
        // Each frame writes the new alpha into the same params object and assigns it back to the
        // window, because the window only applies attribute changes on that assignment.
        va.addUpdateListener { valueAnimator ->
            params.alpha = valueAnimator.animatedValue as Float
            activity.window.attributes = params
        }
        va.start()
    }

    /**
     * Does nothing before the first show or when the popup is already closed; a real dismiss
     * triggers the fade back through the listener.
     */
    fun dismiss() {
        if (popupWindow != null && popupWindow!!.isShowing)
            popupWindow!!.dismiss()
    }


}
