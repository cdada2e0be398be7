package app.dialog.choice.bottom

import android.app.Dialog
import android.widget.CheckBox
import com.torsatec.record.pen.R

/**
 * A message with cancel and confirm buttons and, when [setCheckOption] gave it a text, a check
 * box the confirm listener reads (e.g. "also delete on the device").
 */
class ConfirmDialog : ButtonDialog<ConfirmDialog>() {
    private var checkText: CharSequence? = null

    fun setCheckOption(show: Boolean, text: CharSequence?): ConfirmDialog = apply { checkText = if (show) text else null }
    fun setCheckBox(show: Boolean, text: CharSequence?): ConfirmDialog = setCheckOption(show, text)

    val isCheckBoxChecked: Boolean get() = dialog?.findViewById<CheckBox>(R.id.dialog_check)?.isChecked == true
    fun isChecked(): Boolean = isCheckBoxChecked
    fun isBleDelete(): Boolean = isCheckBoxChecked

    override fun updateView(dialog: Dialog?) {
        super.updateView(dialog)
        setText(dialog?.findViewById(R.id.dialog_check), checkText)
    }
}
