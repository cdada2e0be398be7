/*
 * Reads and writes RecordFiles rows and their RecordCacheFiles rows through DBFlow queries, keyed
 * by the pair of sessionId and sn. Lookups go through findFile, which can serve a one-entry
 * in-memory cache. Each updateX method fetches the stored row that way, copies one or a few fields
 * onto it from the caller's object, and hands it to save. save writes a fresh copy under a lock
 * and clears the cache entry for that key, so the next cached lookup rereads the database. delete
 * removes the matching cache rows, the record row and the files its paths point to.
 */
package app.db

import app.db.adapter.RecordCacheFilesAdapter
import app.db.adapter.RecordFilesAdapter
import app.pen.util.SyncStateChecker
import com.raizlabs.android.dbflow.kotlinextensions.and
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.record.pen.core.bean.db.RecordFiles

object RecordFilesDao {
    private val TAG = RecordFilesDao::class.java.simpleName

    /**
     * This single-entry cache is filled by findFile when useCached is true; delete clears it for a
     * matching key, and AppDatabase when another account's database is set up.
     */
    internal var cachedFile: RecordFiles? = null

    /**
     * Newest edit first: orderBy with false sorts editTime in descending order.
     */
    fun getAll(): MutableList<RecordFiles> {
        return SQLite.select().from(RecordFiles::class.java)
            .orderBy(RecordFilesAdapter.editTimeColumn, false)
            .queryList()
    }

    fun refresh(file: RecordFiles) {
        // Overwrites the caller's object in place from the stored or cached copy; if no row
        // matches, file is left unchanged.
        findFile(file.sessionId, file.sn, true)?.let {
            file.copyFrom(it)
        }
    }

    fun findFile(sessionId: Long, sn: String, useCached: Boolean): RecordFiles? {
        // A hit needs both sessionId and sn to match; with useCached false the cache is neither
        // read nor written.
        if (useCached && cachedFile != null && sessionId == cachedFile?.sessionId && sn == cachedFile?.sn) {
            return cachedFile
        }
        val files = findBySession(sessionId, sn)
        if (files.isEmpty()) return null
        // findBySession orders by syncTime descending, so when several rows share the key, the
        // most recently synced one is returned and cached.
        val findCache = files[0]
        if (useCached) cachedFile = findCache
        return findCache
    }

    fun updateLevel(file: RecordFiles): Boolean {
        val sessionId = file.sessionId
        val sn = file.sn
        val fileCrc = file.fileCrc
        // With useCached true this may be the cached instance itself, so the assignment below
        // changes it before save clears the cache; the method returns false when no row matches.
        val fileTemp = findFile(sessionId, sn, true)
        var isSuccess = false
        fileTemp?.let {
            it.fileCrc = fileCrc
            isSuccess = save(it, false)
        }
        return isSuccess
    }

    fun updateSize(file: RecordFiles): Boolean {
        val sessionId = file.sessionId
        val sn = file.sn
        val fileSize = file.fileSize
        // Same fetch, copy and save steps as updateLevel; only fileSize is carried over.
        val fileTemp = findFile(sessionId, sn, true)
        var isSuccess = false
        fileTemp?.let {
            it.fileSize = fileSize
            isSuccess = save(it, false)
        }
        return isSuccess
    }

    fun updateStarred(file: RecordFiles): Boolean {
        val sessionId = file.sessionId
        val sn = file.sn
        val isStar = file.isStar
        // Same steps as updateLevel; only isStar is carried over.
        val fileTemp = findFile(sessionId, sn, true)
        var isSuccess = false
        fileTemp?.let {
            it.isStar = isStar
            isSuccess = save(it, false)
        }
        return isSuccess
    }

    fun updateLocation(file: RecordFiles): Boolean {
        val sessionId = file.sessionId
        val sn = file.sn
        val longitude = file.longitude
        val latitude = file.latitude
        val location = file.location
        // The three location fields are copied together, so a partly filled caller object still
        // overwrites all three.
        val fileTemp = findFile(sessionId, sn, true)
        var isSuccess = false
        fileTemp?.let {
            it.longitude = longitude
            it.latitude = latitude
            it.location = location
            isSuccess = save(it, false)
        }
        return isSuccess
    }

