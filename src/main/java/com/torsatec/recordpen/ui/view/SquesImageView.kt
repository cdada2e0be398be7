/*
 * An ImageView that always measures itself as a square whose side is the smaller of the two
 * offered sizes.
 */
package com.torsatec.recordpen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min

class SquesImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attributeSet, defStyleAttr) {

    /**
     * Measure modes are ignored. For example, 400x250 becomes exactly 250x250, and a spec whose
     * size is 0 gives a 0x0 view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val size = MeasureSpec.makeMeasureSpec(min(widthSize, heightSize), MeasureSpec.EXACTLY)
        super.onMeasure(size, size)
    }

}
