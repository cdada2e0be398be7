/*
 * Reuses the button dialog's layout and makes its input field visible. The field is filled from
 * inputText with the cursor at the end. The data handed to button listeners is the field's text at
 * click time.
 */
package app.dialog.choice.bottom

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.torsatec.record.pen.R

/** A title and a text field; the confirm listener gets the typed text as its data. */
class EditTitleDialog : ButtonDialog<EditTitleDialog>() {
    var inputText: CharSequence? = null
    /** Focus the field and open the keyboard when shown. */
    var autoFocus = false
    var showInput: Boolean by this::autoFocus
    private var hint: CharSequence? = null
    private var maxLength = -1
    private var titleColor: Int? = null

    fun setHint(hint: CharSequence?) { this.hint = hint }
    /** -1: no limit. */
    fun setMaxLength(maxLength: Int) { this.maxLength = maxLength }
    fun setTitleColor(color: Int) { titleColor = color }

    override fun clickData(): Any? = dialog?.findViewById<EditText>(R.id.dialog_input)?.text?.toString()

    /**
     * Field settings apply only when the dialog is built. Hint, maxLength, inputText and autoFocus
     * changed later show up only after a new host rebuilds it.
     */
    override fun onCreateDialog(context: Context): Dialog = super.onCreateDialog(context).apply {
        findViewById<EditText>(R.id.dialog_input).apply {
            visibility = View.VISIBLE
            hint = this@EditTitleDialog.hint
            // Only a positive value installs the filter, so 0, like -1, leaves input unlimited.
            if (this@EditTitleDialog.maxLength > 0) filters = arrayOf(InputFilter.LengthFilter(this@EditTitleDialog.maxLength))
            setText(inputText)
            // Puts the cursor after the preset text, at 5 for "Notes"; an empty or null inputText
            // gives 0.
            setSelection(text.length)
            if (autoFocus) {
                requestFocus()
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
        }
    }

    override fun updateView(dialog: Dialog?) {
        super.updateView(dialog)
        // Reapplied on every updateView, so a color set after the dialog is built still reaches
        // the title.
        titleColor?.let { dialog?.findViewById<TextView>(R.id.dialog_title)?.setTextColor(it) }
    }
}
