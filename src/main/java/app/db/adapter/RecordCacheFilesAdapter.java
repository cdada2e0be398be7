/*
 * Maps RecordCacheFiles objects to an eight-column table keyed by the text key, and keeps DBFlow's
 * model cache in step with writes. The bind methods fill statement placeholders in the fixed
 * column order key, sessionId, sn, scene, fileSize, syncTime, syncProgress, fileDirPath. They
 * write "" for null strings and bind the numeric fields as they are, and loadFromCursor reads a
 * row back in the same order. save() stores the row and then caches the model under its key, while
 * delete() evicts the key before removing the row. getCachingColumnValueFromCursor supplies the
 * key for rows loaded from queries.
 */
package app.db.adapter;

import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.torsatec.record.pen.core.bean.db.RecordCacheFiles;

import com.raizlabs.android.dbflow.sql.language.SQLite;


/**
 * Adapter for RecordCacheFiles, keyed by the text column key. Models are also held in a cache
 * keyed by key, which save() and delete() update.
 */
public final class RecordCacheFilesAdapter extends ModelAdapter {
    /**
     * Primary-key column; getPrimaryConditionClause and exists() build their key = value condition
     * from it.
     */
    public static final Property<String> keyColumn = new Property<>(RecordCacheFiles.class, "key");
    /**
     * The remaining properties name the other columns for typed queries. Their generic types
     * follow the SQLite column types: INTEGER columns use Long or Integer and TEXT columns use
     * String.
     */
    public static final Property<Long> sessionIdColumn = new Property<>(RecordCacheFiles.class, "sessionId");
    public static final Property<String> snColumn = new Property<>(RecordCacheFiles.class, "sn");
    public static final Property<Integer> sceneColumn = new Property<>(RecordCacheFiles.class, "scene");
    public static final Property<Long> fileSizeColumn = new Property<>(RecordCacheFiles.class, "fileSize");
    public static final Property<Long> syncTimeColumn = new Property<>(RecordCacheFiles.class, "syncTime");
    public static final Property<Long> syncProgressColumn = new Property<>(RecordCacheFiles.class, "syncProgress");
    public static final Property<String> fileDirPathColumn = new Property<>(RecordCacheFiles.class, "fileDirPath");

    @Override
    public final boolean cachingEnabled() {
        // Returning true enables the adapter's model cache, which save() and delete() below update
        // by key.
        return true;
    }

    @Override
    public final String getTableName() {
        return "`RecordCacheFiles`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // OR REPLACE means inserting a key that already exists overwrites that row. The eight
        // columns are listed in the order bindToInsertValues binds them.
        return "INSERT OR REPLACE INTO `RecordCacheFiles`(`key`,`sessionId`,`sn`,`scene`,`fileSize`,`syncTime`,`syncProgress`,`fileDirPath`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are nine placeholders: the eight SET values in insert order, then the key again at
        // 9 for the WHERE clause, as bindToUpdateStatement fills them.
        return "UPDATE OR REPLACE `RecordCacheFiles` SET `key`=?,`sessionId`=?,`sn`=?,`scene`=?,`fileSize`=?,`syncTime`=?,`syncProgress`=?,`fileDirPath`=? WHERE `key`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `RecordCacheFiles` WHERE `key`=?";
    }

