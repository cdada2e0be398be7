/*
 * Runs queued work on a looper's thread in time-limited batches. Message 1 drains runnableQueue
 * and runs each runnable, and message 2 drains pendingTasks. A batch ends when its queue is empty
 * or when maxBatchMillis has passed. In the second case the same message is posted again, so other
 * messages on the looper get a turn before the rest of the queue is handled.
 */
package app.pen.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import app.log.Logger
import java.util.LinkedList
import java.util.Queue

/**
 * maxBatchMillis is compared against SystemClock.uptimeMillis, so time spent in deep sleep does
 * not count toward a batch.
 */
class LooperQueue(looper: Looper, val maxBatchMillis: Int) :Handler(looper) {

    val runnableQueue: Queue<Runnable> = LinkedList()
    val pendingTasks: Queue<ShareOptions> = LinkedList()

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                val startMs = SystemClock.uptimeMillis()

                while (true) {
                    // The first poll is made without a lock. Only when it comes back empty is the
                    // queue polled again while holding its monitor, and the handler returns only
                    // if that locked poll is also empty.
                    val runnable = runnableQueue.poll()
                        ?: synchronized(runnableQueue) {
                            val pollAgain = runnableQueue.poll()
                            if (pollAgain == null) {
                                return
                            }
                            pollAgain
                        }
                    runnable.run()
                    // The check follows each run, so at least one runnable runs per message even
                    // when maxBatchMillis is 0. For example, with a limit of 16 and a start at
                    // 1000, a run ending at 1017 gives 17 ≥ 16 and the batch is posted again.
                    if (SystemClock.uptimeMillis() - startMs >= maxBatchMillis) {
                        // If posting fails, the remaining items stay queued until another message
                        // 1 arrives.
                        if (!sendMessage(obtainMessage(1))) {
                            Logger.e("HandlerPoster", "Could not send handler message")
                        }
                        return
                    }
                }
            }
            2 -> {
                val startMs = SystemClock.uptimeMillis()

                while (true) {
                    val task = pendingTasks.poll()
                        ?: synchronized(pendingTasks) {
                            val pollAgain = pendingTasks.poll()
                            if (pollAgain == null) {
                                return
                            }
                            pollAgain
                        }
                    // Each task is removed from the queue here whatever its enabled flag; a
                    // disabled one is only logged.
                    if (!task.enabled) {
                        Logger.e("HandlerPoster", "Skipping disabled task")
                    }

                    if (SystemClock.uptimeMillis() - startMs >= maxBatchMillis) {
                        if (!sendMessage(obtainMessage(2))) {
                            Logger.e("HandlerPoster", "Could not send handler message")
                        }

                        return
                    }
                }
            }

            else -> super.handleMessage(msg)
        }
    }


}
