/*
 * Background search that scans the record folder's transcript files for a keyword. It matches each
 * hit to a database record by file-name prefix and posts matches to the main thread one by one.
 * Between steps it rechecks owner.searchReset and stops at once when a reset happened.
 */
package app.mine.page

import app.db.RecordFilesDao
import app.log.Logger
import app.pen.util.PathConfig
import app.pen.util.ThreadUtil
import recordsync.SyncRecordUtils
import java.io.File
import java.io.FilenameFilter

internal class SearchFilesTask(val owner: SearchFragment, val keyword: String) :Runnable{
    companion object {
        /**
         * Accepts only transcript files, those whose name ends in _stt.lrc.
         */
        object SttLrcFilter : FilenameFilter {
            override fun accept(dir: File?, name: String): Boolean {
                return name.endsWith("_stt.lrc")
            }
        }

        /**
         * Orders files by name, descending; for example A1_1800_stt.lrc comes before
         * A1_1700_stt.lrc.
         */
        object FileNameComparator :Comparator<File> {
            override fun compare(o1: File, o2: File): Int {
                return o2.name.compareTo(o1.name)
            }

        }
    }

    override fun run() {
        // A reset before or during the scan returns without posting anything or dismissing the
        // loading state.
        if (owner.searchReset){
            return
        }
        val path = PathConfig.getRecordFilesDir();
        val dir = File(path);
        if (dir.isDirectory) {
            val files = RecordFilesDao.getAll()
            val syncRecordUtils = SyncRecordUtils.getInstance()
            // The record that the running sync is writing is left out of the candidates.
            if (syncRecordUtils.isStarted) {
                if(syncRecordUtils.recordFile != null) {
                    files.remove(syncRecordUtils.recordFile)
                }
            }
            val sttLrcFiles = dir.listFiles(SttLrcFilter)
            // listFiles returns null when the folder cannot be listed; an empty result is then
            // posted instead.
            if (sttLrcFiles != null) {
                sttLrcFiles.sortWith(FileNameComparator)
                for (file in sttLrcFiles){
                    val name = file.name
                    Logger.debug(owner.logTag, "find $name");
                    if (owner.searchReset){
                        return
                    }
                    // Reads the whole transcript into memory before the keyword test.
                    val text = file.readText()
                    if (owner.searchReset){
                        return
                    }
                    if (text.contains(keyword)){
                        Logger.info(owner.logTag,"List Filter $name")
                        for (rFile in files) {
                            if (owner.searchReset){
                                return
                            }
                            val uniKey = rFile.sn + "_" + rFile.sessionId;
                            // A record matches when the transcript's name starts with
                            // sn_sessionId; for example sn A1 and sessionId 1700 give A1_1700,
                            // which matches A1_1700_stt.lrc.
                            if (name.startsWith(uniKey)) {
                                Logger.info(owner.logTag,"List Filter $rFile");
                                ThreadUtil.runOnMainThread(SearchResultInsertRunnable(owner,rFile));
                                // Stops at the first matching record, so each transcript adds at
                                // most one result.
                                break
                            }
                        }
                    }
                }
            } else {
                owner.postResults(ArrayList())
            }
            // Matches were already posted one by one, so only the loading state needs ending here.
            owner.dismissLoading()
        } else {
            // When the record folder does not exist, the search ends with an empty result.
            owner.postResults(ArrayList());
        }
    }
}
