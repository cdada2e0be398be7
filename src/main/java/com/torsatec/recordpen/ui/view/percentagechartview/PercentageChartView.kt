package com.torsatec.recordpen.ui.view.percentagechartview

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Chart area of the recording screen.
 */
class PercentageChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs)
