/*
 * Tracks activities for the App object. It counts started activities in app.startedCount, forwards
 * create, pause, stop and destroy to AppUtils.sActivityHelper when one is set, and logs each
 * event. When an activity starts while the app reports being in the background, it emits a
 * ForegroundEvent and may reopen the per-user database. When the last tracked activity is
 * destroyed, it disconnects the service, shuts DBFlow down and ends the process.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.db.AppDatabase
import app.log.Logger
import app.log.ServiceCommunicationManage
import app.pen.util.getApp
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.util.AppUtils
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.record.pen.core.app.App
import kotlin.system.exitProcess

class AppLifecycleCallbacks(val app: App) : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        Logger.i(app.tag, "onActivityPaused:${activity.javaClass.simpleName}")
        AppUtils.sActivityHelper?.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.i(app.tag, "onActivityResumed:${activity.javaClass.simpleName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.i(app.tag, "onActivitySaveInstanceState:${activity.javaClass.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {

        // 从后台回到前台
        if (app.isBackground()) {
            SyncEventBus.INSTANCE.emit(SyncEventBus.ForegroundEvent())
            val topActivity = app.topActivity()
            if (topActivity != null) {
                // Database setup is skipped when the top activity's class name contains Welcome or
                // Login, and also when openId is blank.
                if (!topActivity.javaClass.simpleName.contains("Welcome") &&
                    !topActivity.javaClass.simpleName.contains("Login")
                ) {
                    if (PenConfig.getInstance().openId.isBlank()) {
                        Logger.i("DBManager", "openId.isBlank not init DB")
                    } else {
                        // 打开当前用户的数据库
                        Logger.i("DBManager", "init DB")
                        // The database name is RecordPen followed by the openId, so each openId
                        // gets its own database; FlowManager.init runs with this config each time
                        // the conditions above hold.
                        val builder = FlowConfig.Builder(getApp())
                        val dbConfig = DatabaseConfig.Builder(AppDatabase::class.java)
                            .databaseName("RecordPen${PenConfig.getInstance().openId}")
                            .build()
                        builder.addDatabaseConfig(dbConfig)
                        FlowManager.init(builder.build())
                    }
                }
            }
        }

        app.startedCount++
        Logger.i(
            app.tag,
            "onActivityStarted:${activity.javaClass.simpleName} stateCount = ${app.startedCount}"
        )
    }

    override fun onActivityDestroyed(activity: Activity) {

        Logger.i(app.tag, "onActivityDestroyed:${activity.javaClass.simpleName}")

        // With no tracked activities, the helper is not notified and nothing is removed.
        if (App.activityList.isEmpty()) return

        AppUtils.sActivityHelper?.onActivityDestroyed(activity)

        if (App.activityList.contains(activity)) {
            App.activityList.remove(activity)
        }

        // 最后一个页面关闭时退出进程
        if (App.activityList.isEmpty()) {
            Logger.i(app.tag, "App System.exit")
            ServiceCommunicationManage.instance.disconnectService()
            Logger.i("DBManager", "destroy DB")
            FlowManager.destroy()
            FlowManager.close()
            exitProcess(0)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pairs with the increment in onActivityStarted.
        app.startedCount--
        Logger.i(
            app.tag,
            "onActivityStopped:${activity.javaClass.simpleName} stateCount = ${app.startedCount}"
        )

        AppUtils.sActivityHelper?.onActivityStopped(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        App.addActivity(app, activity)
        Logger.i(
            app.tag,
            "onActivityCreated:${activity.javaClass.simpleName}, has savedInstanceState:${savedInstanceState != null}"
        )

        AppUtils.sActivityHelper?.onActivityCreated(activity, savedInstanceState)
    }
}
