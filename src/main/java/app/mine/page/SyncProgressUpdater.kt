/*
 * Runnable that shows sync progress for one record in the record list. It writes the transfer
 * speed to the speed label, then finds the record's row and updates its status icon, digest text
 * and percentage. The fragment's pendingSync flag limits the icon and syncing text to the first
 * update after the flag is clear.
 */
package app.mine.page

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.log.Logger
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import java.math.BigDecimal
import java.math.RoundingMode

class SyncProgressUpdater constructor(
        private val fragment: RecordListFragment,
        private val speed: Float,
        private val file: RecordFiles,
        private val progress: Float
) : Runnable {

    override fun run() {
        // Speeds at or below zero show as 0.00; for example, 3.456 rounds half-up to 3.46 KB/s.
        val speedStr = BigDecimal(if (speed > 0) speed.toDouble() else 0.0)
                .setScale(2, RoundingMode.HALF_UP).toString()

        fragment.binding.syncSpeedText.text = speedStr + " KB/s"

        val pos = fragment.mAdapter.indexOfFile(file)
        // A record that is not in the adapter gets only the speed update.
        if (pos < 0) {
            return
        }

        var progressIcon: AppCompatImageView? = null
        var progressText: AppCompatTextView? = null
        // Each view lookup is caught on its own, so a failed lookup leaves that view null and the
        // other views still update.
        try {
            progressIcon = fragment.mAdapter.getViewByPosition(pos, R.id.right_icon) as AppCompatImageView?
        } catch (e: Exception) {
            Logger.warnWithThrowable(fragment.logTag, "get progress Icon View:${file.sn}_${file.sessionId}", e)
        }

        try {
            progressText = fragment.mAdapter.getViewByPosition(pos, R.id.right_text) as AppCompatTextView?
        } catch (e: Exception) {
            Logger.warnWithThrowable(fragment.logTag, "get progress Text View:${file.sn}_${file.sessionId}", e)
        }

        if (!fragment.pendingSync) {
            fragment.pendingSync = true
            progressIcon?.setImageResource(R.mipmap.sync_status_ing)

            var tvDigest: TextView? = null
            try {
                tvDigest = fragment.mAdapter.getViewByPosition(pos, R.id.tv_abstract) as AppCompatTextView?
            } catch (e: Exception) {
                // Resetting the flag lets the next update set the icon and digest again.
                fragment.pendingSync = false
                Logger.warnWithThrowable(fragment.logTag, "get digest TextView:${file.sn}_${file.sessionId}", e)
            }
            tvDigest?.text = fragment.getString(R.string.syncing)
        }

        // The fraction is dropped: 42.7 shows as 42%.
        val progressTxt = progress.toInt().toString() + "%"
        // only touch the text when the shown percentage changes
        if (progressText?.text != progressTxt || progress < 1f) {
            progressText?.text = progressTxt
        }
    }

}
