/*
 * Gathers helpers for record files: clearing caches, formatting times and durations, checking
 * login input, naming new recordings, and exporting a recording's transcript or audio. Sharing
 * starts at showShareMenu, and ShareMenuListener handles each menu position. The transcript items
 * load text through AudioLrcUtils into a callback made for that one request, which collects the
 * segments and copies or shares them when the list is complete, while a progress dialog is shown.
 * The audio item picks a converter from PenConfig's share audio type and writes into the share
 * cache directory, which clearCache also empties. The agent properties create the TntAgent
 * singleton if needed before returning it or its BLE and Wi-Fi helpers.
 */
package app.export

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.audio.lrc.AudioLrcUtils
import app.audio.lrc.AudioLrcUtils.LrcGetListener
import app.audio.mp3.Mp3Converter
import app.audio.mp3.OpusConverter
import app.audio.mp3.WavUtils
import app.ble.listener.BleListener
import app.ble.listener.WifiHelper
import app.ble.filesync.BleFileSyncManager
import app.device.status.TntAgent
import app.dialog.choice.bottom.widget.BottomMenuDialog
import app.dialog.choice.bottom.progress.ProgressDialog
import app.log.Logger
import app.db.RecordFilesDao
import app.pen.util.ConfigManager
import app.pen.util.PathConfig
import app.pen.util.PenConfig
import app.pen.util.ShareUtils
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil
import app.pen.util.formatTime
import app.pen.util.formatTimeGmt
import app.pen.util.getApp
import app.pen.util.lineSeparator
import app.stats.AddShareRecordFileCountTask
import app.stats.Analytics
import app.stt.online.FileSttModel
import app.stt.online.FileSttOnline
import app.stt.online.OfflineSttQueue
import app.util.AppUtils
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.raizlabs.android.dbflow.sql.language.Delete
import recordsync.SyncRecordUtils
import java.util.regex.Pattern

/**
 * Record util class.
 *
 */
object RecordUtils {

    /**
     * Delete cache files
     *
     */
    fun clearCache() {
        // Empties the app cache, the system download cache, the share export directory and the
        // external cache without any condition, so exported share files do not survive a cache
        // clear.
        SyncStateChecker.deletePath(PathConfig.toPath(getApp().cacheDir))
        SyncStateChecker.deletePath(PathConfig.toPath(Environment.getDownloadCacheDirectory()))
        SyncStateChecker.deletePath(PathConfig.getRecordShareCacheDir())
        SyncStateChecker.deletePath(PathConfig.getExternalCachePath())

        // The STT directory is deleted only when neither record sync nor BLE file sync is active.
        if (!(SyncRecordUtils.getInstance().isStarted || BleFileSyncManager.getInstance().isSyncing())) {
            // Deletes the record cache directory and clears the RecordCacheFiles table in the same
            // step, so the table never lists cached files that were just deleted.
            SyncStateChecker.deletePath(PathConfig.getRecordCacheDir())
            Delete.table(RecordCacheFiles::class.java)
        }

        if (!OfflineSttQueue.INSTANCE.converting && FileSttOnline.getInstance().isSemanticRunning && FileSttModel.getInstance().isStart) {
            SyncStateChecker.deletePath(PathConfig.getOfflineSttCacheDir())
        }
    }

    /**
     * Start Activity
     *
     */
    fun startActivityClearTop(context: Context, cls: Class<*>) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application. CLEAR_TOP finishes any activities above an existing instance of cls, so
        // that instance comes to the front.
        val intent = Intent(context, cls)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    /**
     * Show more menu of record file.
     *
     */
    fun showShareMenu(recordFiles: RecordFiles) {
        // Item order matters: ShareMenuListener maps positions 0 to 3 to copy text, share text,
        // share text file and share audio in exactly this order.
        val menuDialog = BottomMenuDialog().apply {
            isDividerVisible = true
            isCancelable = true
            items = listOf(
                getApp().getString(R.string.copyText),
                getApp().getString(R.string.shareText),
                getApp().getString(R.string.shareTextFile),
                getApp().getString(R.string.shareAudio)
            )
            // Each menu gets its own listener that holds the record, so several menus can be open
            // without sharing state.
            listener = ShareMenuListener(recordFiles)
        }
        menuDialog.show(getApp().topActivity())
    }

