/*
 * Application class that sets up shared services once per process and keeps a process-wide list of
 * activities. onCreate stores the app reference, initialises configuration, the crash handler,
 * logcat and file logging, library log levels, lifecycle callbacks and the toast helper, in that
 * order. Activities enter the shared list through addActivity, and finishOthers, topActivity,
 * findActivity and finishAll all read that list. exit tears everything down and ends the process,
 * while logout only clears the session and the database.
 */
package com.torsatec.record.pen.core.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.HandlerThread
import androidx.multidex.MultiDex
import app.lifecycle.AppLifecycleCallbacks
import app.log.CrashHandler
import app.log.FileLogAdapter
import app.log.FileLogStrategy
import app.log.LogFormatStrategy
import app.log.Logger
import app.log.PrintLogAdapter
import app.log.PushLogPrinter
import app.log.SemanticLogPrinter
import app.pen.model.PenCommand
import app.pen.model.PenEvent
import app.pen.model.PenState
import app.toast.custom.ToastConfig
import app.util.AppUtils
import app.util.ContextUtils
import app.pen.util.NetClient
import app.pen.util.PathConfig
import app.pen.util.format
import app.pen.util.PenConfig
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.LogcatLogStrategy
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.semanticsdk.SemanticPcmData
import com.raizlabs.android.dbflow.config.FlowLog
import com.lzy.okgo.utils.OkLogger
import app.ota.push.Logger as PushLog
import speech.recog.SemanticLog
import java.util.Collections
import java.util.LinkedList
import kotlin.system.exitProcess

class App : Application() {

    val tag = App::class.java.simpleName


    /**
     * Read by isBackground; nothing in this class changes it.
     */
    var startedCount = 0

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this)
    }

    /**
     * Matches by exact class, so subclasses of clz are finished too; finished activities stay in
     * the list.
     */
    fun finishOthers(clz: Class<*>) {
        activityList.forEach {
            if (it.javaClass == clz) {
                return@forEach
            }
            it.finish()
        }
    }

    /**
     * Returns the most recently added activity, or null if there is none or it is no longer alive.
     */
    fun topActivity(): Activity? {
        // The size and the last element are read under the list's own lock, so they come from the
        // same state of the list.
        val t = synchronized(activityList) {
            val lastIndex = activityList.size - 1
            if (lastIndex < 0) {
                return null
            }
            activityList[lastIndex]
        }
        // Even a present entry is returned only if AppUtils.isActivityAlive accepts it; otherwise
        // the result is null.
        return if (AppUtils.isActivityAlive(t)) {
            t
        } else {
            null
        }
    }

    /**
     * Background means no started activities counted, i.e. startedCount at zero or below; each
     * call also logs the result.
     */
    fun isBackground(): Boolean {
        Logger.info(tag, format("isBackground = %s", startedCount <= 0))
        return startedCount <= 0
    }

    override fun onCreate() {
        super.onCreate()
        AppUtils.app = this
        app.pen.util.app = this
        PenConfig.getInstance(this)
        // NetClient's initialiser is the one place OkGo is set up.
        NetClient.okHttpClient

        // crash handler
        CrashHandler.listener = null
        CrashHandler.crashDir = PathConfig.getCrashLogDir()
        CrashHandler.lastError = null
        // crashDir is set just above, before this handler is installed as the process-wide
        // default.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
        ContextUtils.init(this)
        Logger.init()

        // logcat output
        val printBuilder = LogFormatStrategy.Builder()
        // Logcat lines include thread info and a 5-frame call trace, skipping the top 2 frames.
        printBuilder.showThreadInfo = true
        printBuilder.methodCount = 5
        printBuilder.methodOffset = 2
        printBuilder.tag = "RecordLog"
        if (printBuilder.logStrategy == null) {
            printBuilder.logStrategy = LogcatLogStrategy()
        }
        val printStrategy = LogFormatStrategy(printBuilder)
        com.orhanobut.logger.Logger.addLogAdapter(PrintLogAdapter(printStrategy, printStrategy))

        // file output
        val ht = HandlerThread("AcmeAndroidFileLogger." + PathConfig.getLogDir())
        ht.start()
        val looper = ht.looper
        val handler = FileLogStrategy.WriteHandler(looper, PathConfig.getLogDir(), 10475520)
        val csvStrategy = CsvFormatStrategy.newBuilder()
            .tag("RecordLog")
            .logStrategy(FileLogStrategy(handler))
            .build()
        com.orhanobut.logger.Logger.addLogAdapter(FileLogAdapter(csvStrategy, csvStrategy))

        PushLog.printer = PushLogPrinter
        SemanticLog.printer = SemanticLogPrinter
        // DBFlow then logs only at its WTF level.
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.WTF)
        OkLogger.debug("AcmeNet", false)

        registerActivityLifecycleCallbacks(AppLifecycleCallbacks(this))

        // toast helper
        val app = AppUtils.app
            ?: throw NullPointerException("\u521d\u59cb\u5316SmartShow\u7684application\u4e0d\u53ef\u4e3anull\uff01")
        // The toast helper is created only once, even if onCreate setup runs again in the same
        // process.
        if (AppUtils.sLoadingHelper == null) {
            AppUtils.app = app
            AppUtils.sLoadingHelper = ToastConfig()
        }

        SemanticPcmData.init(this)

        val connected = PenEvent.CONNECTED
        val disconnected = PenEvent.DISCONNECTED
        val stopRecord = PenCommand.STOP_RECORD
        val startRecord = PenCommand.START_RECORD
        val recording = PenState.RECORDING
        val idle = PenState.IDLE
    }

    /**
     * Returns the first exact class match in insertion order, or null when none is tracked.
     */
    fun findActivity(clz: Class<*>): Activity? {
        for (activity in activityList) {
            if (activity.javaClass == clz) {
                return activity
            }
        }
        return null
    }

    /**
     * Order matters: activities are finished before the database is destroyed and closed, then the
     * crash handler stops and the process ends. If any step throws, the later steps, including
     * exitProcess, are skipped and the exception is dropped.
     */
    fun exit() {
        try {
            Logger.errorMessage("------ app exit ------")
            finishAll()
            Logger.info("DBManager", "destroy DB")
            FlowManager.destroy()
            FlowManager.close()
            CrashHandler.shutdown()
            exitProcess(0)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Ends the local session: token and open id blanked, the account's database closed. The
     * caller opens the login screen.
     */
    fun logout() {
        // Unlike exit, no activity is finished and FlowManager.close is not called.
        PenConfig.requireInstance().setLoginToken("")
        PenConfig.requireInstance().setOpenId("")
        Logger.info("DBManager", "destroy DB")
        FlowManager.destroy()
    }

    /**
     * Clearing after finishing means topActivity and findActivity return null until new activities
     * are added.
     */
    fun finishAll() {
        for (activity in activityList) {
            activity.finish()
        }
        activityList.clear()
    }

    companion object {

        /**
         * Shared by all code in the process; insertion order is what topActivity treats as most
         * recent.
         */
        val activityList: MutableList<Activity> = Collections.synchronizedList(LinkedList<Activity>())

        @JvmStatic
        fun addActivity(app: App, activity: Activity) {
            activityList.add(activity)
        }
    }
}
