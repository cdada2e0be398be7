/*
 * Counts the packets and bytes written to this sink and reports throughput to a developer screen.
 * Every write posts a count line; once more than a second has passed, a write also posts the
 * window speed and the overall average in KB/s.
 */
package app.account

import app.audio.stream.Sink
import unnamed.TransferStatusRunnable
import com.torsatec.recordpen.ui.activity.DeveloperActivity
import java.util.Locale

class TransferSpeedListener(val activity: DeveloperActivity) : Sink<ByteArray> {

    var bytesInWindow: Long = 0
    var totalBytes: Long = 0
    var packetCount: Long = 0
    /**
     * -1 means no write has arrived yet; both start times are set together on the first write.
     */
    var startTime: Long = -1
    var totalStartTime: Long = -1

    override fun write(data: ByteArray, length: Long) {
        // Counts data.size and ignores the length parameter, which this local shadows.
        val length = data.size.toLong()
        bytesInWindow += length
        totalBytes += length
        packetCount++
        activity.runOnUiThread(TransferStatusRunnable(0, this,
            String.format(
                Locale.getDefault(),
                " %d Count , %d Byte",
                packetCount,
                totalBytes
            )
        ))
        // The first write only starts the clocks; its bytes stay in the counts, so the first speed
        // includes them.
        if (startTime < 0) {
            startTime = System.currentTimeMillis()
            totalStartTime = startTime
            return
        }
        val now = System.currentTimeMillis()
        val spend = now - startTime
        // Windows of 1000 ms or less keep accumulating, which also keeps the divisor above zero.
        if (spend <= 1000) {
            return
        }
        // Example: 51,200 bytes over 2,000 ms gives 50 KB / 2 s = 25 KB/s; avgSpeed instead
        // divides all bytes by the time since the first write.
        val speed = bytesInWindow / 1024.0 / (spend / 1000.0)
        val avgSpeed = totalBytes / 1024.0 / ((now - totalStartTime) / 1000.0)
        bytesInWindow = 0
        startTime = System.currentTimeMillis()
        activity.runOnUiThread(
            TransferStatusRunnable(
                1,
                this,
                String.format(Locale.getDefault(), "%.5f KB/s Avg:%.5f KB/s", speed, avgSpeed)
            )
        )
    }
}
