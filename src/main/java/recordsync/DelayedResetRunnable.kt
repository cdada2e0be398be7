/*
 * Waits 50 ms, clears the owner's started flag, then calls startRecord again.
 */
package recordsync

class DelayedResetRunnable(private val owner: SyncRecordUtils.ResetTask) : Runnable {
    override fun run() {
        Thread.sleep(50)
        owner.owner.apply {
            isStarted = false
            startRecord()
        }
    }
}
