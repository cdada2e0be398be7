/*
 * Keeps one parsed lyric list in memory as a cache for a single file path, and reads, appends to,
 * rewrites and analyses lyric files that hold one entry per line. readLrcFile loads on the
 * caller's thread and hands listeners that shared cache. startGetLrc instead runs an LrcReadTask
 * on a new pool, which reports a list of its own and can be cut short by stopGetLrc. addLrc makes
 * sure the file exists, then passes the cache to an LrcAppender, which edits it and writes back
 * through saveLrcFile.
 */
package app.audio.lrc

import app.db.RecordFilesDao
import app.log.Logger
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil
import app.stt.online.SttRecord
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ThreadPoolExecutor

object AudioLrcUtils {
    val TAG = AudioLrcUtils::class.java.simpleName
    /**
     * Listeners receive this list itself, and LrcAppender edits it in place, so it stays matched
     * to lastFilePath without a reread.
     */
    private val audioLrcList: MutableList<AudioLrc> = Collections.synchronizedList(ArrayList())
    private var getStopped: Boolean = false
    private var lrcGetExecutor: ThreadPoolExecutor? = null

    private var lastFilePath: String? = null

    interface LrcGetListener {
        fun onLrcListLoaded(audioLrcList: MutableList<AudioLrc>)
        fun onLrcLoaded(audioLrc: AudioLrc)
    }

    /**
     * Each call makes a new pool and overwrites lrcGetExecutor, so stopGetLrc reaches only the
     * latest pool; the task keeps its own pool and shuts that one down.
     */
    fun startGetLrc(lrcFilePath: String, listener: LrcGetListener) {
        val executor = ThreadUtil.createPool("AudioLrcGet")
        this.lrcGetExecutor = executor
        executor?.execute(LrcReadTask(lrcFilePath, listener).also { it.ownPool = executor })
    }

    fun readLrcFile(lrcFilePath: String, listener: LrcGetListener) {
        val file = File(lrcFilePath)
        if (file.exists()) {
            // the cached list is handed out again while the same file is requested
            if (lastFilePath != lrcFilePath) {
                // Cleared before reading, so if parsing throws, the next call rereads rather than
                // reusing a partly filled cache.
                lastFilePath = null
                audioLrcList.clear()
                val list: MutableList<AudioLrc> = ArrayList()
                // saveLrcFile stores line breaks as a backslash and n; each line is unescaped
                // before parsing.
                file.useLines(charset = Charsets.UTF_8) { lines ->
                    lines.forEach { line: String ->
                        val audioLrc: AudioLrc = AudioLrc.parse(line.replace("\\n", "\n"))
                        // Entries with a negative time are skipped unreported; unlike LrcReadTask,
                        // an entry whose start is after its end is kept.
                        if (audioLrc.startTime < 0 || audioLrc.endTime < 0) {
                        } else {
                            list.add(audioLrc)
                            listener.onLrcLoaded(audioLrc)
                        }
                    }
                }

                list.sortWith(LrcStartSorter)

                lastFilePath = lrcFilePath
                audioLrcList.addAll(list)
            } else {
                listener.onLrcListLoaded(audioLrcList)
                return
            }
        } else {
            lastFilePath = null
            audioLrcList.clear()
        }
        listener.onLrcListLoaded(audioLrcList)
    }

    /**
     * Shutting down and nulling lrcGetExecutor makes a running LrcReadTask return at its next
     * line, even after it has cleared the flag.
     */
    fun stopGetLrc() {
        Logger.info(TAG, "stopGet Lrc")
        this.getStopped = true
        val threadPoolExecutor = this.lrcGetExecutor
        threadPoolExecutor?.shutdown()
        this.lrcGetExecutor = null
    }

