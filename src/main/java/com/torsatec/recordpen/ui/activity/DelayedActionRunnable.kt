/*
 * Runs one of two SyncRecordActivity actions chosen by action: 0 sleeps 50 ms then shows
 * sttLanguagePopView, 1 calls dismissLoading, and any other value throws.
 */
package com.torsatec.recordpen.ui.activity

class DelayedActionRunnable constructor(private val action: Int, private val target: Any) :
    Runnable {
    override fun run() {
        when (action) {
            0 -> {
                Thread.sleep(50)
                (target as SyncRecordActivity).sttLanguagePopView.show()
            }
            1 -> (target as SyncRecordActivity).dismissLoading()
            else -> throw NullPointerException()
        }
    }
}
