package com.torsatec.record.pen

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import app.ble.agent.BluetoothLeOperation
import app.ble.filesync.BleFileSyncManager
import recordsync.SyncRecordUtils
import app.stt.online.FileSttModel
import app.device.status.TntAgent
import app.ota.push.CustomerChecker
import app.pen.util.PenConfig
import app.pen.util.AutoConnectManager
import app.pen.util.ConfigManager
import app.ble.filesync.CacheFileWriter
import app.ota.push.BleFileParser
import app.ota.push.OtaPushHelper
import app.ota.push.StatisticsHelper
import app.hearing.order.HearingClient
import app.offline.data.OfftimeClient
import app.recog.session.RecogSession
import speech.recog.socket.RecogEngine
import app.toast.custom.ToastManager
import app.toast.custom.DialogManager
import app.audio.decibel.AudioDecibelReader
import app.audio.lrc.AudioLrcUtils
import app.db.RecordFilesDao
import app.stats.Analytics
import app.lifecycle.DbInitFlags
import app.mine.page.RecordListFragment
import app.wifi.BleStateMonitor
import app.util.AppUtils
import app.pen.util.SyncEventBus
import io.reactivex.processors.PublishProcessor
import stubs.pen.Pen
import com.torsatec.record.pen.core.app.App
import org.robolectric.Robolectric
import com.lzy.okgo.OkGo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.bluetooth.BluetoothAdapter
import java.io.File
import java.time.Duration

/** The host's part of a start: what Android does around the app, under Robolectric. */
object AppRunner {
    /** The launcher activity of the last start. */
    lateinit var launcher: Activity

    /** Starts the manifest's launcher activity, grants what it asks, and returns the screen that then shows. */
    fun start(): Activity {
        freshProcess()
        val app = RuntimeEnvironment.getApplication()
        launcher = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        grant(launcher)
        idle(2)
        return next(launcher) ?: launcher
    }

    /**
     * What a new process starts without: the last test's screens, its settings read into memory,
     * the share roots FileProvider found in its data folders and every singleton and cache the app keeps.
     */
    private fun freshProcess() {
        // The last process's screens and managers die with it: its agent tells them nothing more, and
        // its link closes with its request loop, so no late reply or timeout of it reaches this start.
        TntAgent.instance?.run { agentListeners?.clear(); wifiListeners?.clear() }
        BluetoothLeOperation.instance?.run { stateListener = null; close() }
        // The last process's work ends with it: its delayed requests and the replies on their way land
        // there, before its singletons go, and the screens they open are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        until { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        App.activityList.clear()
        // The last screens' subscriptions to the event bus end with them (a test listens anew).
        SyncEventBus::class.java.getDeclaredField("subject").apply { isAccessible = true }
            .set(SyncEventBus.INSTANCE, PublishProcessor.create<Any>().toSerialized())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The pen layer's singletons (agents, GATT engine, licence checker) and the last test's pens.
        TntAgent.instance = null
        TntAgent.bleHelper = null
        TntAgent.wifiHelper = null
        BluetoothLeOperation.instance = null
        CustomerChecker.instance = null
        Pen.nearby.clear()
        Pen.connected = null
        // Its scans, which the system ends with the process (what a scan hears is the pens in range, cleared above).
        BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.let { scanner ->
            shadowOf(scanner).scanCallbacks.toList().forEach { scanner.stopScan(it) }
        }
        // The sync engines, which hold the last process's agents.
        for (engine in listOf(BleFileSyncManager::class.java, SyncRecordUtils::class.java)) {
            engine.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        PenConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PenConfig.getInstance(RuntimeEnvironment.getApplication())
        // The last process's transcription, which a live recording may have left running.
        FileSttModel.getInstance().stop()
        // Every other singleton and cache the app keeps: the auto-connect manager (with its agent),
        // the cache piece's writer (with its unflushed buffer), the pen's file list, OTA and
        // statistics parsers, the speech clients, toasts and dialogs, the last screens' flags and
        // location listener, the one-record, day-statistics and transcript caches.
        for ((type, field) in listOf(AutoConnectManager::class.java to "instance", CacheFileWriter::class.java to "instance",
                BleFileParser::class.java to "instance", OtaPushHelper::class.java to "instance",
                HearingClient::class.java to "instance", OfftimeClient::class.java to "instance",
                RecogSession::class.java to "instance", RecogEngine::class.java to "instance",
                ToastManager::class.java to "instance", DialogManager::class.java to "instance",
                AudioDecibelReader::class.java to "instance", ConfigManager::class.java to "instance",
                RecordFilesDao::class.java to "cachedFile", Analytics::class.java to "cachedStatistics",
                AudioLrcUtils::class.java to "lastFilePath")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        StatisticsHelper.instance = StatisticsHelper()
        DbInitFlags.initialized = false
        RecordListFragment.isPauseSyncAll = false
        TntAgent.enabled = false
        TntAgent.mode = 1
        BleStateMonitor.protocolVersion = 1
        BleStateMonitor.clientInfo = null
        AppUtils.stopLocationUpdates()
    }

    /** Grants the permissions [activity] asked for last, as the user would. */
    fun grant(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /**
     * Waits (15 s at most) for [from] to open another screen, granting permission requests on the
     * way, and builds that screen as Android would; null if it opens none.
     */
    fun next(from: Activity): Activity? {
        var opened: Intent? = null
        until {
            var intent = shadowOf(from).nextStartedActivity
            while (intent?.action?.endsWith("REQUEST_PERMISSIONS") == true) {
                grant(from)
                intent = shadowOf(from).nextStartedActivity
            }
            opened = intent
            intent != null
        }
        return opened?.let { launch(it) }
    }

    /** Another screen opened over [activity]: Android pauses and stops it ([next] leaves it running). */
    fun away(activity: Activity) {
        Instrumentation().apply { callActivityOnPause(activity); callActivityOnStop(activity) }
        idle(1)
    }

    /** The screen under one that closed shows again, as Android brings it back: restart, start, resume. */
    fun back(to: Activity) {
        Instrumentation().apply { callActivityOnRestart(to); callActivityOnStart(to); callActivityOnResume(to) }
        idle(1)
    }

    fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Lets the main looper run, replies from other threads included, until [done] holds (15 s at most, for a loaded machine). */
    fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Writes what the activity shows as a PNG. */
    fun screenshot(activity: Activity, file: File) = screenshot(activity.window.decorView, file)

    /** Writes what a view shows (a popup's content, say) as a PNG. */
    fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // A singleTask screen already open gets the intent through onNewIntent, as Android hands it over.
        App.activityList.lastOrNull { it.javaClass == type && !it.isFinishing && it.packageManager.getActivityInfo(it.componentName, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK }
            ?.let { Instrumentation().callActivityOnNewIntent(it, intent); idle(1); return it }
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers[controller.get()] = controller
        idle(1)
        return controller.get()
    }

    private val controllers = java.util.WeakHashMap<Activity, org.robolectric.android.controller.ActivityController<out Activity>>()

    /** [activity] closes (the user goes back from it): Android pauses, stops and destroys it. */
    fun close(activity: Activity) {
        activity.finish()
        controllers.remove(activity)?.pause()?.stop()?.destroy()
        idle(1)
    }
}
