package app.dialog.choice.bottom.progress

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Window
import app.dialog.choice.bottom.DialogBase
import com.torsatec.record.pen.R

/** A spinner with a message (layout dialog_progress); one instance is reused by its host. */
class ProgressDialog : DialogBase<Dialog>() {
    private var timeout = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutTask = Runnable { dismiss() }

    /** Back to the defaults: cancelable, default message, no timeout. */
    fun init() {
        isCancelable = true
        canceledOnTouchOutside = true
        message = null
        timeout = 0
    }
    fun setup() = init()
    fun initialize() = init()

    /** The context the next show builds in; show(activity) sets it too. */
    fun attach(context: Context?) { this.context = context }
    fun attachHost(context: Context?) = attach(context)

    /** Each show closes the dialog again after [millis]. */
    fun setTimeout(millis: Long) { timeout = millis }
    fun setDelay(millis: Long) = setTimeout(millis)

    override fun onCreateDialog(context: Context): Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_progress)
    }

    override fun show(activity: Activity?) {
        super.show(activity)
        handler.removeCallbacks(timeoutTask)
        if (timeout > 0) handler.postDelayed(timeoutTask, timeout)
    }

    override fun dismiss() {
        handler.removeCallbacks(timeoutTask)
        super.dismiss()
    }
}
