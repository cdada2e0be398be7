/*
 * Measures the first child to the row's full width and lays every visible child side by side, so
 * the menu starts just past the right edge. A drag scrolls the whole row between 0, closed, and
 * the menu's total width, open. onInterceptTouchEvent takes the gesture from the content once it
 * moves far enough sideways. onTouchEvent then follows it, sharing lastX with the intercept step.
 */
package com.torsatec.recordpen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * List row whose first child is the content and whose further children are a menu hidden to its
 * right: a horizontal drag slides the menu in, and on release it snaps open or closed.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * downX anchors the drag threshold; lastX is the previous position, used for each move's
     * delta.
     */
    private var downX = 0f
    private var lastX = 0f
    private var swipeEnable = true

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        // Disabling also closes a menu left open.
        if (!enable) closeMenu()
    }

    /**
     * Sums the widths of the children after the first: two 80px buttons give 160, so scrolling
     * ranges over 0 to 160.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).width }

    /** The content takes the row's width; the menu children keep their own width beside it. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // With no children, LinearLayout measures as usual.
        val content = getChildAt(0) ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
        val height = content.measuredHeight
        for (i in 1 until childCount) {
            // An unspecified width lets each menu child take its own width, while its height is
            // forced to the content's.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            child.layout(x, 0, x + child.measuredWidth, child.measuredHeight)
            x += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; lastX = ev.x }
            // Only horizontal travel beyond 10dp intercepts, for example 27.5px at density 2.75,
            // so vertical drags stay with the list. lastX still holds the down position, so the
            // first move scrolls by the whole travel.
            MotionEvent.ACTION_MOVE -> return swipeEnable && abs(ev.x - downX) > 10 * resources.displayMetrics.density
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Moving left raises scrollX and reveals the menu: 40 plus a 30px move left gives
                // 70, clamped to menuWidth.
                scrollTo((scrollX + (lastX - ev.x).toInt()).coerceIn(0, menuWidth), 0)
                lastX = ev.x
            }
            // With menuWidth 160, release at scrollX 81 snaps open, and at 80 it closes.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (scrollX > menuWidth / 2) scrollTo(menuWidth, 0) else closeMenu()
        }
        // Returning true keeps the move and up events coming here.
        return true
    }

    fun closeMenu() {
        // Jumps straight back without animation.
        scrollTo(0, 0)
    }
}
