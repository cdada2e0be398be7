/*
 * Shows AudioLrc entries as editable text rows, kept sorted by startTime when added through
 * addLrc. putEditingItem appends a draft row and sets isAdding and editPosition, later calls
 * overwrite that draft, and finishEditing removes it. Most changes edit lrcs on the calling thread
 * and post the matching notify call to the main thread through ThreadUtil.
 */
package app.ui.adapter.list

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.pen.util.ConfigManager
import app.pen.util.ThreadUtil
import app.ui.binding.RecordSemanticBinding
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.recordpen.ui.view.ClickEditText

class LrcListAdapter(var lrcs: MutableList<AudioLrc>) : RecyclerView.Adapter<LrcListAdapter.LrcViewHolder>() {
    val logTag: String = "SyncRecordListAdapter"

    interface LrcItemListener {
        fun onFocusLost(clickEditText: ClickEditText, position: Int, lrc: AudioLrc)
        fun onEditClick(clickEditText: ClickEditText, position: Int, lrc: AudioLrc)
        fun onUnfocusedClick(clickEditText: ClickEditText, position: Int, lrc: AudioLrc)
    }

    class LrcViewHolder(val binding: RecordSemanticBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The size is read once per holder, so a later setting change shows only in new holders.
         * Values other than big, mid and small keep the layout's size.
         */
        init {
            val et: EditText = binding.inputText
            when (ConfigManager.getInstance().fontSize) {
                "big" -> et.setTextSize(TypedValue.COMPLEX_UNIT_PX, et.resources.getDimension(R.dimen.lrc_text_big))
                "mid" -> et.setTextSize(TypedValue.COMPLEX_UNIT_PX, et.resources.getDimension(R.dimen.lrc_text_mid))
                "small" -> et.setTextSize(TypedValue.COMPLEX_UNIT_PX, et.resources.getDimension(R.dimen.lrc_text_small))
            }
        }
    }

    private object LrcTimeComparator : Comparator<AudioLrc> {

        override fun compare(a: AudioLrc, b: AudioLrc): Int {
            return when {
                a.startTime < b.startTime -> -1
                a.startTime == b.startTime -> 0
                else -> 1
            }
        }

    }

    /**
     * Redraws all rows only on a real change, so each row picks up the new enableEdit flag.
     */
    var editable = true
        set(value) {
            val ever = field
            field = value
            if (ever != value) {
                ThreadUtil.runOnMainThread(Runnable {
                    notifyDataSetChanged()
                })
            }
        }
    /**
     * True between putEditingItem and finishEditing, while editPosition points at the draft row.
     */
    private var isAdding = false
    var editPosition = -1
    var listener: LrcItemListener? = null

    /**
     * Synchronized on the adapter. An entry already present is not added again; its current index
     * is returned instead.
     */
    @Synchronized
    fun addLrc(r: AudioLrc): Int {
        if (lrcs.contains(r)) {
            return findPosition(r)
        }
        // Captured before the add so its index can be found again after sorting. With startTimes
        // 1, 5 and a draft of 9, adding 3 moves the draft from index 2 to 3.
        val draft = if (isAdding) lrcs[editPosition] else null
        lrcs.add(r)
        if (lrcs.size > 1) {
            // The list is kept sorted by startTime, so the position is looked up after the sort
            // rather than taken as the last index; the draft row is followed to its new place.
            lrcs.sortWith(LrcTimeComparator)
        }
        draft?.let { editPosition = findPosition(it) }
        val pos = findPosition(r)
        if (pos >= 0) {
            ThreadUtil.runOnMainThread(Runnable {
                notifyItemInserted(pos)
            })
        }
        return pos
    }

    fun putEditingItem(lrc: AudioLrc) {
        // The first call appends and calls notifyItemInserted directly, not through ThreadUtil;
        // later calls overwrite the draft.
        if (isAdding) {
            updateAt(editPosition, lrc)
        } else {
            isAdding = true
            lrcs.add(lrc)
            val pos = itemCount - 1
            editPosition = pos
            if (pos < 0) {
                return
            }
            notifyItemInserted(pos)
        }
    }

    fun finishEditing() {
        if (!isAdding) {
            return
        }
        isAdding = false
        // This removes the draft row, which putEditingItem appended and addLrc may have moved.
        removeAt(editPosition)
        editPosition = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LrcViewHolder {
        return LrcViewHolder(
                RecordSemanticBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = if (lrcs.isEmpty()) 0 else lrcs.size

    override fun onBindViewHolder(holder: LrcViewHolder, position: Int) {
        val lrc = lrcs[position]
        with(holder.binding.inputText) {
            tag = "tvText_$position"
            setCurrText(lrc.text)
            // The row at editPosition is drawn in the theme color and all others in black.
            enableEdit = editable
            setTextColor(resources.getColor(
                    if (editPosition == position) R.color.theme_color else R.color.black,
                    context.theme
            ))
            setClickEditListener(LrcEditListener(this@LrcListAdapter, position, lrc))
        }
    }

    /**
     * Gives -1 for an entry missing from a non-empty list and 0 for an empty list.
     */
    fun findPosition(lrc: AudioLrc): Int = if (lrcs.isEmpty()) 0 else lrcs.indexOf(lrc)

    /**
     * The parameter shadows the field, so blank-text entries are removed from the caller's list;
     * this.lrcs is then cleared and refilled with what remains.
     */
    fun replaceAll(lrcs: MutableList<AudioLrc>) {
        Logger.info(logTag, "notifyDataSetChanged origin size--" + lrcs.size)
        lrcs.apply {
            val iterator = ArrayList<AudioLrc>()
            iterator.addAll(lrcs)
            for (r in iterator) {
                if (r.text.isBlank()) {
                    lrcs.remove(r)
                }
            }
        }
        Logger.info(logTag, "notifyDataSetChanged filter size--" + lrcs.size)
        if (this.lrcs.isNotEmpty()) {
            Logger.warn(logTag, "notifyDataSetChanged datas isNotEmpty run clear")
            val size = this.lrcs.size
            this.lrcs.clear()
            // The old count is handed over so the posted notice covers every former row from index
            // 0.
            ThreadUtil.runOnMainThread(RangeRemovedRunnable(this, size))
        }
        val datas = this.lrcs
        datas.addAll(lrcs)
        if (datas.isNotEmpty()) {
            ThreadUtil.runOnMainThread(Runnable {
                notifyDataSetChanged()
            })
        }
    }

    fun updateAt(position: Int, r: AudioLrc) {
        // Out-of-range positions, including -1, are ignored.
        if (itemCount > position && position >= 0) {
            lrcs[position] = r
            ThreadUtil.runOnMainThread(Runnable {
                notifyItemChanged(position)
            })
        }
    }

    fun removeAt(position: Int) {
        // Same bounds check as updateAt, so an invalid editPosition removes nothing.
        if (itemCount > position && position >= 0) {
            lrcs.removeAt(position)
            ThreadUtil.runOnMainThread(Runnable {
                notifyItemRemoved(position)
            })
        }
    }

}
