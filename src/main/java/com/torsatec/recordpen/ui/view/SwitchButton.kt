package com.torsatec.recordpen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SwitchCompat

/**
 * On/off switch of the settings rows.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {
    /** fromUser is false when the code set the state. */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: View, isChecked: Boolean, fromUser: Boolean)
    }
}
