/*
 * A single-line EditText that shows a clear icon at its right end only while it is focused,
 * enabled, and non-empty. Tapping the icon area empties the text. The icon is the right compound
 * drawable from the layout if one is set, otherwise a default drawable. It is sized to 16dp. Focus
 * changes, text changes, and setEnabled all pass through setClearIconVisible, which hideDelete can
 * override to always hide the icon.
 */
package com.torsatec.recordpen.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.torsatec.record.pen.R

class DeleteEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), View.OnFocusChangeListener, TextWatcher {

    /**
     * Bounds are set here because setCompoundDrawables draws with the drawable's existing bounds.
     */
    private lateinit var clearIcon: Drawable
    private var hideDelete = false

    init {
        clearIcon = compoundDrawables[2] ?: resources.getDrawable(R.drawable.ic_input_delete)
        clearIcon.setBounds(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dp_16),
            resources.getDimensionPixelSize(R.dimen.dp_16)
        )
        setSingleLine()
        setClearIconVisible(false)
        onFocusChangeListener = this
        addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            setClearIconVisible(text!!.isNotEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        setClearIconVisible(s.isNotEmpty())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit test runs only while the icon is shown. For example, with width 300, right
        // padding 9 and icon width 48, left is 243, so an ACTION_UP at x > 243 clears the text.
        // The event is still passed to super afterwards.
        if (compoundDrawables[2] != null) {
            // EditText的Drawable顺序是左、上、右、下，可依次设置。
            val eventX = event.x
            val curExtraPadding: Int = 20 // 自定义padding
            val left = width - paddingRight - clearIcon.intrinsicWidth
            val right = width
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // 判断触摸点是否在水平范围内
                    val isInnerWidth = (eventX > left) && (eventX - curExtraPadding < right)
                    if (isInnerWidth) {
                        setText("")
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setClearIconVisible(visible: Boolean) {
        val rightDrawable = if (this.hideDelete) null else if (visible && isEnabled) clearIcon else null
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            rightDrawable,
            compoundDrawables[3]
        )
        // Each call sets the right padding to 3dp, replacing any right padding from the layout.
        val extraPadding = resources.getDimensionPixelSize(R.dimen.dp_3)
        setPadding(paddingLeft, paddingTop, extraPadding, paddingBottom)
    }

    /**
     * Disabling hides the icon. Re-enabling does not show it again until the next focus or text
     * change.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            setClearIconVisible(enabled)
        }
    }

    /**
     * Hiding removes the icon at once. Passing false does not restore it until the next visibility
     * update.
     */
    fun setIsHideDelete(hide: Boolean) {
        this.hideDelete = hide
        if (hide) setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            null,
            compoundDrawables[3]
        )
    }
}
