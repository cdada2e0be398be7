package app.dialog.choice.bottom

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torsatec.record.pen.R

/**
 * Holds a dialog's settings and builds the Android dialog [T] when first shown; later shows
 * reuse it while the host stays the same.
 */
abstract class DialogBase<T : Dialog> {
    var dialog: T? = null
    val mDialog: T? get() = dialog
    var context: Context? = null
    var title: CharSequence? = null
        set(value) { field = value; updateView(dialog) }
    var message: CharSequence? = null
        set(value) { field = value; updateView(dialog) }
    var isCancelable = true
    var canceledOnTouchOutside = true
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    @set:JvmName("putOnDismissListener")
    var onDismissListener: DialogInterface.OnDismissListener? = null

    /** Cancel listener that can be written as a lambda. */
    fun interface OnCancelListener : DialogInterface.OnCancelListener

    protected abstract fun onCreateDialog(context: Context): T

    open fun setTitle(title: CharSequence?): DialogBase<T> = apply { this.title = title }
    open fun setMessage(message: CharSequence?): DialogBase<T> = apply { this.message = message }
    open fun setCancelable(cancelable: Boolean): DialogBase<T> = apply { isCancelable = cancelable }
    open fun setCanceledOnTouchOutside(cancel: Boolean): DialogBase<T> = apply { canceledOnTouchOutside = cancel }
    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) { onCancelListener = listener }
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) { onDismissListener = listener }

    /** Writes the settings into the views of [dialog] (nothing when it is null). */
    open fun updateView(dialog: T?) {
        setText(dialog?.findViewById(R.id.dialog_title), title)
        setText(dialog?.findViewById(R.id.dialog_message), message)
    }

    /** Empty texts hide their view. */
    protected fun setText(view: TextView?, text: CharSequence?) {
        view?.text = text
        view?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Shows the dialog over [activity]; nothing happens without a living activity. */
    open fun show(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        if (dialog == null || context !== activity) {
            context = activity
            dialog = onCreateDialog(activity)
        }
        val d = dialog!!
        d.setCancelable(isCancelable)
        d.setCanceledOnTouchOutside(canceledOnTouchOutside)
        d.setOnCancelListener(onCancelListener)
        d.setOnDismissListener(onDismissListener)
        updateView(d)
        d.show()
    }

    fun show(fragment: Fragment) = show(fragment.activity)
    fun showDialog(activity: Activity?) = show(activity)
    fun showIn(activity: Activity?) = show(activity)

    open fun dismiss() {
        dialog?.dismiss()
    }
}
