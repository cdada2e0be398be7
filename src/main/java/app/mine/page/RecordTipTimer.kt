/*
 * Runnable that sets the recording tip to the recording label followed by the record progress,
 * formatted as HH:mm:ss in GMT.
 */
package app.mine.page

import recordsync.SyncRecordUtils
import app.pen.util.formatTimeGmt
import com.torsatec.record.pen.R

class RecordTipTimer constructor(private val fragment: RecordListFragment) : Runnable {

    override fun run() {
        // getString needs an attached fragment, so a run after detach does nothing.
        if (!fragment.isAdded) {
            return
        }
        fragment.binding.recordTipText.text = fragment.getString(R.string.recording) + " " + formatTimeGmt("HH:mm:ss", SyncRecordUtils.getInstance().recordProgress)

    }

}
