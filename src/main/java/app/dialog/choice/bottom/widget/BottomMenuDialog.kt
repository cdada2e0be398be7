/*
 * Builds a full-width dialog pinned to the bottom of the window. It holds one inflated text row
 * per entry of items, with optional thin dividers between rows. A row click passes the dialog, the
 * row index and the row's text to listener.
 */
package app.dialog.choice.bottom.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.choice.bottom.DialogBase
import com.torsatec.record.pen.R

/** A list of [items] at the bottom of the screen; a tap goes to [listener], which closes it. */
class BottomMenuDialog : DialogBase<Dialog>() {
    var items: List<String> = emptyList()
    var isDividerVisible = false
    var listener: OnMenuItemClickListener? = null

    interface OnMenuItemClickListener {
        fun onMenuItemClick(menuDialog: BottomMenuDialog, position: Int, data: Any?)
    }

    override fun onCreateDialog(context: Context): Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_bottom_menu)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val menu = findViewById<LinearLayout>(R.id.dialog_menu)
        // Rows are built only when the dialog is created. Changing items afterwards shows only
        // once a new host rebuilds the dialog.
        items.forEachIndexed { position, item ->
            if (isDividerVisible && position > 0) {
                // Adds a one-pixel, full-width translucent black line before every row but the
                // first, so three items get two dividers.
                menu.addView(View(context).apply { setBackgroundColor(0x1F000000) }, ViewGroup.LayoutParams.MATCH_PARENT, 1)
            }
            val row = View.inflate(context, R.layout.dialog_menu_item, null) as TextView
            row.text = item
            row.setOnClickListener { listener?.onMenuItemClick(this@BottomMenuDialog, position, item) }
            menu.addView(row)
        }
    }
}
