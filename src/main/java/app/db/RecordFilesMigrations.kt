/*
 * Defines DBFlow schema migrations, each adding one column to the RecordFiles or RecordCacheFiles
 * table. Two of them extend AlterTableMigration and queue their column in onPreMigrate for DBFlow
 * to apply, with no default, so existing rows hold NULL in the new column. The other three run a
 * raw ALTER TABLE statement with DEFAULT 1, so existing rows read 1. Column names come from the
 * generated adapter properties, so the SQL matches the names the models use.
 */
package app.db

import app.db.adapter.RecordCacheFilesAdapter
import app.db.adapter.RecordFilesAdapter
import app.log.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration
import com.raizlabs.android.dbflow.sql.migration.BaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.record.pen.core.bean.db.RecordFiles

class RecordFilesMigrations {

    /**
     * 录音库升级
     * 新增 isTransformRecord 列
     */
    class Migration2RecordFiles(table: Class<RecordFiles>) :
        AlterTableMigration<RecordFiles>(table) {
        override fun onPreMigrate() {
            Logger.i("DBManager", "DB Migration2RecordFiles")
            // The type is looked up from the primitive class name, so the column gets whatever
            // SQLite type DBFlow pairs with a Kotlin Boolean.
            addColumn(
                SQLiteType.get(Boolean::class.javaPrimitiveType!!.name),
                RecordFilesAdapter.isTransformRecordColumn.nameAlias.query
            )
        }
    }

    /**
     * 录音库升级
     * 音频通道
     */
    class Migration3RecordFiles(val table: Class<RecordFiles>) :
        BaseMigration() {
        override fun migrate(database: DatabaseWrapper) {
            Logger.i("DBManager", "DB Migration3RecordFiles")
            // FlowManager resolves the table name from the model class at run time; DEFAULT 1
            // fills audioChannelCount for every existing row.
            database.execSQL(
                "ALTER TABLE ${
                    FlowManager.getTableName(table)
                } ADD ${RecordFilesAdapter.audioChannelCountColumn.nameAlias.query} ${SQLiteType.get(Int::class.javaPrimitiveType!!.name).name} DEFAULT 1"
            )
        }
    }

    /**
     * 录音库升级
     * 场景
     */
    class Migration4RecordFiles(val table: Class<RecordFiles>) :
        BaseMigration() {
        override fun migrate(database: DatabaseWrapper) {
            Logger.i("DBManager", "DB Migration4RecordFiles")
            // Same statement shape as Migration3RecordFiles, adding the scene column to
            // RecordFiles with a default of 1.
            database.execSQL(
                "ALTER TABLE ${
                    FlowManager.getTableName(table)
                } ADD ${RecordFilesAdapter.sceneColumn.nameAlias.query} ${SQLiteType.get(Int::class.javaPrimitiveType!!.name).name} DEFAULT 1"
            )
        }
    }

    /**
     * 录音缓存库升级
     * 场景
     */
    class Migration4RecordCacheFiles(val table: Class<RecordCacheFiles>) :
        BaseMigration() {
        override fun migrate(database: DatabaseWrapper) {
            Logger.i("DBManager", "DB Migration4RecordCacheFiles")
            // Adds the same scene column to the cache table, also defaulting to 1.
            database.execSQL(
                "ALTER TABLE ${
                    FlowManager.getTableName(table)
                } ADD ${RecordCacheFilesAdapter.sceneColumn.nameAlias.query} ${SQLiteType.get(Int::class.javaPrimitiveType!!.name).name} DEFAULT 1"
            )
        }
    }

    /**
     * 录音库升级
     * 新增 isAudioNoNsAgc 列
     */
    class Migration5RecordFiles(table: Class<RecordFiles>) :
        AlterTableMigration<RecordFiles>(table) {
        override fun onPreMigrate() {
            Logger.i("DBManager", "DB Migration5RecordFiles")
            // Like Migration2RecordFiles, no default is given, so earlier rows hold NULL in this
            // column.
            addColumn(
                SQLiteType.get(Boolean::class.javaPrimitiveType!!.name),
                RecordFilesAdapter.isAudioNoNsAgcColumn.nameAlias.query
            )
        }
    }

}
