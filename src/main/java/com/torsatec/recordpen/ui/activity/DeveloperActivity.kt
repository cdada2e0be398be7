/*
 * A developer settings screen that loads stored values from PenConfig into switches and spinners,
 * then writes each change back: switches as "1"/"0", spinners as a row index or a pid value.
 * onClick routes the buttons. Log sharing runs ShareLogTask on a background thread, and log
 * deletion goes through ConfirmDialog with ClearLogConfirm. Two buttons push log levels into
 * several logging modules, and others start a BLE or WiFi speed test or a local file transcription
 * through LocalFileSttManager. A transcription starts with the file picker, continues in
 * onActivityResult and ends in start(). speedTesting and the manager's running flag both block
 * back navigation. zipFileName is shared with ShareLogTask and with the cleanup in onDestroy.
 */
package com.torsatec.recordpen.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import app.db.RecordFilesDao
import app.log.Logger
import app.stt.online.AudioFileFilter
import app.stt.online.LocalFileSttManager
import app.stt.online.OfflineSttQueue
import app.pen.util.PathConfig
import app.pen.util.PenConfig
import app.pen.util.ThreadUtil
import app.pen.util.formatTime
import app.ble.agent.BleAgent2
import app.wifi.BleStateMonitor
import app.ota.push.Logger as DeviceLog
import audio.pipeline.opus.PassThrough
import speech.recog.SemanticLog as SpeechLog
import app.ui.binding.DebugSettingsBaseBinding
import app.device.status.TntAgent
import app.export.UriPathResolver
import app.account.SyncView
import app.account.DeveloperPresenter
import app.account.TransferSpeedListener
import app.account.TransferSpeedObserver
import app.dialog.choice.bottom.ConfirmDialog
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.R
import com.torsatec.recordpen.base.BaseActivity
import app.util.AppUtils.showDefaultToast
import app.util.AppUtils.showInfoToast
import app.util.AppUtils.showNoticeToast
import app.util.AppUtils.showWarningToast
import com.lzy.okgo.OkGo
import com.lzy.okgo.utils.OkLogger
import com.raizlabs.android.dbflow.config.FlowLog
import unnamed.DeveloperCommandCallback
import java.io.File