    /**
     * Get text of lrc, and to clip board or top share.
     *
     */
    fun fetchLrcAndShare(files: RecordFiles, copyToClipboard: Boolean) {
        // A transcript can only be exported once its STT detail file exists; otherwise only a
        // toast is shown.
        if (!SyncStateChecker.exists(files.sttDetailPath)) {
            AppUtils.showDefaultToast(getApp().getString(R.string.sttNotFinish))
            return
        }

        // With no foreground activity the call returns silently, with no toast and no dialog.
        val activity = getApp().topActivity() ?: return
        val progressDialog = ProgressDialog().apply {
            init()
            // The dialog cannot be dismissed by the user, so it stays until LrcShareCallback
            // dismisses it when the list finishes loading.
            isCancelable = false
            message = getApp().getString(R.string.waitDataTip)
            setOnCancelListener(CancelListener)
        }
        progressDialog.show(activity)
        // A new callback per request, because it builds up the transcript text in its own field.
        val listener = LrcShareCallback(progressDialog, copyToClipboard, files, activity)
        AudioLrcUtils.startGetLrc(files.sttDetailPath, listener)
    }

    /**
     * Get time
     *
     * @param time Time since January 1, 1970 00:00:00 (millis)
     */
    fun formatTimeString(time: Long, useUtc: Boolean) = if (useUtc) {
        formatTimeGmt(getApp().getString(R.string.timaFormatStr), time)
    } else {
        formatTime(getApp().getString(R.string.timaFormatStr), time)
    }

    /**
     * Takes seconds rather than milliseconds and always formats in GMT. For example, 90 becomes
     * 90,000 ms before formatting.
     */
    fun formatDateTime(time: Long) = formatTimeGmt(getApp().getString(R.string.DateTimeFormatStr), time * 1000L)

    fun formatDateTimeMillis(time: Long, useUtc: Boolean = false) = if (useUtc) {
        formatTimeGmt(getApp().getString(R.string.DateTimeFormatStr), time)
    } else {
        formatTime(getApp().getString(R.string.DateTimeFormatStr), time)
    }

    fun formatMonth(time: Long, useUtc: Boolean) = if (useUtc) {
        formatTimeGmt(getApp().getString(R.string.dateFormatMonthStr), time)
    } else {
        formatTime(getApp().getString(R.string.dateFormatMonthStr), time)
    }

    /**
     * Get phone number is valid format.
     *
     * @param number phone number
     * @return if phone number is valid format
     */
    fun isValidPhone(number: String) = number.isNotEmpty() && isNumeric(number) && number.length == 11

    /**
     * Get Verify Code is valid format.
     *
     * @param verifyCode verify code.
     * @return if verify code is valid format
     */
    fun isValidVerifyCode(verifyCode: String) = verifyCode.length == 4

    /**
     * Get password is valid format.
     *
     * @param password account password
     * @return validate result
     */
    fun isValidPassword(password: String) = password.length in 6..20 && !isNumeric(password)

    /**
     * The pattern uses '*', so it matches the whole input only when every character is an ASCII
     * digit, and it matches "" as well.
     */
    fun isNumeric(input: String) = Regex("[0-9]*").matches(input)

    /**
     * Get duration text
     *
     */
    fun formatDuration(duration: Long) = when {
        // Under a minute, shows whole seconds by integer division. For example, 45,500 ms becomes
        // 45.
        duration < 60 * 1000L -> {
            getApp().getString(R.string.whatSecond, duration / 1000L)
        }

        // Up to 59 minutes inclusive, shows whole minutes. For example, 90,000 ms becomes 1 and
        // 3,540,000 ms becomes 59.
        duration <= 60 * 59 * 1000L -> {
            getApp().getString(R.string.whatMin, duration / (60 * 1000L))
        }

        else -> {
            // Longer durations show fractional hours as a float. For example, 5,400,000 ms becomes
            // 1.5.
            getApp().getString(R.string.whatHour, duration.toFloat() / (3600 * 1000f))
        }
    }

    fun nextRecordTitle(): String {
        val lastIndexKey = "lastRecordIndex"
        // A stored value of 0 or less means the counter has never been saved, so it is seeded from
        // the existing records.
        var nextIndex = ConfigManager.getInstance().getLongConfig(lastIndexKey)
        if (nextIndex <= 0L) {
            val list = RecordFilesDao.getAll()
            if (list.isNotEmpty()) {
                val firstRecord = list.first()
                // Collects every run of digits in the first record's title, but only the first run
                // is used. For example, "Record 12 (3)" gives 12, so the next index is 13.
                val matcher = Pattern.compile("\\d+").matcher(firstRecord.title)
                val digitRuns = ArrayList<String>()
                while (matcher.find()) {
                    digitRuns.add(matcher.group())
                }
                val lastIndex = if (digitRuns.isNotEmpty()) {
                    digitRuns[0].toIntOrNull()
                } else {
                    null
                }
                // Falls back to the record count when the title has no digits, or when the first
                // digit run does not fit in an Int and toIntOrNull returns null. With 5 untitled
                // records the next index is 6; with no records at all it is 1.
                nextIndex = (lastIndex ?: list.size) + 1L
            } else {
                nextIndex = 1L
            }
        } else {
            ++nextIndex
        }

        // The counter is saved before the title is built, so the next call takes the increment
        // branch and does not scan the records again.
        ConfigManager.getInstance().saveLongConfig(lastIndexKey, nextIndex)
        return getApp().getString(R.string.recordTitle, nextIndex)
    }

