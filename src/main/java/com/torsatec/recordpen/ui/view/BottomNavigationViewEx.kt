/*
 * Builds five tabs in its constructor, each paired with a MenuBuilder item added in the same
 * order, so itemViews[i] and menu.getItem(i) always name the same tab. The one piece of shared
 * state is currentItem: select writes it once the listener agrees, and updateMenuView redraws
 * every tab from it and from labelVisibilityMode. The main screen adjusts the tabs afterwards
 * through getBottomNavigationItemViews, setField and setIconSizeAt. A margin written with setField
 * shows only after updateMenuView or a selection runs ItemView.update.
 */
package com.torsatec.recordpen.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import com.torsatec.record.pen.R

/**
 * Bottom bar of the main screen holding its tabs side by side: one item per tab (list, search,
 * centre, star, mine). Tapping an item, or setting selectedItemId, asks the listener; the item
 * becomes the current one only when the listener returns true.
 */
class BottomNavigationViewEx @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnNavigationItemSelectedListener {
        fun onNavigationItemSelected(item: MenuItem): Boolean
    }

    object LabelVisibilityMode {
        const val LABEL_VISIBILITY_LABELED = 1
    }

    /** One tab: its icon above its label. */
    class ItemView(context: Context, val item: MenuItem) : LinearLayout(context) {
        val icon = ImageView(context)
        val label = TextView(context)
        /** Space above the icon in px, set by the main screen through setField. */
        private var defaultMargin = 0

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            addView(icon)
            addView(label)
            label.text = item.title
            // Placeholder art: one shape; the label's colour tells the current tab.
            icon.setImageResource(R.drawable.nav_item)
            label.setTextColor(context.getColorStateList(R.color.nav_item_color))
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            label.maxLines = 2
            label.gravity = Gravity.CENTER
        }

        /**
         * Applies defaultMargin as top padding, so a value written into it by setField takes
         * effect only when this runs.
         */
        fun update() = setPadding(0, defaultMargin, 0, 0)
    }

    val menu: Menu = MenuBuilder(context)
    private val itemViews = ArrayList<ItemView>()
    private var listener: OnNavigationItemSelectedListener? = null
    var labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    var currentItem = 0
        private set
    /**
     * Returns the bar itself, so calls made on the menu view land on this view.
     */
    val menuView: BottomNavigationViewEx get() = this
    var itemIconTintList: ColorStateList? = null
        set(value) {
            field = value
            // Tints the icon of every tab already built; all five are built in init, so none is
            // missed.
            itemViews.forEach { it.icon.imageTintList = value }
        }
    var selectedItemId: Int
        get() = menu.getItem(currentItem).itemId
        set(value) {
            // An id that matches none of the five tabs is ignored; a match goes through select, so
            // the listener can still refuse it.
            itemViews.indexOfFirst { it.item.itemId == value }.takeIf { it >= 0 }?.let { select(it) }
        }

    init {
        orientation = HORIZONTAL
        setBackgroundResource(R.color.white)
        // ids and titles pair by index; the same index is passed as the menu order, which keeps
        // menu positions in step with itemViews.
        val ids = intArrayOf(R.id.navigation_record, R.id.navigation_search, R.id.navigation_more, R.id.navigation_star, R.id.navigation_mine)
        val titles = intArrayOf(R.string.titleAllRecord, R.string.titleSearch, R.string.recording, R.string.star, R.string.titleMine)
        ids.forEachIndexed { i, id ->
            val view = ItemView(context, menu.add(0, id, i, titles[i]))
            view.setOnClickListener { select(i) }
            itemViews.add(view)
            // A width of 0 with weight 1 gives each of the five tabs an equal fifth of the bar.
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Marks tab 0, the initial currentItem, as selected before any tap.
        updateMenuView()
    }

    private fun select(index: Int) {
        // With no listener the result is null, which is not false, so the tab is selected; only an
        // explicit false blocks it. Tapping the current tab asks the listener again.
        if (listener?.onNavigationItemSelected(menu.getItem(index)) != false) {
            currentItem = index
            updateMenuView()
        }
    }

    fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        this.listener = listener
    }

    fun enableAnimation(enable: Boolean) {}

    fun setItemHorizontalTranslationEnabled(enabled: Boolean) {}

    fun setIconSizeAt(index: Int, width: Float, height: Float) {
        // index must be 0 to 4 or the list throws; width and height are in dp and are converted to
        // px.
        itemViews[index].icon.layoutParams = LayoutParams(dp2px(context, width), dp2px(context, height))
    }

    fun getBottomNavigationItemViews(): Array<ItemView> = itemViews.toTypedArray()

    /** Writes a private field of an item view; a missing field is ignored. */
    fun setField(cls: Class<*>, target: Any, name: String, value: Any) {
        try {
            // getDeclaredField sees only fields declared on cls itself, not inherited ones; a
            // value of the wrong type throws IllegalArgumentException, which this catch does not
            // cover.
            cls.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
        } catch (ignore: ReflectiveOperationException) {
        }
    }

    fun updateMenuView() {
        itemViews.forEachIndexed { i, view ->
            view.update()
            view.isSelected = i == currentItem
            // Any mode other than LABEL_VISIBILITY_LABELED hides every label.
            view.label.visibility = if (labelVisibilityMode == LabelVisibilityMode.LABEL_VISIBILITY_LABELED) VISIBLE else GONE
        }
    }

    companion object {
        @JvmStatic
        fun dp2px(context: Context, dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }
}
