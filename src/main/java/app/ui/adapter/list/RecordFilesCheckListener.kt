/*
 * Mirrors one row's checkbox into RecordListAdapter.selectedFiles, adding the file only if absent
 * and removing it only if present. itemListener.onSelectionChanged is called only in edit mode,
 * and buttonView is unused.
 */
package app.ui.adapter.list

import android.widget.CompoundButton
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.adapter.RecordListAdapter

class RecordFilesCheckListener(
        private val adapter: RecordListAdapter,
        private val file: RecordFiles
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val checked = adapter.selectedFiles
        if (isChecked) {
            if (!checked.contains(file)) {
                checked.add(file)
            }
        } else {
            if (checked.contains(file)) {
                checked.remove(file)
            }
        }
        if (adapter.isEditMode) {
            adapter.itemListener?.onSelectionChanged()
        }
    }
}