    /**
     * Force set cursor drawable
     *
     */
    fun setCursorColor(textView: TextView, cursorId: Int) {
        try {
            // Sets the private TextView field that holds the cursor drawable resource through
            // reflection. If the field is missing or cannot be accessed, the stack trace is
            // printed and the view is left unchanged.
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[textView] = cursorId
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Hide keyboard
     *
     */
    fun hideKeyboard(view: View) {
        val context = view.getContext()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            // Flags 0 sets no extra hide conditions. If the input method service is unavailable,
            // nothing happens.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun resetWindowAlpha(window: Window) {
        val lp = window.attributes
        lp.alpha = 1.0f
        // The attributes are assigned back to the window so that the change to alpha takes effect;
        // only changing the object that was read does not update the window.
        window.attributes = lp
    }

    val agent: TntAgent
        /**
         * get Tnt agent instance.
         *
         * @return agent
         */
        get() {
            // Returns the existing singleton, or creates it with the application context on first
            // access.
            return TntAgent.instance ?: TntAgent.getInstance(getApp(), "YOUR_BLE_SDK_APP_KEY")
        }

    val bleAgent: BleListener
        get() {
            if (TntAgent.bleHelper == null) {
                // getInstance is called here only for its side effect: creating the agent fills in
                // bleHelper, which is then returned.
                TntAgent.getInstance(getApp(), "YOUR_BLE_SDK_APP_KEY")
            }
            return TntAgent.bleHelper
        }

    val wiFiAgent: WifiHelper
        get() {
            if (TntAgent.wifiHelper == null) {
                // Same as for bleHelper: creating the agent fills in wifiHelper before it is read.
                TntAgent.getInstance(getApp(), "YOUR_BLE_SDK_APP_KEY")
            }
            return TntAgent.wifiHelper
        }

    /**
     * Listener about cancel of get lrc
     */
    private object CancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            // Stops any transcript loading in progress when the dialog that uses this listener is
            // cancelled.
            AudioLrcUtils.stopGetLrc()
        }
    }

