/*
 * An EditText that stays read-only until tapped, then becomes editable, turns the theme colour,
 * and shows the soft keyboard. When it loses focus it goes back to read-only, turns black, and
 * reports the change to an optional ClickEditListener. It can also keep a fixed run of four tabs
 * at the start. setCurrText adds that prefix and getCurrText strips it out. Selection and deletion
 * hooks keep the cursor and backspace out of it. The text watcher is only registered while the
 * view is attached to a window.
 */
package com.torsatec.recordpen.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.torsatec.record.pen.R
import com.torsatec.recordpen.R.styleable

@SuppressLint("AppCompatCustomView")
class ClickEditText @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatEditText(ctx, attrs, defStyleAttr), View.OnClickListener, View.OnFocusChangeListener,
    TextWatcher {

    //头部分割线
    private val splitHeadText = "\t\t\t\t"

    //是否显示头部分割线
    private var splitHeadEnabled = false
    /**
     * Nullable listener. Every callback is skipped while it is null.
     */
    private var clickEditListener: ClickEditListener? = null

    /**
     * Controls whether a tap switches the field into edit mode. Setting it to false first clears
     * focus, so a focused field goes back to read-only through onFocusChange.
     */
    var enableEdit: Boolean = false
        set(value) {
            if (!value) {
                clearFocus()
            }
            field = value
        }

    init {
        // Attributes are read by their index in the ClickEditText styleable array. A default of -1
        // means the attribute is absent and its setting is skipped.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.ClickEditText)
        val editable = typedArray.getBoolean(2, false)
        val isSplitHeadEnable = typedArray.getBoolean(3, false)
        val maxLines = typedArray.getInt(1, -1)
        val ellipsize = typedArray.getInt(0, -1)
        typedArray.recycle()
        setEditable(editable)
        setIsSplitHeadEnable(isSplitHeadEnable)
        // A max-lines value also switches the input type to multi-line text, so more than one line
        // can be shown.
        if (maxLines != -1) {
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            setMaxLines(maxLines)
        }
        // Only values 1 to 4 map to a TruncateAt mode. Any other value leaves the ellipsize
        // setting unchanged.
        if (ellipsize != -1) {
            when (ellipsize) {
                1 -> setEllipsize(TextUtils.TruncateAt.START)
                2 -> setEllipsize(TextUtils.TruncateAt.MIDDLE)
                3 -> setEllipsize(TextUtils.TruncateAt.END)
                4 -> setEllipsize(TextUtils.TruncateAt.MARQUEE)
            }
        }
        onFocusChangeListener = this
        // This runs after the focus listener is set. Assigning true never clears focus.
        this.enableEdit = true
    }

    /**
     * When the field is read-only it cannot take focus, and this view handles the click to enter
     * edit mode. When it is editable, the click listener is removed so touches go to normal text
     * editing.
     */
    private fun setEditable(editable: Boolean) {
        isCursorVisible = editable
        isFocusable = editable
        isFocusableInTouchMode = editable
        setOnClickListener(if (!editable) this else null)
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (splitHeadEnabled) {
            // A deletion that reaches into the prefix, such as a backspace at position 4, re-sets
            // the pre-change text.
            if (start < splitHeadText.length && count > after) {
                setText(s)
            }
        }
    }

    /**
     * Every occurrence of the four-tab run is removed, not just the leading one. For example,
     * "\t\t\t\tab" becomes "ab". Text shorter than the prefix is returned as is.
     */
    fun getCurrText(): String {
        return if (splitHeadEnabled && length() >= splitHeadText.length) {
            super.getText().toString().replace(splitHeadText, "", false)
        } else {
            super.getText().toString()
        }
    }

    /**
     * Pairs with onDetachedFromWindow so beforeTextChanged only runs while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addTextChangedListener(this)
    }

    /**
     * This is only reached in read-only mode, since the click listener exists only then. The
     * unfocused-click callback fires even when enableEdit is false.
     */
    override fun onClick(v: View) {
        if (!isFocused) {
            clickEditListener?.onUnfocusedClick(this)
        }
        if (enableEdit) {
            setEditable(true)
            v.requestFocus()
            val mInputMethodManager =
                (v.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager?
            mInputMethodManager?.showSoftInput(v, 0)
            clickEditListener?.onEditClick(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeTextChangedListener(this)
    }

    /**
     * Losing focus is what returns the field to read-only mode after editing.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            setEditable(false)
            setTextColor(
                resources.getColor(
                    R.color.black, context.theme
                )
            )
            clickEditListener?.onFocusLost(this)
        } else {
            setTextColor(
                resources.getColor(
                    R.color.theme_color, context.theme
                )
            )
        }
    }

    /**
     * Any selection that starts inside the prefix is moved past it. For example, (1,2) becomes
     * (4,4) and (2,7) becomes (4,7). The nested call starts at 4, so it changes nothing further.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (splitHeadEnabled && !(text.isNullOrEmpty()) && length() >= splitHeadText.length && (selStart < splitHeadText.length)) setSelection(
            splitHeadText.length, if (selEnd < splitHeadText.length) splitHeadText.length else selEnd
        )
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
    }

    /**
     * With the prefix on, null or empty input yields the prefix alone. With it off, the sequence
     * is passed through unchanged, null included.
     */
    fun setCurrText(sequence: CharSequence?) {
        val textStr = when {
            splitHeadEnabled -> {
                splitHeadText + if (sequence.isNullOrEmpty()) "" else sequence
            }
            else -> {
                sequence
            }
        }
        @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        super.setText(textStr)
    }

    fun getClickEditListener(): ClickEditListener? = clickEditListener

    fun setClickEditListener(listener: ClickEditListener?) {
        clickEditListener = listener
    }

    /**
     * Only the flag changes. Text already shown gets no prefix until the next setCurrText.
     */
    fun setIsSplitHeadEnable(enable: Boolean) {
        splitHeadEnabled = enable
    }

    interface ClickEditListener {
        fun onEditClick(view: ClickEditText)
        fun onUnfocusedClick(view: ClickEditText)
        fun onFocusLost(view: ClickEditText)
    }

}
