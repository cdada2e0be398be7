/*
 * Draws a horizontally scrolling bar waveform with one itemWidth slot per second, a fixed start
 * line and a time ruler underneath. scrollOffset is the x of slot zero, and onDraw walks the slots
 * from there across the width. It draws a ruler tick every 12 slots, a taller tick with mm:ss text
 * every 60, and a bar wherever a stored amplitude falls. Dragging moves scrollOffset and, on
 * release, reports the millisecond position under the start line to waveChangeListener.
 * setProgress, currentStartTime and resetOffset move it from code, and clampOffset keeps the
 * recorded span touching the line.
 */
package com.torsatec.record.pen.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Collections
import kotlin.math.max

class PlayWaveLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    //时间刻度矩形
    val labelRect = RectF()

    //波纹矩形
    val barRect = RectF()

    //背景画笔
    val backgroundPaint = Paint()

    //分割线画笔
    val startLinePaint = Paint()

    //时间矩形画笔
    val labelPaint = Paint()

    //时间字体画笔
    val textPaint = Paint()

    //波纹画笔
    val barPaint = Paint()

    //起始线右侧波纹画笔
    val playedBarPaint = Paint()

    //背景颜色
    val backgroundColor = Color.parseColor("#bdbdbd")

    //分割线颜色
    val startLineColor = Color.parseColor("#4e6cef")

    val labelColor = Color.parseColor("#424242")

    //时间字体颜色
    val textColor = Color.parseColor("#424242")

    //波纹颜色
    val barColor = Color.parseColor("#4e6cef")


    /**
     * Bars at or right of the start line get this white paint; bars left of it get barColor.
     */
    val playedBarColor = Color.parseColor("#FFFFFF")


    /**
     * Sets the ruler height: labelHeight = 2 * 4 * 1.5 + textSize 20 = 32 px is cut from the
     * bottom for ticks and text.
     */
    val padding = 2f

    val textSize = 20f

    /**
     * Width of one second's slot; bars are drawn half as wide, 3 px, leaving a 3 px gap.
     */
    val itemWidth = 6f

    /**
     * Seconds per slot; at 1, each slot's bar reads exactly one amplitude.
     */
    val sampleInterval = 1L

    val startLineWidth = 2f

    val showStartLine = true

    val showLabels = true

    private var touchSlideEnabled = true

    /**
     * Bar heights in px, one per second, wrapped in a synchronized list so each add or get takes
     * the list's lock.
     */
    private val amplitudes: MutableList<Double> = Collections.synchronizedList(ArrayList())

    var currentStartTime: Long = 0L
        set(value) {
            // Takes milliseconds but stores whole seconds, e.g. 5000 becomes 5, so the first
            // amplitude is drawn in slot 5; the offset then jumps so the end of the data sits on
            // the start line.
            field = value / 1000
            scrollOffset = (-(amplitudes.size + currentStartTime) * itemWidth + startLinePosition)
            postInvalidate()
        }

    /**
     * Millisecond base added to the positions sent to waveChangeListener; drawing does not use it.
     */
    var startTime: Long = 0L
        set(value) {
            field = value
            postInvalidate()
        }
    /**
     * -1 means not yet placed; the first onDraw sets it to half the width.
     */
    private var startLinePosition = -1f

    private var scrollOffset = -1f

    private var lastTouchX = 0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Set by a move and cleared on release; while true, setProgress leaves the offset alone and
     * release reports the new position.
     */
    private var dragging = false

    var waveChangeListener: OnWaveChangeListener? = null

    interface OnWaveChangeListener {
        fun onWaveChange(view: PlayWaveLineView?, current: Long, total: Long)
    }

    init {
        backgroundPaint.color = backgroundColor
        startLinePaint.color = startLineColor
        labelPaint.color = labelColor
        textPaint.color = textColor
        barPaint.color = barColor
        playedBarPaint.color = playedBarColor
        backgroundPaint.isAntiAlias = true
        startLinePaint.isAntiAlias = true
        labelPaint.isAntiAlias = true
        textPaint.isAntiAlias = true
        barPaint.isAntiAlias = true
        playedBarPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.FILL
        startLinePaint.style = Paint.Style.FILL
        labelPaint.style = Paint.Style.FILL
        textPaint.style = Paint.Style.FILL
        barPaint.style = Paint.Style.FILL
        playedBarPaint.style = Paint.Style.FILL
        startLinePaint.strokeWidth = startLineWidth
        labelPaint.strokeWidth = padding
        textPaint.textSize = textSize
        barPaint.textSize = itemWidth
        playedBarPaint.textSize = itemWidth
    }


    /**
     * Holds scrollOffset between line - (size + currentStartTime) * itemWidth and the line, so
     * slot zero never lies right of the start line and the end of the data never lies left of it;
     * e.g. 10 amplitudes, currentStartTime 5 and a line at 540 give 450..540.
     */
    private fun clampOffset() {
        if (scrollOffset > startLinePosition) {
            scrollOffset = startLinePosition
        } else if (scrollOffset < -(amplitudes.size + currentStartTime) * itemWidth + startLinePosition) {
            scrollOffset = -(amplitudes.size + currentStartTime) * itemWidth + startLinePosition
        }
    }

    /** One more second's bar (its height in px), after those the view holds. */
    fun addAmplitude(amplitude: Double) {
        amplitudes.add(amplitude)
        postInvalidate()
    }

    /**
     * Puts the end of the data on the start line, the same position the currentStartTime setter
     * picks.
     */
    fun resetOffset() {
        scrollOffset = -(amplitudes.size + currentStartTime) * itemWidth + startLinePosition
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // Waits for the first draw because width is only known after layout; slot zero then starts
        // on the line.
        if (startLinePosition == -1f) {
            startLinePosition = (width shr 1).toFloat()
            scrollOffset = startLinePosition
        }
        val labelHeight = padding * 4 * 1.5f + textPaint.textSize
        canvas.drawRect(0f, 0f, width.toFloat(), height - labelHeight, backgroundPaint)
        if (showStartLine) {
            canvas.drawLine(
                startLinePosition,
                padding,
                startLinePosition,
                height - labelHeight - padding,
                startLinePaint
            )
        }
        // i is the x of the current slot and time its second; slots left of x 0 are stepped over
        // without drawing, and the loop ends at the first slot past the right edge.
        var i = scrollOffset
        var time = 0L
        do {
            if (i >= 0) {
                // Every 12th slot gets an 8 px tick and every 60th a 12 px tick with text, e.g.
                // slot 120 reads 02:00 and slot 600 reads 10:00; seconds are always 00 since the
                // slot is a multiple of 60.
                val showPartTime = time * sampleInterval % 12 == 0L
                val showAllTime = time * sampleInterval % 60 == 0L
                val timeText: String
                if (showPartTime || showAllTime) {
                    timeText = if (showAllTime) {
                        val minutes = time * sampleInterval / 60
                        val seconds = time * sampleInterval % 60
                        val text = StringBuilder()
                            .append(if (minutes > 9) minutes else "0$minutes")
                            .append(":")
                            .append(if (seconds > 9) seconds else "0$seconds")
                            .toString()
                        textPaint.measureText(text)
                        text
                    } else {
                        ""
                    }
                    if (showLabels) {
                        labelRect.left = i
                        labelRect.top = height - labelHeight
                        labelRect.right = i + padding / 1.5f
                        labelRect.bottom =
                            height - labelHeight + padding * 4 * (if (showAllTime) 1.5f else 1f)
                        canvas.drawRoundRect(
                            labelRect,
                            labelRect.width() / 2,
                            labelRect.width() / 2,
                            labelPaint
                        )
                        if (showAllTime) {
                            canvas.drawText(
                                timeText,
                                labelRect.left,
                                labelRect.bottom + textPaint.textSize,
                                textPaint
                            )
                        }
                    }
                }
                val timeIndex = time * sampleInterval
                // Only slots currentStartTime through currentStartTime + size - 1 have data; the
                // list index is the slot minus currentStartTime.
                if (timeIndex in currentStartTime until (amplitudes.size + currentStartTime)) {
                    var maxAmplitude = 0f
                    //时间片段显示波形
                    val startIndex: Long = if (time == 0L) {
                        0
                    } else {
                        (time - 1) * sampleInterval + 1
                    }
                    // With sampleInterval 1, startIndex equals timeIndex for every slot, so this
                    // loop reads that slot's single amplitude.
                    for (index in startIndex..timeIndex) {
                        val amplitude =
                            amplitudes[(index - currentStartTime).toInt()].toFloat()
                        maxAmplitude = max(amplitude, maxAmplitude)
                    }
                    // Caps the bar 20 px short of the area above the ruler.
                    if (maxAmplitude > height - labelHeight - 20f) {
                        maxAmplitude = height - labelHeight - 20f
                    }
                    barRect.left = i
                    // Centres the bar on the area above the ruler: with height 200, labelHeight 32
                    // and a capped 148 px bar, top 10 and bottom 158 sit around y 84.
                    barRect.top = height / 2 - maxAmplitude / 2 - labelHeight / 2
                    barRect.right = i + itemWidth / 2
                    barRect.bottom = height / 2 + maxAmplitude / 2 - labelHeight / 2
                    canvas.drawRoundRect(
                        barRect,
                        barRect.width() / 2,
                        barRect.width() / 2,
                        if (i < startLinePosition) barPaint else playedBarPaint
                    )
                }
            }
            i += sampleInterval * itemWidth
            time++
        } while (i <= width)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With sliding off, touches go to the default View handling.
        if (!touchSlideEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                activePointerId = event.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex < 0) return true
                val x = event.x
                dragging = true
                // Dragging right raises the offset, which brings earlier time under the start
                // line.
                scrollOffset += x - lastTouchX
                lastTouchX = event.x
                clampOffset()
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Time under the start line in ms: a line at 540 and an offset of 450 give (90 /
                // 6) * 1000 = 15000, sent after startTime is added, along with the total span
                // startTime + (currentStartTime + size) * 1000.
                val startTimeSize = ((startLinePosition - scrollOffset) / itemWidth * 1000).toLong()
                val startTimePlay = startTime + startTimeSize
                if (dragging) {
                    dragging = false
                    waveChangeListener?.onWaveChange(
                        this,
                        startTimePlay,
                        startTime + (currentStartTime + amplitudes.size) * 1000
                    )
                }
                lastTouchX = 0f
            }
        }
        // Returning true for every event, down included, keeps the following move and up events
        // coming to this view.
        return true
    }

    fun setProgress(time: Long) {
        // While the user drags, playback progress does not pull the waveform back.
        if (dragging) return
        // Inverse of the release formula: 15000 ms on a line at 540 gives 450; the float division
        // moves 6 px per second, so 1500 ms shifts the view 9 px.
        scrollOffset = startLinePosition - time / 1000f * itemWidth
        clampOffset()
        postInvalidate()
    }

    fun setStartLinePosition(position: Float) {
        startLinePosition = position
        clampOffset()
        postInvalidate()
    }

    fun setEnableTouchSlide(enable: Boolean) {
        touchSlideEnabled = enable
    }
}