    fun touch(file: RecordFiles): Boolean {
        // The caller's object gets its own timestamp here, and the stored row is stamped
        // separately inside save, so the two values can differ by a few milliseconds.
        file.editTime = System.currentTimeMillis()
        val sessionId = file.sessionId
        val sn = file.sn
        val fileTemp = findFile(sessionId, sn, true)
        if (fileTemp != null) {
            return save(fileTemp, true)
        }
        return false
    }

    fun updateDigest(file: RecordFiles, updateDigestEditTime: Boolean): Boolean {
        file.editTime = System.currentTimeMillis()
        // digestEditTime is set on both objects only when updateDigestEditTime is true; editTime
        // is refreshed every time, here and again inside save.
        if (updateDigestEditTime) file.digestEditTime = System.currentTimeMillis()
        val sessionId = file.sessionId
        val sn = file.sn
        val digest = file.digest
        val fileTemp = findFile(sessionId, sn, true)
        var isSuccess = false
        if (fileTemp != null) {
            fileTemp.digest = digest
            if (updateDigestEditTime) fileTemp.digestEditTime = System.currentTimeMillis()
            isSuccess = save(fileTemp, true)
        }
        return isSuccess
    }

    /**
     * 根据SessionId查找文件
     */
    fun findBySession(sessionId: Long, sn: String): MutableList<RecordFiles> {
        return SQLite.select().from(RecordFiles::class.java)
            .where(RecordFilesAdapter.sessionIdColumn.`is`(sessionId) and RecordFilesAdapter.snColumn.`is`(sn))
            .orderBy(RecordFilesAdapter.syncTimeColumn, false)
            .queryList()
    }

    /**
     * 查找缓存文件
     */
    fun findCacheBySession(sessionId: Long, sn: String): List<RecordCacheFiles> {
        return SQLite.select().from(RecordCacheFiles::class.java)
            .where(RecordCacheFilesAdapter.sessionIdColumn.`is`(sessionId) and RecordCacheFilesAdapter.snColumn.`is`(sn))
            .orderBy(RecordCacheFilesAdapter.syncTimeColumn, false)
            .queryList()
    }

    /**
     * 获取第一个文件
     * 排序：编辑时间降序
     */
    fun getFirstFile(): List<RecordFiles> {
        return SQLite.select().from(RecordFiles::class.java)
            .orderBy(RecordFilesAdapter.editTimeColumn, false)
            .limit(1)
            .queryList()
    }

    fun deleteFile(file: RecordCacheFiles): Boolean {
        // Returns true without touching the disk when the row is not in the database; otherwise
        // the directory at fileDirPath is removed before the row.
        if (file.exists()) {
            SyncStateChecker.deletePath(file.fileDirPath)
            return file.delete()
        }
        return true
    }

    fun save(file: RecordFiles, updateEditTime: Boolean): Boolean {
        // Saves are serialised on the DAO object. The row written is a copy, so the caller's
        // object only receives editTime; for example, with updateEditTime true both objects get
        // the same millisecond value.
        synchronized(this) {
            val tmpFile = RecordFiles()
            tmpFile.copyFrom(file)
            if (updateEditTime) {
                val updateTime = System.currentTimeMillis()
                file.editTime = updateTime
                tmpFile.editTime = updateTime
            }
            val saved = tmpFile.save()
            // Dropped after the write, so a later findFile with useCached true rereads the row
            // instead of returning the old values.
            if (file.sessionId == cachedFile?.sessionId && file.sn == cachedFile?.sn) cachedFile = null
            return saved
        }
    }

    fun saveCacheFile(file: RecordCacheFiles): Boolean {
        return file.save()
    }

    fun delete(file: RecordFiles): Boolean {
        if (file.sessionId == cachedFile?.sessionId && file.sn == cachedFile?.sn) cachedFile = null

        //删除与record对应的record_cache
        val cacheFiles = findCacheBySession(file.sessionId, file.sn)
        if (cacheFiles.isNotEmpty()) {
            for (cacheFile in cacheFiles) {
                // Stops at the first cache row that fails to delete and leaves the later ones; the
                // record itself is still deleted below either way.
                if (!deleteFile(cacheFile)) break
            }
        }

        // Returns true when the row is already gone; otherwise the three stored paths are deleted
        // before the row, and the result is that of the row delete.
        if (file.exists()) {
            SyncStateChecker.deletePath(file.filePath)
            SyncStateChecker.deletePath(file.sttDetailPath)
            SyncStateChecker.deletePath(file.audioDbPath)
            return file.delete()
        }
        return true
    }
}