    /**
     * If the path exists but is not a regular file, or cannot be created, the entry is dropped;
     * otherwise LrcAppender merges it into the list that readLrcFile gives back.
     */
    fun addLrc(lrcFilePath: String, audioLrcIn: AudioLrc, isFirst: Boolean) {
        Logger.info(TAG, "isFirst:$isFirst addLrc:$audioLrcIn lrcFilePath:$lrcFilePath")
        var file = File(lrcFilePath)
        var create = false
        if (file.exists()) {
            create = file.isFile
        } else {
            val parent = file.parentFile
            if (SyncStateChecker.createOrExistsDir(parent)) {
                try {
                    create = file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (create) {
            val insertAudioLrc: AudioLrc = AudioLrc(audioLrcIn)
            readLrcFile(lrcFilePath, LrcAppender(insertAudioLrc, lrcFilePath, isFirst))
        }
    }

    class LrcReadTask(
        private val filePath: String,
        private val listener: LrcGetListener
    ) : Runnable {

        // The pool this task was submitted to; set by startGetLrc.
        internal var ownPool: ThreadPoolExecutor? = null

        object LrcStartTimeComparator : Comparator<AudioLrc?> {
            override fun compare(left: AudioLrc?, right: AudioLrc?): Int {
                return left!!.startTime.compareTo(right!!.startTime)
            }
        }

        override fun run() {
            getStopped = false
            val pool = ownPool ?: lrcGetExecutor
            val audioLrcList = ArrayList<AudioLrc>()
            val file = File(this.filePath)
            if (file.exists()) {
                file.useLines(charset = Charsets.UTF_8) {
                    it.forEach letLy@{
                        // a stop request ends the task without reporting a list
                        if (getStopped) {
                            // useLines and forEach are inline, so this return exits run; the file
                            // still gets closed, but the pool is not shut down here.
                            return
                        }
                        // Reads the shared field, so a later startGetLrc that replaces it does not
                        // stop this task, but stopGetLrc nulling it does.
                        if (lrcGetExecutor == null || lrcGetExecutor!!.isShutdown) {
                            return
                        }
                        val audioLrc: AudioLrc = AudioLrc.parse(it.replace("\\n", "\n"))
                        if (audioLrc.startTime < 0 ||
                            audioLrc.endTime < 0 ||
                            audioLrc.startTime > audioLrc.endTime
                        ) {
                            return@letLy
                        }
                        audioLrcList.add(audioLrc)
                        listener.onLrcLoaded(audioLrc)
                    }
                }
                audioLrcList.sortWith(LrcStartTimeComparator)
            }
            // A task-local list is reported, so the cache and lastFilePath stay untouched; a
            // missing file gives an empty list.
            listener.onLrcListLoaded(audioLrcList)
            // Shuts down this task's own pool once the list has been reported; a read started
            // since (on its own pool) goes on.
            pool?.shutdown()
        }
    }


    /**
     * Start-time order; sortWith is stable, so ties keep file order, and null elements throw.
     */
    object LrcStartSorter : Comparator<AudioLrc> {
        override fun compare(i1: AudioLrc?, i2: AudioLrc?): Int {
            return i1!!.startTime.compareTo(i2!!.startTime)
        }
    }

    /**
     * Same ascending start order for SttRecord; buildSttRecords puts an offset in startTime, so
     * this sorts records by offset.
     */
    object SttRecordStartComparator : Comparator<SttRecord> {
        override fun compare(left: SttRecord?, right: SttRecord?): Int {
            val leftStart = left!!.startTime
            val rightStart = right!!.startTime
            val result = if (leftStart < rightStart) {
                -1
            } else {
                if (leftStart == rightStart) 0 else 1
            }
            return result
        }
    }

    interface LrcSaveCallback {
        fun onLrcSaved()
    }

    /**
     * Overwrites an existing file with one line per entry; a missing file is neither created nor
     * reported to lrcSave. audioLrcList must be non-null when the file exists.
     */
    fun saveLrcFile(lrcFilePath: String, audioLrcList: List<AudioLrc>?, lrcSave: LrcSaveCallback?) {
        this.setStopped = false
        var file = File(lrcFilePath)
        if (file.exists()) {
            FileOutputStream(file).use { fileStream ->
                BufferedOutputStream(fileStream).use {
                    for (lrc in audioLrcList!!) {
                        if (setStopped) {
                            break
                        }
                        // line breaks inside an entry are escaped so that each entry stays on one line
                        it.write((lrc.toString().replace("\n", "\\n") + "\n").toByteArray(Charsets.UTF_8))
                    }
                }
            }
            // Runs after the streams are closed, so the file is complete; afterwards setStopped
            // stays true and lrcSetExecutor is shut down and cleared.
            lrcSave?.onLrcSaved()
            Logger.info(TAG, "stopSet Lrc")
            this.setStopped = true
            val executor = this.lrcSetExecutor
            if (executor != null) {
                executor.shutdown()
                this.lrcSetExecutor = null
            }
        }
    }

    private var setStopped: Boolean = false
    private var lrcSetExecutor: ThreadPoolExecutor? = null
    /**
     * The walk relies on start order, which both readers provide. endTime tracks the furthest end
     * covered so far, and each uncovered gap over 1000, plus a long enough tail, becomes an
     * SttRecord over file offsets. An empty list gives one whole-file record when rf.duration
     * exceeds 1000.
     */
    fun buildSttRecords(
        rf: RecordFiles,
        audioLrcList: MutableList<AudioLrc>
    ): List<SttRecord> {
        val result = Collections.synchronizedList(LinkedList<SttRecord>())
        var endTime: Long = 0
        audioLrcList.forEach {
            if (it.startTime >= endTime) {
                val startTime = it.startTime
                // Example: entries 0–500 and 3000–4000 leave a gap of 2500, recorded as offsets
                // 2000 to 12000 on one channel.
                if (startTime - endTime > 1000) {
                    // Integer division first: endTime 2030 on 2 channels gives 2030 / 20 = 101,
                    // times 80 = 8080, times 2 = 16160.
                    val bffStartOffset = (endTime / 20L * 80L) * rf.audioChannelCount
                    val bffEndOffset = (startTime / 20L * 80L) * rf.audioChannelCount
                    result.add(
                        SttRecord(
                            rf.sessionId,
                            rf.sn,
                            rf.filePath,
                            startTime = bffStartOffset,
                            bffStartOffset = bffStartOffset,
                            bffEndOffset = bffEndOffset,
                            isOutTime = false,
                            isFinish = true,
                            isProcessed = true,
                            audioChannelCount = rf.audioChannelCount
                        )
                    )
                }
                endTime = it.endTime
            } else if (it.endTime > endTime) {
                endTime = it.endTime
            }
        }

        // The tail record ends at rf.fileSize, so that value is first synced to the file's real
        // length and saved.
        val filePathSize = File(rf.filePath).length()
        if (filePathSize != rf.fileSize) {
            Logger.info(TAG, "filePath.size($filePathSize)!=db.fileSize${rf.fileSize}")
            rf.fileSize = filePathSize
            RecordFilesDao.updateSize(rf)
        }
        if (rf.duration - endTime > 1000) {
            val bffStartOffset = (endTime / 20L * 80L) * rf.audioChannelCount
            result.add(
                SttRecord(
                    rf.sessionId,
                    rf.sn,
                    rf.filePath,
                    startTime = bffStartOffset,
                    bffStartOffset = bffStartOffset,
                    bffEndOffset = rf.fileSize,
                    isOutTime = false,
                    isFinish = true,
                    isProcessed = true,
                    audioChannelCount = rf.audioChannelCount
                )
            )
        }

        if (result.size > 1) {
            result.sortWith(SttRecordStartComparator)
        }
        if (result.isEmpty()) {
            Logger.info(TAG, "not lrc find")
        }
        return result
    }

    /**
     * Sums each entry's end minus an anchor. The anchor is the entry's own start when it starts at
     * or before the previous end, or after a gap of at least 1000; after a shorter gap it stays at
     * the previous end, so the gap counts. Example: 0–1000 then 1500–2000 gives 2000, but 0–1000
     * then 2500–3000 gives 1500.
     */
    fun calculateLrcDuration(lrcs: List<AudioLrc>): Long {

        var duration = 0L
        var startTime = 0L
        lrcs.forEach {
            val endTime = it.endTime
            if (it.startTime <= startTime || it.startTime - startTime >= 1000) {
                startTime = it.startTime
            }
            duration += endTime - startTime
            startTime = it.endTime
        }
        return duration
    }
}
