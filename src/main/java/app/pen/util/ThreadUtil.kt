/*
 * Runs Runnables either on the main thread or on a new single-thread executor created for each
 * call. runAsynchronously names the pool after the runnable's hashCode and hands off to
 * runOnThread, which builds a pool with createPool, submits the task and shuts the pool down at
 * once.
 */
package app.pen.util

import android.os.Handler
import android.os.Looper
import app.log.Logger
import com.google.common.util.concurrent.ThreadFactoryBuilder
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object ThreadUtil {

    @JvmStatic
    fun runAsynchronously(runnable: Runnable) = runOnThread(runnable, "asynchronousRun-pool-${runnable.hashCode()}")

    private val mainHandler = Handler(Looper.getMainLooper())
    // runs directly when already on the main thread, otherwise posts to the main looper
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() === Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }
    @JvmStatic
    fun runOnThread(runnable: Runnable, threadName: String) {
        val executor = createPool(threadName)
        executor.execute(runnable)
        // shutdown still lets the submitted task run, then lets the worker thread end, so no pool
        // outlives its task.
        executor.shutdown()
    }

    @JvmField val instance: ThreadUtil = this

    private val mLooperQueue = LooperQueue(Looper.getMainLooper(), 20)

    @JvmStatic
    fun createPool(threadName: String): ThreadPoolExecutor {
        Logger.i("ThreadUtil", "$threadName-threadName")
        // For threadName "upload" the first thread is named "tnt-upload-<millis>-0", the factory
        // counting up from 0.
        val worker = "tnt-$threadName-${System.currentTimeMillis()}-%d"
        // fails fast if the thread name format is invalid
        String.format(Locale.ROOT, worker, 0)
        val defaultFactory = Executors.defaultThreadFactory()
        val currentCounter = if (worker != null) {
            AtomicLong(0L)
        } else {
            null
        }

        val f = ThreadFactoryBuilder().setThreadFactory(defaultFactory).setNameFormat(worker).build()
        // One core and maximum thread with a queue of one; AbortPolicy throws
        // RejectedExecutionException for a third pending task, which the single submit in
        // runOnThread never reaches.
        val pool = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(1), f, ThreadPoolExecutor.AbortPolicy())
        return pool
    }
}
