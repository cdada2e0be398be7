/*
 * Measures a speed test from the pen: each SpeedTestRsp adds its payload size and a packet to the
 * counters, and a count line is posted to the developer screen. The first reply only starts the
 * clocks. After that, once more than a second has passed since the window start, the window speed
 * and the overall average in KB/s are posted and a new window begins. State lives in the public
 * fields and is never reset, so the average covers every reply this observer has seen.
 */
package app.account

import app.ble.callback.ResultCallback
import unnamed.SyncStatusRunnable
import app.ble.protocol.response.BaseRspPkg
import app.ble.protocol.response.SpeedTestRsp
import com.torsatec.recordpen.ui.activity.DeveloperActivity
import java.util.Locale

class TransferSpeedObserver(val activity: DeveloperActivity) : ResultCallback<BaseRspPkg> {

    /**
     * Bytes since the current window started; cleared after each speed report.
     */
    var bytesInWindow: Long = 0
    var totalBytes: Long = 0
    var packetCount: Long = 0
    /**
     * -1 marks that no reply has arrived; startTime restarts with each window while totalStartTime
     * stays fixed.
     */
    var startTime: Long = -1
    var totalStartTime: Long = -1

    override fun onResult(baseRspPkg: BaseRspPkg) {
        // Any other BaseRspPkg subtype throws ClassCastException here.
        val pkg = baseRspPkg as SpeedTestRsp?
        if (pkg != null) {
            val length = pkg.packData.size.toLong()
            bytesInWindow += length
            totalBytes += length
            packetCount++
            activity.runOnUiThread(SyncStatusRunnable(0, this,
                String.format(
                    Locale.getDefault(),
                    " %d Count , %d Byte",
                    packetCount,
                    totalBytes
                )
            ))
            // The first reply only sets both clocks; its bytes still count toward the first window
            // and the total.
            if (startTime < 0) {
                startTime = System.currentTimeMillis()
                totalStartTime = startTime
            } else {
                val now = System.currentTimeMillis()
                val spend = now - startTime
                // Replies within 1000 ms of the window start only accumulate, which also keeps the
                // divisor above zero.
                if (spend > 1000) {
                    // Example: 102,400 bytes over 1,600 ms gives 100 KB / 1.6 s = 62.5 KB/s.
                    val speed = bytesInWindow / 1024.0 / (spend / 1000.0)
                    val avgSpeed =
                        totalBytes / 1024.0 / ((now - totalStartTime) / 1000.0)
                    bytesInWindow = 0
                    // Reads the clock again rather than reusing now, so the next window starts a
                    // little after this one ended.
                    startTime = System.currentTimeMillis()
                    activity.runOnUiThread(
                        SyncStatusRunnable(
                            1,
                            this,
                            String.format(
                                Locale.getDefault(),
                                "%.5f KB/s Avg:%.5f KB/s",
                                speed,
                                avgSpeed
                            )
                        )
                    )
                }
            }
        }
    }
}
