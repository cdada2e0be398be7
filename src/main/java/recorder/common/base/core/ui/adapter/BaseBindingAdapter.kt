/*
 * Rows are inflated through DataBindingUtil from the layout the subclass gives for each view type,
 * and bindItem fills each row from items at its position. Each bind sets new tap listeners that
 * report holder.adapterPosition at the moment of the tap. owner is read only then, so it must be
 * set before the first tap.
 */
package recorder.common.base.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a list of items, each row inflated from getLayoutId as data-binding
 * layout B; taps and long taps go to owner.
 */
abstract class BaseBindingAdapter<T, B : ViewDataBinding>(val items: MutableList<T>) :
    RecyclerView.Adapter<BaseBindingAdapter.BindingViewHolder<B>>() {

    lateinit var owner: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)

        fun onItemLongClick(view: View, position: Int)

        fun updateEmptyView()
    }

    /**
     * The binding is dereferenced with !! when the holder is built, so a null binding fails at
     * creation.
     */
    class BindingViewHolder<B : ViewDataBinding>(val binding: B?) : RecyclerView.ViewHolder(binding!!.root)

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun bindItem(holder: BindingViewHolder<B>, data: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<B> =
        BindingViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder<B>, position: Int) {
        bindItem(holder, items[position], position)
        holder.itemView.setOnClickListener { owner.onItemClick(it, holder.adapterPosition) }
        // Returning true marks the long tap as consumed, so no ordinary click follows it.
        holder.itemView.setOnLongClickListener { owner.onItemLongClick(it, holder.adapterPosition); true }
    }

    override fun getItemCount(): Int = items.size
}
