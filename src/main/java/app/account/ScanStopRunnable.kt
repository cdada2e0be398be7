/*
 * When run, clears the scan activity's scanning flag; a null activity is ignored.
 */
package app.account

import com.torsatec.recordpen.ui.activity.BleScanActivity

class ScanStopRunnable(private val activity: BleScanActivity?) : Runnable {
    override fun run() {
        activity?.scanning = false
    }
}
