/*
 * Drives a RecyclerView from a mutable item list. Subclasses pick a layout per position and fill
 * each data-binding row in onBind. The layout id doubles as the view type, so onCreateViewHolder
 * inflates straight from it. After binding, taps and long presses on the row go to listener.
 */
package app.core.common.lib.base.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over items whose rows are data-binding layouts (getLayoutId gives each row's);
 * taps and long presses on a row go to listener with its position.
 */
abstract class BindingAdapter<T, B : ViewDataBinding>(val items: MutableList<T>) :
    RecyclerView.Adapter<BindingAdapter.ViewHolder<B>>() {

    interface Listener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int)
        fun hideLoading()
    }

    class ViewHolder<B : ViewDataBinding>(val view: B) : RecyclerView.ViewHolder(view.root)

    /**
     * Must be assigned before a bound row is tapped; an unset lateinit throws on the first click
     * or long press.
     */
    lateinit var listener: Listener

    abstract fun getLayoutId(position: Int): Int

    abstract fun onBind(holder: ViewHolder<B>, data: T, position: Int)

    override fun getItemViewType(position: Int) = getLayoutId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder<B>(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder<B>, position: Int) {
        onBind(holder, items[position], position)
        // adapterPosition is read at click time, so a row that moved since binding reports its
        // current index.
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(it, holder.adapterPosition)
            true
        }
    }

    override fun getItemCount() = items.size
}
