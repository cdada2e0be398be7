package com.torsatec.recordpen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Bottom bar of the main screen holding its tabs side by side.
 */
class BottomNavigationViewEx @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