    /**
     * Listener of share menu
     */
    private class ShareMenuListener(private val files: RecordFiles) : BottomMenuDialog.OnMenuItemClickListener {
        override fun onMenuItemClick(menuDialog: BottomMenuDialog, position: Int, data: Any?) {
            // Positions follow the item order set in showShareMenu. Any other position does
            // nothing except dismiss the menu.
            when (position) {
                0 -> {
                    Analytics.addShareRecordStt()
                    fetchLrcAndShare(files, true)
                }
                1 -> {
                    Analytics.addShareRecordStt()
                    fetchLrcAndShare(files, false)
                }
                2 -> {
                    Analytics.addShareRecordStt()
                    if (!SyncStateChecker.exists(files.sttDetailPath)) {
                        AppUtils.showDefaultToast(getApp().getString(R.string.sttNotFinish))
                    } else {
                        val activity = getApp().topActivity()
                        if (activity != null) {
                            val progressDialog = ProgressDialog().apply {
                                init()
                                isCancelable = false
                                message = getApp().getString(R.string.waitDataTip)
                                setOnCancelListener(StopCancelListener)
                            }
                            progressDialog.show(activity)
                            // Uses a separate three-argument LrcShareCallback from this package
                            // for the text-file export, not the private copy/share callback
                            // declared below.
                            val listener = app.export.LrcShareCallback(progressDialog, files, activity)
                            AudioLrcUtils.startGetLrc(files.sttDetailPath, listener)
                        }
                    }
                }
                3 -> {
                    if (!PenConfig.requireInstance().isLogEnabled()) {
                        // The share-file count task runs on a background thread only when logging
                        // is disabled in PenConfig.
                        ThreadUtil.runOnThread(AddShareRecordFileCountTask, "addShareRecordFileCount")
                    }
                    val files = files
                    if (!SyncStateChecker.exists(files.filePath)) {
                        AppUtils.showDefaultToast(getApp().getString(R.string.syncFileUnfinish))
                    } else {
                        val activity = getApp().topActivity()
                        if (activity != null) {
                            val wavUtils = WavUtils()
                            val mp3Utils = Mp3Converter()
                            val opusUtils = OpusConverter()
                            val progressDialog = ProgressDialog().apply {
                                init()
                                // Back cancels the conversion (the cancel listener below);
                                // a touch outside doesn't.
                                canceledOnTouchOutside = false
                                message = getApp().getString(R.string.waitDataTip)
                                // The cancel and dismiss listeners receive all three converters,
                                // because the listeners do not know which converter the chosen
                                // audio type will use.
                                setOnCancelListener(ProgressCancelListener(mp3Utils, opusUtils, wavUtils))
                                setOnDismissListener(ProgressDismissListener(mp3Utils, opusUtils, wavUtils))
                            }
                            progressDialog.show(activity)
                            val exportCallback = ExportCallback(progressDialog, activity, files)

                            // The file name comes from the digest when it is not blank, otherwise
                            // from the title. Characters outside digits, ASCII letters, the CJK
                            // range, dots, the listed commas and full stops and
                            // PathConfig.allowedChars are removed. For example, "Meeting #3/notes"
                            // becomes "Meeting3notes".
                            val string = if (files.digest.isNotBlank()) {
                                files.digest
                            } else {
                                files.title
                            }.replace(Regex("[^0-9a-zA-Z\u4e00-\u9fa5.，,。？${PathConfig.allowedChars}]+"), "")

                            val audioType = PenConfig.requireInstance().shareAudioType
                            // 1 exports MP3, 2 exports Ogg Opus, and any other value exports WAV,
                            // all into PathConfig.getRecordShareCacheDir().
                            when (audioType) {
                                1 -> {
                                    mp3Utils.convertOpusToMp3(files.filePath, 0, 0, PathConfig.getRecordShareCacheDir() + string + ".mp3", files.audioChannelCount, files.isAudioNoNsAgc, exportCallback)
                                }
                                2 -> {
                                    opusUtils.convertOpusToOpus(files.filePath, 0, 0, PathConfig.getRecordShareCacheDir() + string + ".ogg", files.audioChannelCount, files.isAudioNoNsAgc, exportCallback)
                                }
                                else -> {
                                    wavUtils.convertOpusToWav(files.filePath, 0, 0, PathConfig.getRecordShareCacheDir() + string + ".wav", files.audioChannelCount, files.isAudioNoNsAgc, exportCallback)
                                }
                            }
                        }
                    }
                }
            }
            // The menu is dismissed after every position, including ones that only showed a toast.
            menuDialog.dismiss()
        }
    }

    /**
     * Callback with lrc is loaded.
     */
    private class LrcShareCallback(private val progressDialog: ProgressDialog, private val copyToClipboard: Boolean, private val files: RecordFiles, private val activity: Activity) : LrcGetListener {
        /**
         * Holds the text built up for a single request, so each instance must be used for only one
         * load.
         */
        var lrcText = ""
        override fun onLrcLoaded(audioLrc: AudioLrc) {
            // Each segment is added with a line separator after it. For example, two segments "Hi"
            // and "Bye" give "Hi", a line break, "Bye" and a final line break.
            lrcText = lrcText + audioLrc.text + lineSeparator
        }

        override fun onLrcListLoaded(audioLrcList: MutableList<AudioLrc>) {
            // The list callback marks the end of loading, so the progress dialog is closed here
            // whether the export goes on or stops.
            progressDialog.dismiss()

            // An empty or whitespace-only transcript is reported with a toast instead of being
            // copied or shared.
            if (lrcText.isBlank()) {
                AppUtils.showDefaultToast(getApp().getString(R.string.sttIsBlankShareTip))
                return
            }

            if (copyToClipboard) {
                // The clipboard write and its toast run through runOnMainThread. The method
                // returns afterwards, so copying and sharing never both happen.
                ThreadUtil.runOnMainThread {
                    val cmb = getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    if (cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText(files.title, lrcText))
                        AppUtils.showErrorToast(getApp().getString(R.string.copySuccess))
                    } else {
                        AppUtils.showErrorToast(getApp().getString(R.string.copyFail))
                    }
                }
                return
            }

            try {
                ShareUtils.shareMsg(activity, getApp().getString(R.string.shareToWhere),
                        files.title, lrcText)
            } catch (e: Exception) {
                // A failure to share is logged under TAG and reported with a toast; it is not
                // thrown to the loader.
                Logger.warnThrowable(TAG, e)
                AppUtils.showDefaultToast(getApp().getString(R.string.shareFail))
            }
        }
    }

    /**
     * The log tag is the object's simple class name, "RecordUtils".
     */
    val TAG = RecordUtils::class.java.simpleName
}
