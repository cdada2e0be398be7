/*
 * Shows BLE files as swipeable rows with date, duration and time, and keeps a multi-select set in
 * selectedFiles. Each bind rebuilds the row's listeners: content and delete clicks go to
 * BleFileItemClickListener with action codes 0 and 1, and checkbox changes go to
 * BleFileCheckListener. Files whose ext is 1 show a checked star, hide the delete button and
 * cannot be picked in select mode.
 */
package app.ui.adapter.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.export.RecordUtils
import app.pen.util.app
import app.pen.util.formatTimeGmt
import unnamed.BleFileItemClickListener
import app.pen.util.SyncStateChecker
import app.ui.binding.AbstractDeviceRecordFileBinding
import com.torsatec.penblesdk.entity.BleFile
import com.torsatec.record.pen.R

class BleFileAdapter(var files: MutableList<BleFile>) : RecyclerView.Adapter<BleFileAdapter.FileViewHolder>() {

    val selectedFiles: MutableList<BleFile> = ArrayList()

    var selectMode = false

    var checkTagPrefix = "checkbox"

    @JvmField
    var listener: FileItemListener? = null

    interface FileItemListener {

        fun onItemAction(view: View, position: Int, file: BleFile)

        fun onSelectionChanged()

    }

    class FileViewHolder(val binding: AbstractDeviceRecordFileBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Files with ext 1 count as selected. With A (ext 1) and B, selecting only B gives true, and
     * an empty list also gives true.
     */
    val isAllSelected: Boolean get() = files.all { it.ext == 1 || selectedFiles.contains(it) }

    fun positionOf(file: BleFile): Int = if (files.isEmpty()) 0 else files.indexOf(file)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        return FileViewHolder(AbstractDeviceRecordFileBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = if (files.isEmpty()) 0 else files.size

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        // Listeners are cleared first so that setting isChecked on a recycled row does not fire
        // the previous file's BleFileCheckListener and change selectedFiles.
        holder.binding.itemContentLayout.setOnClickListener(null)
        holder.binding.deleteButton.setOnClickListener(null)
        holder.binding.checkBox.setOnCheckedChangeListener(null)
        val file = files[position]
        with(holder.binding) {
            // file.time is multiplied by 1000, so it is read as seconds: 60 becomes 60000 ms.
            titleText.text = formatTimeGmt(app.getString(R.string.dateFormatStr), file.time * 1000L)
            abstractText.text = RecordUtils.formatDuration(file.length)
            timeText.text = formatTimeGmt(app.getString(R.string.timaFormatStr), file.time * 1000L)
            starCheckBox.visibility = if (file.ext == 1) View.VISIBLE else View.GONE
            starCheckBox.isChecked = file.ext == 1
            itemContentLayout.setOnClickListener(BleFileItemClickListener(0, position, this@BleFileAdapter, file))
            deleteButton.visibility = if (file.ext == 1) View.GONE else View.VISIBLE
            deleteButton.setOnClickListener(BleFileItemClickListener(1, position, this@BleFileAdapter, file))
            // Lets other code find this row's checkbox by file time; with the default prefix, a
            // time of 5 gives "checkbox5".
            checkBox.tag = "$checkTagPrefix${file.time}"
            val slp = swipeMenuLayout
            val lp = infoLayout
            val fp = itemContentLayout
            val cp = checkBox
            // Outside select mode the checkbox is hidden and unchecked while its listener is still
            // null, so selectedFiles keeps its contents.
            if (selectMode) {
                slp.setSwipeEnable(false)
                lp.isEnabled = file.ext != 1
                cp.isEnabled = file.ext != 1
                fp.isEnabled = file.ext != 1
                fp.isClickable = file.ext != 1
                cp.isChecked = selectedFiles.contains(file)
                cp.visibility = View.VISIBLE
            } else {
                cp.isChecked = false
                slp.setSwipeEnable(true)
                lp.isEnabled = true
                fp.isEnabled = true
                fp.isClickable = true
                cp.visibility = View.GONE
            }
            // Attached last so that only later changes, not the binding above, reach the selection
            // set.
            cp.setOnCheckedChangeListener(BleFileCheckListener(this@BleFileAdapter, file))
        }
    }

}
