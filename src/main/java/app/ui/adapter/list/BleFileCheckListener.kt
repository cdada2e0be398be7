/*
 * Keeps BleFileAdapter.selectedFiles in step with one row's checkbox. It adds the file at most
 * once on check and removes it on uncheck, and the adapter's listener hears of it only while
 * selectMode is on.
 */
package app.ui.adapter.list

import android.widget.CompoundButton
import com.torsatec.penblesdk.entity.BleFile

class BleFileCheckListener(
        private val adapter: BleFileAdapter,
        private val file: BleFile
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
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
        if (adapter.selectMode) {
            adapter.listener?.onSelectionChanged()
        }
    }

}