@SuppressLint("SetTextI18n")
class DeveloperActivity : BaseActivity(), SyncView, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    override fun getLayoutId() = layoutId
    override fun getPresenter(): Any {
        return DeveloperPresenter(this)
    }

    override fun onViewReady() {
        // Records that the developer page has been opened, stored as the string "1", the same form
        // the switch handlers use for true.
        PenConfig.requireInstance().put("develop_page_opened", "1")
        setupTitle((viewBinding as DebugSettingsBaseBinding).titleView, "开发者菜单")
        findViewById<LinearLayoutCompat>(R.id.advanced_layout).apply {
            // The advanced section is shown directly once its stored flag is set; otherwise it
            // stays hidden and long presses on the title act as the unlock gesture.
            val visibility = if (PenConfig.requireInstance().getAsBoolean("developer_advanced_layout", false)) {
                View.VISIBLE
            } else {
                (viewBinding as DebugSettingsBaseBinding).titleView.setOnLongClickListener {
                    // tapCount lives only on this activity instance, so the count starts again at
                    // 0 whenever the screen is recreated; with tapThreshold 5, the fifth long
                    // press unlocks the section.
                    tapCount++
                    if (tapCount >= tapThreshold) {
                        // Persisting the flag means later visits take the VISIBLE branch above and
                        // never install this listener.
                        PenConfig.requireInstance().put("developer_advanced_layout", "1")
                        this@DeveloperActivity.findViewById<LinearLayoutCompat>(R.id.advanced_layout).visibility = View.VISIBLE
                        // Detaches the listener so that further long presses no longer count once
                        // the section is unlocked.
                        runOnUiThread {
                            (viewBinding as DebugSettingsBaseBinding).titleView.setOnLongClickListener(null)
                        }
                    }
                    // Returning true consumes the long press.
                    true
                }
                View.GONE
            }
            setVisibility(visibility)
        }
        findViewById<SwitchCompat>(R.id.log_fun_switch).apply {
            // The log sub-panel starts visible only when logging is enabled; onCheckedChanged
            // keeps it in sync after that.
            setChecked(PenConfig.requireInstance().isLogEnabled())
            val logFunSwitch = this
            this@DeveloperActivity.findViewById<LinearLayoutCompat>(R.id.log_fun_layout).apply {
                visibility = if (logFunSwitch.isChecked) View.VISIBLE else View.GONE
            }
        }
        findViewById<SwitchCompat>(R.id.log_print_switch).apply {
            // The defaults here (print off, save on, delete off, sync speed on) match the defaults
            // that onClick uses when it reads the same keys back.
            setChecked(PenConfig.requireInstance().getAsBoolean("log_print_switch", false))
        }
        findViewById<SwitchCompat>(R.id.log_save_switch).apply {
            setChecked(PenConfig.requireInstance().getAsBoolean("log_save_switch", true))
        }

        findViewById<SwitchCompat>(R.id.delete_user_switch).apply {
            setChecked(PenConfig.requireInstance().getAsBoolean("delete_user_switch", false))
        }
        findViewById<SwitchCompat>(R.id.stt_offline_switch).apply {
            setChecked(PenConfig.requireInstance().isSttOfflineEnabled())
        }
        findViewById<SwitchCompat>(R.id.show_sync_speed_switch).apply {
            setChecked(PenConfig.requireInstance().getAsBoolean("show_sync_speed_switch", true))
        }
        // Listeners are attached only after every switch holds its stored state, so the setChecked
        // calls above do not reach onCheckedChanged and rewrite the config.
        findViewById<SwitchCompat>(R.id.log_fun_switch).setOnCheckedChangeListener(this@DeveloperActivity)
        findViewById<SwitchCompat>(R.id.log_print_switch).setOnCheckedChangeListener(this@DeveloperActivity)
        findViewById<SwitchCompat>(R.id.log_save_switch).setOnCheckedChangeListener(this@DeveloperActivity)
        findViewById<SwitchCompat>(R.id.delete_user_switch).setOnCheckedChangeListener(this@DeveloperActivity)
        findViewById<SwitchCompat>(R.id.stt_offline_switch).setOnCheckedChangeListener(this@DeveloperActivity)

        findViewById<AppCompatButton>(R.id.share_crash_log_files_btn).setOnClickListener(this@DeveloperActivity)
        findViewById<AppCompatButton>(R.id.share_log_files_btn).setOnClickListener(this@DeveloperActivity)
        findViewById<AppCompatButton>(R.id.del_crash_log_files_btn).setOnClickListener(this@DeveloperActivity)
        findViewById<AppCompatButton>(R.id.del_log_files_btn).setOnClickListener(this@DeveloperActivity)
        // These two ids name plain buttons; onClick handles them as full-log on and full-log
        // reset.
        findViewById<AppCompatButton>(R.id.log_all_print_switch).setOnClickListener(this@DeveloperActivity)
        findViewById<AppCompatButton>(R.id.reset_log_all_print_switch).setOnClickListener(this@DeveloperActivity)

        findViewById<SwitchCompat>(R.id.show_sync_speed_switch).setOnCheckedChangeListener(this@DeveloperActivity)


        // The engine spinner stores its row as sttAction, so the order of engineNames is the
        // stored value; only row 0 uses the pid spinner.
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, engineNames
        )
        findViewById<AppCompatSpinner>(R.id.stt_action_spinner).apply {
            this.setAdapter(adapter)
            setSelection(PenConfig.requireInstance().sttAction)
            // Same visibility rule as the engine branch of onItemSelected, and both copies must
            // change together. Row 0 hides the offline switch and type row and shows the pid row;
            // any other row shows the offline switch and shows the type row only while that switch
            // is on.
            if (this.selectedItemPosition == 0) {
                this@DeveloperActivity.findViewById<SwitchCompat>(R.id.stt_offline_switch).visibility = View.GONE
                this@DeveloperActivity.findViewById<LinearLayout>(R.id.stt_offline_type_layout).visibility = View.GONE
                this@DeveloperActivity.findViewById<LinearLayout>(R.id.baidu_stt_pid_layout).visibility = View.VISIBLE
            } else {
                this@DeveloperActivity.findViewById<SwitchCompat>(R.id.stt_offline_switch).visibility = View.VISIBLE
                this@DeveloperActivity.findViewById<LinearLayout>(R.id.stt_offline_type_layout).visibility = if (this@DeveloperActivity.findViewById<SwitchCompat>(R.id.stt_offline_switch).isChecked) View.VISIBLE else View.GONE
                this@DeveloperActivity.findViewById<LinearLayout>(R.id.baidu_stt_pid_layout).visibility = View.GONE
            }
            onItemSelectedListener = this@DeveloperActivity
        }


        val pidAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, baiduPidNames
        )
        findViewById<AppCompatSpinner>(R.id.baidu_stt_pid_spinner).apply {
            this.setAdapter(pidAdapter)

            // The stored pid is mapped back to a row through baiduPidValues. A pid missing from
            // the list, for example 9999, gives -1 and leaves the spinner on its first row without
            // writing anything.
            val pid = PenConfig.requireInstance().getBaiduSemanticPid()
            val index = baiduPidValues.indexOf(pid)
            if (index >= 0) {
                this.setSelection(index)
            }

            onItemSelectedListener = this@DeveloperActivity
        }

        val offlineTypeAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, audioTypeNames
        )
        findViewById<AppCompatSpinner>(R.id.stt_offline_type_spinner).apply {
            this.setAdapter(offlineTypeAdapter)
            // Both audio type spinners share audioTypeNames and persist the row index, so a stored
            // 0, 1 or 2 means WAV, MP3 or OGG.
            setSelection(PenConfig.requireInstance().sttOfflineUploadType)
            onItemSelectedListener = this@DeveloperActivity
        }
        val shareTypeAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, audioTypeNames
        )
        findViewById<AppCompatSpinner>(R.id.share_audio_type_spinner).apply {
            this.setAdapter(shareTypeAdapter)
            setSelection(PenConfig.requireInstance().shareAudioType)
            onItemSelectedListener = this@DeveloperActivity
        }

        findViewById<Button>(R.id.speed_test_btn).setOnClickListener(this@DeveloperActivity)

        val localSttTypeAdapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item, localSttTypeNames
        )
        // The local transcription spinners are not persisted; their positions are read only when a
        // picked file comes back in onActivityResult.
        findViewById<AppCompatSpinner>(R.id.local_stt_type_spinner).apply {
            this.setAdapter(localSttTypeAdapter)
            setSelection(0)
        }
        val localSttActionAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, localSttActionNames)
        findViewById<AppCompatSpinner>(R.id.local_stt_action_spinner).apply {
            this.setAdapter(localSttActionAdapter)
            setSelection(0)
        }
        findViewById<AppCompatButton>(R.id.local_stt_btn).setOnClickListener(this@DeveloperActivity)
        findViewById<AppCompatTextView>(R.id.local_stt_status).setText("先确定 使用哪个转写引擎 和 文件数据类型等等\n再选择本地文件类型一致的文件转写")
    }

    /**
     * Always returns true, so the back press counts as handled. It reaches the base navigation
     * only when neither a speed test nor a local transcription is running; otherwise it asks the
     * user to stop that first.
     */
    override fun onPageBack(): Boolean {
        if (speedTesting) {
            ThreadUtil.runOnMainThread { showInfoToast("请先停止测速") }
            return true
        } else {
            if (LocalFileSttManager.manager.running) {
                ThreadUtil.runOnMainThread { showInfoToast("清先停止本地文件转写") }
                return true
            } else {
                super.onPageBack()
                return true
            }
        }

    }

    /**
     * The index of each engine name is the value stored for sttAction.
     */
    val engineNames = listOf("百度", "讯飞", "思必驰")
    val localSttActionNames = listOf("讯飞")
    /**
     * Entry i must describe baiduPidValues[i], because a selection stores the value at the same
     * index; both lists have 11 entries.
     */
    val baiduPidNames = listOf(
        "1537(普通话,长语音,有标点（逗号）)",
        "15372(普通话,长语音,加强标点)",
        "15373(普通话,长语音,加强标点,支持语义)",
        "1637(粤语,有标点)",
        "16372(粤语,加强标点)",
        "1737(英语,无标点)",
        "17372(英语,加强标点（逗号、句号、问号）)",
        "1837(四川话,有标点)",
        "1936(普通话,远场模型,有标点)",
        "19362(普通话,远场模型,加强标点)",
        "19363(普通话,远场模型,加强标点,支持语义)"
    )
    val audioTypeNames = listOf("WAV", "MP3", "OGG")
    val localSttTypeNames = listOf("WAV")
    val baiduPidValues = listOf(1537, 15372, 15373, 1637, 16372, 1737, 17372, 1837, 1936, 19362, 19363)
    private val layoutId = com.torsatec.record.pen.R.layout.activity_developer

    /**
     * Each switch writes its own key as "1" or "0". The sender is found by comparing it against
     * the view looked up by id.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView == findViewById<SwitchCompat>(R.id.log_fun_switch)) {
            findViewById<LinearLayoutCompat>(R.id.log_fun_layout).apply {
                visibility = if (isChecked) View.VISIBLE else View.GONE
            }
            PenConfig.requireInstance().put("log_fun_switch", if (!isChecked) "0" else "1")
        } else if (buttonView == findViewById<SwitchCompat>(R.id.log_print_switch)) {
            PenConfig.requireInstance().put("log_print_switch", if (!isChecked) "0" else "1")
            // Turning console printing off also leaves full-log mode: performClick runs the reset
            // branch of onClick, which stores level 4 and restores each module's settings.
            if (!isChecked) {
                findViewById<AppCompatButton>(R.id.reset_log_all_print_switch).performClick()
            }
        } else if (buttonView == findViewById<SwitchCompat>(R.id.log_save_switch)) {
            PenConfig.requireInstance().put("log_save_switch", if (!isChecked) "0" else "1")
        } else if (buttonView == findViewById<SwitchCompat>(R.id.delete_user_switch)) {
            PenConfig.requireInstance().put("delete_user_switch", if (!isChecked) "0" else "1")
        } else if (buttonView == findViewById<SwitchCompat>(R.id.stt_offline_switch)) {
            PenConfig.requireInstance().put("stt_offline", if (!isChecked) "0" else "1")
            findViewById<LinearLayout>(R.id.stt_offline_type_layout).visibility = if (isChecked) View.VISIBLE else View.GONE
        } else if (buttonView == findViewById<SwitchCompat>(R.id.show_sync_speed_switch)) {
            PenConfig.requireInstance().put("show_sync_speed_switch", if (!isChecked) "0" else "1")
        }
        // Called after any switch change, whichever key was written.
        Logger.refreshConfig()
    }

    override fun onClick(v: View) {
        // Zipping happens off the main thread. Kind 0 is crash logs and kind 1 is runtime logs,
        // matching ShareLogTask.
        if (v == findViewById<AppCompatButton>(R.id.share_crash_log_files_btn)) {
            ThreadUtil.runAsynchronously(ShareLogTask(0, this@DeveloperActivity))
        } else if (v == findViewById<AppCompatButton>(R.id.share_log_files_btn)) {
            ThreadUtil.runAsynchronously(ShareLogTask(1, this@DeveloperActivity))
        } else if (v == findViewById<AppCompatButton>(R.id.del_crash_log_files_btn)) {
            // Files are deleted only from the positive button, through the shared ClearLogConfirm
            // instance; cancelling leaves them in place.
            ConfirmDialog().apply {
                setTitle(this@DeveloperActivity.getString(com.torsatec.record.pen.R.string.tips))
                setMessage("确定清空所有的崩溃日志？")
                setNegativeButton(this@DeveloperActivity.getString(com.torsatec.record.pen.R.string.cancel))
                setPositiveButton(this@DeveloperActivity.getString(com.torsatec.record.pen.R.string.ok), ClearLogConfirm.CLEAR_CRASH_LOGS)
            }.show(this@DeveloperActivity)
        } else if (v == findViewById<AppCompatButton>(R.id.del_log_files_btn)) {
            ConfirmDialog().apply {
                setTitle(this@DeveloperActivity.getString(com.torsatec.record.pen.R.string.tips))
                setMessage("确定清空所有的运行时日志？")
                setNegativeButton(this@DeveloperActivity.getString(com.torsatec.record.pen.R.string.cancel))
                setPositiveButton(this@DeveloperActivity.getString(com.torsatec.record.pen.R.string.ok), ClearLogConfirm.CLEAR_RUN_LOGS)
            }.show(this@DeveloperActivity)
        } else if (v == findViewById<AppCompatButton>(R.id.log_all_print_switch)) {
            // Full-log mode needs console printing on; otherwise the button only shows a toast and
            // changes nothing.
            if (!findViewById<SwitchCompat>(R.id.log_print_switch).isChecked) {
                showDefaultToast("请先开启日志输出，再开启全日志输出")
                return
            }
            // Stores level 2 and reloads Logger's fields from config. The device and speech log
            // modules copy those values and are then forced on at level 2, whatever the enabled
            // flag says.
            PenConfig.requireInstance().put("log_print_level", 2.toString())
            Logger.debugEnabled = PenConfig.requireInstance().isLogEnabled()
            Logger.printSwitch = PenConfig.requireInstance().getAsBoolean("log_print_switch", false)
            Logger.saveSwitch = PenConfig.requireInstance().getAsBoolean("log_save_switch", true)
            Logger.saveLevel = PenConfig.requireInstance().getLogPrintLevel()
            DeviceLog.enabled = Logger.debugEnabled
            DeviceLog.logLevel = Logger.saveLevel
            SpeechLog.enabled = Logger.debugEnabled
            SpeechLog.minLevel = Logger.saveLevel
            // Force full log output in every module
            DeviceLog.enabled = true
            DeviceLog.logLevel = 2
            SpeechLog.enabled = true
            SpeechLog.minLevel = 2
            // The database and network libraries are switched to their most verbose output:
            // FlowLog at verbose and OkGo's logger in debug mode.
            FlowLog.setMinimumLoggingLevel(FlowLog.Level.V)
            OkLogger.debug(true)
            showDefaultToast("已开启全日志输出模式")
        } else if (v == findViewById<AppCompatButton>(R.id.reset_log_all_print_switch)) {
            // Stores level 4 and reloads Logger. The modules then take the stored enabled flag and
            // level, FlowLog logs only at its WTF level, and OkGo debug logging is turned off.
            PenConfig.requireInstance().put("log_print_level", 4.toString())
            Logger.debugEnabled = PenConfig.requireInstance().isLogEnabled()
            Logger.printSwitch = PenConfig.requireInstance().getAsBoolean("log_print_switch", false)
            Logger.saveSwitch = PenConfig.requireInstance().getAsBoolean("log_save_switch", true)
            Logger.saveLevel = PenConfig.requireInstance().getLogPrintLevel()
            DeviceLog.enabled = Logger.debugEnabled
            DeviceLog.logLevel = Logger.saveLevel
            SpeechLog.enabled = Logger.debugEnabled
            SpeechLog.minLevel = Logger.saveLevel
            // Restore every module to the stored log settings
            DeviceLog.enabled = PenConfig.requireInstance().isLogEnabled()
            DeviceLog.logLevel = PenConfig.requireInstance().getLogPrintLevel()
            SpeechLog.enabled = PenConfig.requireInstance().isLogEnabled()
            SpeechLog.minLevel = PenConfig.requireInstance().getLogPrintLevel()
            FlowLog.setMinimumLoggingLevel(FlowLog.Level.WTF)
            OkLogger.debug(false)
            showDefaultToast("已还原日志输出模式")
        } else if (v == findViewById<Button>(R.id.speed_test_btn)) {
            // BLE is tried first, and the WiFi agent is used only when BLE is not connected. Both
            // casts assume TntAgent returns these concrete types; any other type throws
            // ClassCastException.
            val bleAgent = TntAgent.getBleAgent() as BleAgent2
            if (bleAgent.isConnected()) {
                // With BLE, a running test is sent with size 80, callback kind 0 and no stage. A
                // new test uses the entered size and routes incoming data through a PassThrough
                // stage that feeds TransferSpeedListener. This branch does not change
                // speedTesting.
                if (speedTesting) {
                    bleAgent.startSpeedTest(80, DeveloperCommandCallback(0, this), null)
                } else {
                    // The field text is parsed with toInt, so it must hold a whole number: "120"
                    // gives 120, and an empty field gives 80.
                    val pkgSize = if (findViewById<EditText>(R.id.speedPkgSize).text.toString().isNotEmpty()) findViewById<EditText>(R.id.speedPkgSize).text.toString().toInt() else 80
                    val stage = PassThrough().setInputSink(TransferSpeedListener(this)) as PassThrough
                    bleAgent.startSpeedTest(pkgSize, DeveloperCommandCallback(1, this), stage)
                }
            } else {
                val wiFiAgent = TntAgent.getWiFiAgent() as BleStateMonitor
                if (wiFiAgent.isConnected()) {
                    if (speedTesting) {
                        // Stopping passes size 80 and no observer, unlocks the size field and
                        // clears the flag that blocks back navigation.
                        wiFiAgent.setSpeedTest(false, 80, null)
                        findViewById<EditText>(R.id.speedPkgSize).isEnabled = true
                        speedTesting = false
                    } else {
                        findViewById<EditText>(R.id.speedPkgSize).isEnabled = false
                        // The WiFi default is 1024 * 80 = 81920. The size in use is written back
                        // into the field, so the user sees it while editing is locked.
                        val pkgSize = if (findViewById<EditText>(R.id.speedPkgSize).text.toString().isNotEmpty()) findViewById<EditText>(R.id.speedPkgSize).text.toString().toInt() else 1024 * 80
                        findViewById<EditText>(R.id.speedPkgSize).setText(pkgSize.toString())
                        speedTesting = true
                        wiFiAgent.setSpeedTest(true, pkgSize, TransferSpeedObserver(this))
                    }
                } else {
                    // With no device on either link, the flag is cleared so that back navigation
                    // is not blocked.
                    showNoticeToast("没有连接设备，无法开始测速")
                    speedTesting = false
                }
            }
        } else if (v == findViewById<AppCompatButton>(R.id.local_stt_btn)) {
            // A busy shared offline queue blocks both starting and stopping a local transcription.
            if (OfflineSttQueue.INSTANCE.converting) {
                showDefaultToast("当前文件转写服务正忙")
                return
            }
            // A database failure is handled like an empty list.
            val records: List<RecordFiles> = try {
                RecordFilesDao.getAll()
            } catch (e: Exception) {
                ArrayList()
            }
            // At least one stored record is required, because start() takes the device serial from
            // the first record.
            if (records.isEmpty()) {
                showWarningToast("当前账号没有文件,无法确定使用哪台设备申请转写服务")
            } else {
                val manager = LocalFileSttManager.manager
                // The same button stops a running transcription. It clears the queue, sets running
                // to false, and cancels requests tagged for both offline engines on OkGo's global
                // client and on each engine's own client.
                if (manager.running) {
                    findViewById<AppCompatButton>(R.id.local_stt_btn).setText("选择本地文件进行转写")
                    findViewById<AppCompatTextView>(R.id.local_stt_status).setText("先确定 使用哪个转写引擎 和 文件数据类型\n再选择本地文件类型一致的文件转写")
                    Logger.info("LocalFileSttOffline", "stop")
                    manager.queue.clear()
                    manager.running = false
                    // Cancel the pending requests of both offline engines
                    val aiSpeechUtils = manager.aiSpeechUtils
                    OkGo.getInstance().cancelTag("AiSpeachOfftimeUtils")
                    OkGo.cancelTag(aiSpeechUtils.client, "AiSpeachOfftimeUtils")
                    val hearingUtils = manager.hearingUtils
                    OkGo.getInstance().cancelTag("UtilsOfftimeHearing")
                    OkGo.cancelTag(hearingUtils.client, "UtilsOfftimeHearing")
                } else {
                    // GET_CONTENT with any MIME type and CATEGORY_OPENABLE asks for a file that
                    // can be opened as a stream; the result returns to onActivityResult under
                    // requestCodePick.
                    val intent = Intent("android.intent.action.GET_CONTENT").apply {
                        type = "*/*"
                        addCategory(Intent.CATEGORY_OPENABLE)
                    }
                    startActivityForResult(intent, requestCodePick)
                }
            }
        }
    }

    @JvmField
    var speedTesting = false

    override fun onDestroy() {
        // Deletes the share archives built by ShareLogTask; the paths match only because both
        // build them from this same zipFileName.
        val logPath = PathConfig.getFilesPath() + "log_" + zipFileName
        val logFile = File(logPath)

        val crashPath = PathConfig.getFilesPath() + "crash_" + zipFileName
        val crashFile = File(crashPath)
        if (logFile.exists()) {
            logFile.delete()
        }
        if (crashFile.exists()) {
            crashFile.delete()
        }
        val manager = LocalFileSttManager.manager
        // Identity check: the manager's listener is cleared only while it is still this activity's
        // callback, so a listener set elsewhere is kept.
        if (manager.listener === sttCallback) {
            manager.listener = null
        }
        super.onDestroy()
    }

    /**
     * Computed once per activity instance from the current time with the pattern yyMMddHHmmssZ, so
     * every share during this screen's life uses the same archive name.
     */
    val zipFileName = "${formatTime("yyMMddHHmmssZ", System.currentTimeMillis())}.zip"
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Row 0 shows the pid row and hides the offline controls; other rows show the offline
        // switch and show the type row only while it is checked.
        if (parent == findViewById<AppCompatSpinner>(R.id.stt_action_spinner)) {
            PenConfig.requireInstance().put("sttAction", position.toString())
            if (position == 0) {
                findViewById<SwitchCompat>(R.id.stt_offline_switch).visibility = View.GONE
                findViewById<LinearLayout>(R.id.stt_offline_type_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.baidu_stt_pid_layout).visibility = View.VISIBLE
            } else {
                findViewById<SwitchCompat>(R.id.stt_offline_switch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.stt_offline_type_layout).visibility = if (findViewById<SwitchCompat>(R.id.stt_offline_switch).isChecked) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.baidu_stt_pid_layout).visibility = View.GONE
            }
        } else if (parent == findViewById<AppCompatSpinner>(R.id.baidu_stt_pid_spinner)) {
            // Stores the pid value, not the row: row 2 stores 15373.
            PenConfig.requireInstance().put("BaiduSemanticPid", baiduPidValues[position].toString())
        } else if (parent == findViewById<AppCompatSpinner>(R.id.stt_offline_type_spinner)) {
            PenConfig.requireInstance().put("sttOfflineUploadAudioFormatType", position.toString())
        } else if (parent == findViewById<AppCompatSpinner>(R.id.share_audio_type_spinner)) {
            PenConfig.requireInstance().put("share_audio_type", position.toString())
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
    /**
     * Number of long presses on the title needed to unlock the advanced section.
     */
    val tapThreshold = 5
    var tapCount = 0
    val requestCodePick = 1000


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick under requestCodePick is handled; a cancelled pick changes
        // nothing.
        if (requestCode == requestCodePick && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                val filePath = UriPathResolver.getPath(this, uri)
                // A URI that resolves to no usable path is ignored with no message; only a null
                // URI shows the invalid-file text.
                if (!filePath.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.local_stt_status).setText("即将转写：$filePath")
                    val action = findViewById<AppCompatSpinner>(R.id.local_stt_action_spinner).selectedItemPosition
                    val sttType = findViewById<AppCompatSpinner>(R.id.local_stt_type_spinner).selectedItemPosition
                    val scanDir = findViewById<SwitchCompat>(R.id.local_stt_dir_switch).isChecked
                    // The stereo switch on means 2 channels, off means 1.
                    val channels = if (findViewById<SwitchCompat>(R.id.local_stt_file_stereo_switch).isChecked) 2 else 1
                    val showSttResultTime = findViewById<SwitchCompat>(R.id.local_stt_result_time_switch).isChecked
                    start(sttType, filePath, channels, scanDir, action, showSttResultTime)
                    // onClick chooses between stop and pick from manager.running, not from this
                    // label.
                    findViewById<AppCompatButton>(R.id.local_stt_btn).setText("停止转写")
                }
            } else {
                findViewById<AppCompatTextView>(R.id.local_stt_status).setText("文件无效,请检查")
            }
        }
    }

    /**
     * Fills the manager's queue and settings, then calls start(). If the manager is already
     * running, it only logs a warning and queues nothing.
     */
    private fun start(sttType: Int, filePath: String, channels: Int, scanDir: Boolean, action: Int, showResultTime: Boolean) {
        val records = RecordFilesDao.getAll()
        val manager = LocalFileSttManager.manager
        val queue = manager.queue
        // first() needs a non-empty list; the pick button launches the picker only after it has
        // checked that records exist.
        val sn = records.first().sn
        val nsAgc = findViewById<SwitchCompat>(R.id.local_stt_ns_agc_switch).isChecked
        if (manager.running) {
            Logger.warn("LocalFileSttOffline", "---already started---")
        } else {
            // Directory mode queues every file in the picked file's parent that AudioFileFilter
            // accepts for the chosen type. listFiles returns null when the directory cannot be
            // listed, which leaves the queue empty.
            if (scanDir) {
                val file = File(filePath)
                file.parentFile?.let {
                    val files = it.listFiles(AudioFileFilter(sttType))
                    if (null != files) {
                        for (f in files) {
                            queue.add(f.absolutePath)
                        }
                    }
                }
            } else {
                queue.add(filePath)
            }
            // All settings, including the listener, are set before start().
            manager.sn = sn
            manager.action = action
            manager.sttType = sttType
            manager.channels = channels
            manager.scanDirectory = scanDir
            manager.showResultTime = showResultTime
            manager.listener = sttCallback
            manager.nsAgc = nsAgc
            manager.start()
        }
    }

    /**
     * Each callback updates the views inside runOnUiThread, so the manager can report from any
     * thread.
     */
    val sttCallback = object : LocalFileSttManager.Listener {
        override fun onTranscribeStart() {
            runOnUiThread {
                findViewById<AppCompatTextView>(R.id.local_stt_status).setText("正在转写中")
            }
        }

        override fun onUploadProgress(progress: Int) {
            runOnUiThread {
                // Progress above 0 is appended: 45 shows the label followed by 45, while 0 or less
                // shows only the label.
                findViewById<AppCompatTextView>(R.id.local_stt_status).setText("正在上传文件..." + if (progress > 0) progress else "")
            }
        }

        override fun onTranscribeProgress(progress: Int) {
            runOnUiThread {
                findViewById<AppCompatTextView>(R.id.local_stt_status).setText("正在转写中..." + if (progress > 0) progress else "")
            }
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            runOnUiThread {
                // Error and completion both restore the pick label on the button.
                findViewById<AppCompatButton>(R.id.local_stt_btn).setText("选择本地文件进行转写")
                findViewById<AppCompatTextView>(R.id.local_stt_status).setText("转写出错：$errorCode,$errorMsg")
            }
        }

        override fun onProcessProgress(progress: Int) {
            runOnUiThread {
                findViewById<AppCompatTextView>(R.id.local_stt_status).setText("正在处理文件..." + if (progress > 0) progress else "")
            }
        }

        override fun onComplete(savePath: String, result: String) {
            runOnUiThread {
                findViewById<AppCompatButton>(R.id.local_stt_btn).setText("选择本地文件进行转写")
                findViewById<AppCompatTextView>(R.id.local_stt_status).setText("转写完成,转写结果保存在：$savePath\n以下为临时显示的转写结果：\n$result")
            }
        }
    }


}
