package app.db

import app.db.adapter.AppStatisticsAdapter
import app.db.adapter.RecordCacheFilesAdapter
import app.db.adapter.RecordFilesAdapter
import app.db.adapter.UserConfigAdapter
import app.stats.Analytics
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.record.pen.core.bean.db.RecordFiles

/**
 * One database per account, opened as "RecordPen" + openId: its four tables and the migrations of
 * [RecordFilesMigrations], in version order.
 */
class AppDatabase : DatabaseDefinition() {
    init {
        // Set up for an account: the record and the day's counters cached from the last one go.
        RecordFilesDao.cachedFile = null
        Analytics.cachedStatistics = null
        addModelAdapter(RecordFilesAdapter(this))
        addModelAdapter(RecordCacheFilesAdapter(this))
        addModelAdapter(UserConfigAdapter(this))
        addModelAdapter(AppStatisticsAdapter(this))
        addMigration(2, RecordFilesMigrations.Migration2RecordFiles(RecordFiles::class.java))
        addMigration(3, RecordFilesMigrations.Migration3RecordFiles(RecordFiles::class.java))
        addMigration(4, RecordFilesMigrations.Migration4RecordFiles(RecordFiles::class.java))
        addMigration(4, RecordFilesMigrations.Migration4RecordCacheFiles(RecordCacheFiles::class.java))
        addMigration(5, RecordFilesMigrations.Migration5RecordFiles(RecordFiles::class.java))
    }

    override fun getDatabaseVersion() = VERSION

    companion object {
        const val VERSION = 5
    }
}
