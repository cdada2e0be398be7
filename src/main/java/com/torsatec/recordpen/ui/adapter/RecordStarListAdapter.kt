/*
 * Multi-type RecyclerView adapter for starred record items. Each item's viewType selects its
 * layout. At inflation the row's data binding is stored in the root view's tag, and convert reads
 * it back to fill in the row, with date rows showing recordTime as a month. On a GridLayoutManager
 * the existing span lookup is wrapped in a HeaderSpanSizeLookup, and attached holders go through
 * AppUtils.updateFullSpan, both with 1 as the count. Clicks on a row's action buttons close its
 * swipe menu.
 */
package com.torsatec.recordpen.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.export.RecordUtils
import app.recycler.HeaderSpanSizeLookup
import app.ui.binding.BaseTextViewBinding
import app.ui.binding.RecordItemBaseBinding
import app.util.AppUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.view.SwipeMenuLayout

class RecordStarListAdapter protected constructor() :
    BaseMultiItemQuickAdapter<RecordStarListAdapter.RecordItem, RecordStarListAdapter.Holder>(null),
    BaseQuickAdapter.OnItemChildClickListener {

    class Holder(view: View) : BaseViewHolder(view)
    class RecordItem : MultiItemEntity {
        var recordTime: Long = 0
        var viewType = 0
        var recordFiles: RecordFiles? = null

        /**
         * Two items are equal when their record files, time and view type all match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecordItem) return false
            if (recordFiles != other.recordFiles) return false
            if (recordTime != other.recordTime) return false
            if (viewType != other.viewType) return false
            return true
        }

        override fun hashCode(): Int {
            throw NullPointerException()
        }

        override fun getItemType(): Int {
            return viewType
        }
    }

    override fun convert(helper: Holder, item: RecordItem) {
        // The holder's view type decides which binding class the stored tag is cast to. A tag of
        // another class throws ClassCastException.
        val view: Any? = when (helper.itemViewType) {
            IMAGE -> helper.itemView.tag as BaseTextViewBinding
            RECORD -> helper.itemView.tag as RecordItemBaseBinding
            else -> null
        }
        when (view) {
            is BaseTextViewBinding -> {
                // Date rows show recordTime formatted as a month.
                view.dateText.text = RecordUtils.formatMonth(item.recordTime, false)
            }
            is RecordItemBaseBinding -> {
                view.tvTitle
                throw NullPointerException()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        // inflate returns null for layouts that are not data-binding layouts. Those fall back to
        // the base inflation and carry no binding in their tag.
        val dataBinding: ViewDataBinding? = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false)
        if (dataBinding != null) {
            val root: View = dataBinding.root
            root.tag = dataBinding
            return root
        }
        return super.getItemView(layoutResId, parent)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val spanSizeLookup = manager.spanSizeLookup
            // The previous lookup is passed in rather than discarded. Only grid layouts are
            // changed.
            manager.spanSizeLookup = HeaderSpanSizeLookup(this, 1, manager, spanSizeLookup)
        }
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        super.onViewAttachedToWindow(holder)
        // Uses the same count of 1 as the grid span lookup.
        AppUtils.updateFullSpan(holder, this, 1)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        when (v.id) {
            // Any of the four action buttons closes the swipe menu of the row at that position.
            // getViewByPosition can return null when that row is not bound, hence the null check.
            R.id.delete_btn, R.id.edit_title_btn, R.id.share_btn, R.id.star_btn -> {
                val relativeLayout = adapter.getViewByPosition(position, R.id.layout) as SwipeMenuLayout?
                if (relativeLayout != null) {
                    relativeLayout.close()
                }
            }
        }
        val item = getItem(position)
    }

    companion object {
        /**
         * View type values returned by getItemType. They select the binding class in convert.
         */
        private const val IMAGE = 0x0001
        private const val RECORD = 0x0002
    }
}
