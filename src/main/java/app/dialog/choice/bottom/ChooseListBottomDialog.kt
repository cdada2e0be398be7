/*
 * Builds a bottom-anchored single-choice list dialog. Each string in data is one row: the row at
 * selectedIndex is drawn in the theme color and the others in grey, and tapping a row only moves
 * the highlight. The OK button reports selectedIndex to the listener, dismisses the dialog and
 * unbinds its layout. Construction sets up the views but does not show the dialog; callers show it
 * through dialog.
 */
package app.dialog.choice.bottom

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.BaseBindingAdapter
import app.ui.binding.DialogLayoutBottomChooseListBinding
import app.ui.binding.TextBaseBinding
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.WrapContentLinearLayoutManager
import app.util.AppUtils

class ChooseListBottomDialog (
    val context: Context,
    val data: List<String>,
    var selectedIndex: Int
) {

    val dialog: Dialog = Dialog(context, R.style.ChooseListBottomDialogStyle)

    var listener: OnItemSelectListener? = null

    init {
        val viewBinding = DialogLayoutBottomChooseListBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(viewBinding.getRoot())
        // The window is pinned to the bottom, spans the full width, wraps its height and uses the
        // bottom dialog animation style.
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setWindowAnimations(R.style.bottomDialogShowAnimStyle)

        val adapter = object : BaseBindingAdapter<String>(data) {
            // The color is chosen from selectedIndex on every bind, so re-binding a row is enough
            // to update its highlight.
            override fun onBindItem(holder: BaseBindingAdapter.BindingViewHolder, data: String, position: Int) {
                (holder.view as TextBaseBinding).textView.text = data
                (holder.view as TextBaseBinding).textView.setTextColor(if (selectedIndex == position) context.getColor(R.color.theme_color) else context.getColor(R.color.Grey800))
            }

            override fun getLayoutId(i: Int): Int {
                return R.layout.view_item_choose_list_dialog
            }
        }
        adapter.onItemClickListener = object : BaseBindingAdapter.OnItemClickListener {
            override fun onLoadMore() {
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

            override fun onItemClick(view: View, position: Int) {
                // The old and new rows are both notified so each re-binds with its new color. For
                // example, moving from 2 to 5 re-binds row 2 in grey and row 5 in the theme color.
                val oldIndex = selectedIndex
                selectedIndex = position
                adapter.notifyItemChanged(oldIndex)
                adapter.notifyItemChanged(selectedIndex)
            }
        }

        viewBinding.recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        val layoutParams = viewBinding.recyclerView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The list height is set from the item count rather than its content, e.g. 4 items give 4
        // × AppUtils.dpToPxRounded(50f). An empty list gets height 0.
        layoutParams.height = data.size * AppUtils.dpToPxRounded(50f)
        viewBinding.recyclerView.layoutParams = layoutParams
        viewBinding.recyclerView.adapter = adapter

        viewBinding.okButton.setOnClickListener(View.OnClickListener { view ->
            if (listener != null) {
                // The listener gets selectedIndex even if no row was tapped; it is then the index
                // passed to the constructor.
                listener!!.onItemSelected(selectedIndex)
            }
            dialog.dismiss()
            viewBinding.unbind()
        })

    }

    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }

}