    @Override
    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        // Reads the key column of the current row, the same value save() uses to store the model in
        // the cache.
        return cursor.getString(cursor.getColumnIndex("key"));
    }

    @Override
    public final String getCreationQuery() {
        // The primary key allows one row per key; long and int fields are stored as INTEGER and
        // strings as TEXT.
        return "CREATE TABLE IF NOT EXISTS `RecordCacheFiles`(`key` TEXT, `sessionId` INTEGER, `sn` TEXT, `scene` INTEGER, `fileSize` INTEGER, `syncTime` INTEGER, `syncProgress` INTEGER, `fileDirPath` TEXT, PRIMARY KEY(`key`))";
    }

    @Override
    public final Class<RecordCacheFiles> getModelClass() {
        return RecordCacheFiles.class;
    }

    @Override
    public final ListModelLoader getListModelLoader() {
        return new ListModelLoader(RecordCacheFiles.class);
    }

    public RecordCacheFilesAdapter(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        // A null key binds "", so the delete targets the row stored under an empty key, which is
        // the same value insert writes for a null key.
        if (recordCacheFiles.key != null) {
            statement.bindString(1, recordCacheFiles.key);
        } else {
            statement.bindString(1, "");
        }
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        if (recordCacheFiles.key != null) {
            statement.bindString(1, recordCacheFiles.key);
        } else {
            statement.bindString(1, "");
        }
        // Numeric fields are bound without a null check, unlike the string fields around them.
        statement.bindLong(2, recordCacheFiles.sessionId);
        if (recordCacheFiles.sn != null) {
            statement.bindString(3, recordCacheFiles.sn);
        } else {
            statement.bindString(3, "");
        }
        // scene goes in as a long and comes back through getIntOrDefault in loadFromCursor.
        statement.bindLong(4, recordCacheFiles.scene);
        statement.bindLong(5, recordCacheFiles.fileSize);
        statement.bindLong(6, recordCacheFiles.syncTime);
        statement.bindLong(7, recordCacheFiles.syncProgress);
        if (recordCacheFiles.fileDirPath != null) {
            statement.bindString(8, recordCacheFiles.fileDirPath);
        } else {
            statement.bindString(8, "");
        }
        // key for the WHERE clause
        if (recordCacheFiles.key != null) {
            statement.bindString(9, recordCacheFiles.key);
        } else {
            statement.bindString(9, "");
        }
    }

    // saves the model, then caches it under its key
    @Override
    public boolean save(Object model) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        // The cache is updated after the write whatever saved reports, so a model is cached even
        // when save returns false. A null key is passed to the cache as it stands.
        boolean saved = super.save(recordCacheFiles);
        getModelCache().addModel(recordCacheFiles.key, recordCacheFiles);
        return saved;
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int i) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        // Positions are offset by i: with i = 0 the eight values land on placeholders 1 to 8, in
        // the insert column order.
        if (recordCacheFiles.key != null) {
            statement.bindString(i + 1, recordCacheFiles.key);
        } else {
            statement.bindString(i + 1, "");
        }
        statement.bindLong(i + 2, recordCacheFiles.sessionId);
        if (recordCacheFiles.sn != null) {
            statement.bindString(i + 3, recordCacheFiles.sn);
        } else {
            statement.bindString(i + 3, "");
        }
        statement.bindLong(i + 4, recordCacheFiles.scene);
        statement.bindLong(i + 5, recordCacheFiles.fileSize);
        statement.bindLong(i + 6, recordCacheFiles.syncTime);
        statement.bindLong(i + 7, recordCacheFiles.syncProgress);
        if (recordCacheFiles.fileDirPath != null) {
            statement.bindString(i + 8, recordCacheFiles.fileDirPath);
        } else {
            statement.bindString(i + 8, "");
        }
    }

    @Override
    public Object newInstance() {
        return new RecordCacheFiles();
    }

    // drops the cached model before deleting the row
    @Override
    public boolean delete(Object model) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        ModelCache<RecordCacheFiles> cache = getModelCache();
        String key = recordCacheFiles.key;
        // Eviction happens before super.delete, so the cache loses the model even if the row
        // delete then returns false.
        cache.removeModel(key);
        return super.delete(recordCacheFiles);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        // String columns fall back to "" when NULL or absent, and numeric columns fall back to the
        // cursor's default value, so every field is assigned from the row.
        String key = cursor.getStringOrDefault("key", "");
        recordCacheFiles.key = key;
        recordCacheFiles.sessionId = cursor.getLongOrDefault("sessionId");
        String sn = cursor.getStringOrDefault("sn", "");
        recordCacheFiles.sn = sn;
        recordCacheFiles.scene = cursor.getIntOrDefault("scene");
        recordCacheFiles.fileSize = cursor.getLongOrDefault("fileSize");
        recordCacheFiles.syncTime = cursor.getLongOrDefault("syncTime");
        recordCacheFiles.syncProgress = cursor.getLongOrDefault("syncProgress");
        String fileDirPath = cursor.getStringOrDefault("fileDirPath", "");
        recordCacheFiles.fileDirPath = fileDirPath;
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        OperatorGroup group = new OperatorGroup();
        // The key alone identifies the row, matching the WHERE clause of the update and delete
        // statements.
        group.and(keyColumn.eq(recordCacheFiles.key));
        return group;
    }

    // checks whether a row with this model's key is stored
    @Override
    public boolean exists(Object model, DatabaseWrapper database) {
        RecordCacheFiles recordCacheFiles = (RecordCacheFiles) model;
        Select select = SQLite.select();
        From from = new From<>(select, RecordCacheFiles.class);
        SQLOperator[] conditions = new SQLOperator[1];
        OperatorGroup group = new OperatorGroup();
        group.and(keyColumn.eq(recordCacheFiles.key));
        conditions[0] = group;
        // Returns true when the key = value select returns any row.
        return new Where(from, conditions).hasData(database);
    }
}
