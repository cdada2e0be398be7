/*
 * Builds a plain dialog with a title, a message, a negative button and a positive button. Each
 * button's click is routed to its own listener along with clickData(). Settings live in fields,
 * and updateView writes them into the views on every show. Subclasses add views by overriding
 * onCreateDialog and updateView and calling super. The extra setter names are aliases that end in
 * setNegativeButton, setPositiveButton or setConfirmText.
 */
package app.dialog.choice.bottom

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.TextView
import com.torsatec.record.pen.R

/**
 * Title, message and up to two buttons (layout dialog_common); the setters return the dialog
 * itself ([S]) so that calls chain. A button without a listener closes the dialog; a listener
 * decides itself.
 */
@Suppress("UNCHECKED_CAST")
abstract class ButtonDialog<S : ButtonDialog<S>> : DialogBase<Dialog>() {
    /** Negative button text; the button shows only when set. */
    var cancelText: CharSequence? = null
    var confirmText: CharSequence? = null
    /**
     * Delegates to confirmText, so both names read and write the same value.
     */
    var positiveText: CharSequence? by this::confirmText
    var buttonListener: DialogButtonListener<in S>? = null
    private var negativeListener: DialogButtonListener<in S>? = null

    /**
     * apply yields this typed as the base class. The unchecked cast to S keeps the subclass type
     * through a chain, and it holds as long as each subclass passes itself as S.
     */
    override fun setTitle(title: CharSequence?): S = apply { super.setTitle(title) } as S
    override fun setMessage(message: CharSequence?): S = apply { super.setMessage(message) } as S
    override fun setCancelable(cancelable: Boolean): S = apply { super.setCancelable(cancelable) } as S
    override fun setCanceledOnTouchOutside(cancel: Boolean): S = apply { super.setCanceledOnTouchOutside(cancel) } as S

    fun setNegativeButton(text: CharSequence?, listener: DialogButtonListener<in S>? = null): S =
        apply { cancelText = text; negativeListener = listener } as S
    fun setNegativeText(text: CharSequence?): S = setNegativeButton(text)
    fun setCancelText(text: CharSequence?): S = setNegativeButton(text)

    fun setPositiveButton(text: CharSequence?, listener: DialogButtonListener<in S>? = null): S =
        apply { confirmText = text; buttonListener = listener } as S
    fun setPositiveText(text: CharSequence?, listener: DialogButtonListener<in S>? = null): S = setPositiveButton(text, listener)
    fun setOkText(text: CharSequence?, listener: DialogButtonListener<in S>?): S = setPositiveButton(text, listener)
    fun setOkButton(text: CharSequence?, listener: DialogButtonListener<in S>?): S = setPositiveButton(text, listener)
    fun setConfirmDialogListener(text: CharSequence?, listener: DialogButtonListener<in S>?): S = setPositiveButton(text, listener)
    /**
     * Changes only the text and keeps the current buttonListener, unlike setPositiveButton, which
     * replaces it.
     */
    fun setConfirmText(text: CharSequence?): S = apply { confirmText = text } as S
    fun setButtonText(text: CharSequence?): S = setConfirmText(text)
    fun setPositive(text: CharSequence?): S = setConfirmText(text)

    /** What a button click hands to its listener. */
    protected open fun clickData(): Any? = null

    override fun onCreateDialog(context: Context): Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common)
        findViewById<View>(R.id.dialog_negative).setOnClickListener { click(negativeListener, DialogInterface.BUTTON_NEGATIVE) }
        findViewById<View>(R.id.dialog_positive).setOnClickListener { click(buttonListener, DialogInterface.BUTTON_POSITIVE) }
    }

    private fun click(listener: DialogButtonListener<in S>?, which: Int) {
        // With a listener present, the dialog stays open unless the listener dismisses it.
        if (listener == null) dismiss() else listener.onClick(this as S, which, clickData())
    }

    override fun updateView(dialog: Dialog?) {
        super.updateView(dialog)
        setText(dialog?.findViewById(R.id.dialog_negative), cancelText)
        // A null confirmText keeps the layout's own button text and leaves the button visible,
        // whereas setText hides the negative button when its text is empty.
        confirmText?.let { dialog?.findViewById<TextView>(R.id.dialog_positive)?.text = it }
    }
}
