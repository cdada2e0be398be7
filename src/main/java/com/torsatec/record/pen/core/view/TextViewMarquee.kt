/*
 * Single-line text view that scrolls overflowing text as a marquee without end. init sets it up
 * and selects it, and isFocused always returns true, so the marquee runs without the view holding
 * focus. The ellipsis switches to END on detach and back to MARQUEE on attach.
 */
package com.torsatec.record.pen.core.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TextViewMarquee@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(
    context, attrs, defStyleAttr
) {

    init {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        isFocusable = true
        isFocusableInTouchMode = true
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
        isSingleLine = true
        isSelected = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ellipsize = TextUtils.TruncateAt.MARQUEE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun isFocused(): Boolean {
        return true
    }
}
