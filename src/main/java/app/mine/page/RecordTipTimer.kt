package app.mine.page

import recordsync.SyncRecordUtils
import app.pen.util.DateFormatUtils
import com.torsatec.record.pen.R

class RecordTipTimer constructor(private val fragment: RecordListFragment) : Runnable {

    override fun run() {
        // Posted runnables can fire after the fragment detaches, when getString would throw.
        if (!fragment.isAdded) {
            return
        }
        fragment.viewBinding.recordTipText.text = fragment.getString(R.string.recording) + " " + DateFormatUtils.formatTimeGmt("HH:mm:ss", SyncRecordUtils.get().getRecordProgress())

    }

}
