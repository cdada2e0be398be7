/*
 * Maps RecordFiles objects to and from the RecordFiles SQLite table for DBFlow. Fixed SQL strings
 * create the table and insert, update or delete one row by its text key, and the bind methods fill
 * their ? placeholders from the object's fields in the same column order. Rows read back go
 * through newInstance and then loadFromCursor, which turn missing or NULL columns into "", 0 or
 * false. Caching is on, so save and delete also maintain getModelCache(), keyed by the same key
 * string that getCachingColumnValueFromCursor reads from result rows. A new column must go in the
 * same position in the create, insert and update strings, in both bind methods and in
 * loadFromCursor.
 */
package app.db.adapter;

import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.torsatec.record.pen.core.bean.db.RecordFiles;

import com.raizlabs.android.dbflow.sql.language.SQLite;


/**
 * Every override casts its Object argument to RecordFiles, so passing any other model type fails
 * with a ClassCastException at that cast.
 */
public final class RecordFilesAdapter extends ModelAdapter {
    /**
     * Typed column handles used to build conditions such as keyColumn.eq(key) in exists and
     * getPrimaryConditionClause; each name string must match a column in getCreationQuery().
     */
    public static final Property<String> keyColumn = new Property(RecordFiles.class, "key");
    public static final Property<Long> sessionIdColumn = new Property(RecordFiles.class, "sessionId");
    public static final Property<String> snColumn = new Property(RecordFiles.class, "sn");
    public static final Property<Integer> sceneColumn = new Property(RecordFiles.class, "scene");
    public static final Property<Long> syncTimeColumn = new Property(RecordFiles.class, "syncTime");
    public static final Property<Long> editTimeColumn = new Property(RecordFiles.class, "editTime");
    public static final Property<Long> viewTimeColumn = new Property(RecordFiles.class, "viewTime");
    /**
     * Longitude and latitude are REAL columns, written with bindDouble and read with
     * getDoubleOrDefault.
     */
    public static final Property<Double> longitudeColumn = new Property(RecordFiles.class, "longitude");
    public static final Property<Double> latitudeColumn = new Property(RecordFiles.class, "latitude");
    public static final Property<String> locationColumn = new Property(RecordFiles.class,
            "location");
    public static final Property<String> titleColumn = new Property(RecordFiles.class, "title");
    public static final Property<String> digestColumn = new Property(RecordFiles.class, "digest");
    public static final Property<Long> digestEditTimeColumn = new Property(RecordFiles.class,
            "digestEditTime");
    /**
     * The four Boolean columns are stored as INTEGER: the binds write 1 or 0, and loadFromCursor
     * turns NULL or an absent column into false.
     */
    public static final Property<Boolean> isStarColumn = new Property(RecordFiles.class, "isStar");
    public static final Property<Boolean> isRealtimeRecordColumn =
            new Property<>(RecordFiles.class, "isRealtimeRecord");
    public static final Property<Boolean> isTransformRecordColumn = new Property<Boolean>(RecordFiles.class, "isTransformRecord");
    public static final Property<Long> fileSizeColumn = new Property(RecordFiles.class, "fileSize");
    public static final Property<Integer> fileCrcColumn = new Property(RecordFiles.class, "fileCrc");
    public static final Property<Integer> sttOfflineCountColumn = new Property(RecordFiles.class, "sttOfflineCount");
    public static final Property<Integer> audioChannelCountColumn =
            new Property<>(RecordFiles.class, "audioChannelCount");
    public static final Property<Boolean> isAudioNoNsAgcColumn = new Property<Boolean>(RecordFiles.class, "isAudioNoNsAgc");
    public static final Property<String> sttDetailPathColumn = new Property<>(RecordFiles.class, "sttDetailPath");
    public static final Property<String> audioDbPathColumn = new Property<>(RecordFiles.class, "audioDbPath");
    public static final Property<String> filePathColumn = new Property<>(RecordFiles.class, "filePath");

    public RecordFilesAdapter(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<RecordFiles> getModelClass() {
        return RecordFiles.class;
    }

    @Override
    public final String getInsertStatementQuery() {
        // With `key` as the primary key, OR REPLACE means inserting a record whose key already has
        // a row deletes that row and writes the new one instead of failing; the 24 placeholders
        // are filled by bindToInsertValues with offset 0.
        return "INSERT OR REPLACE INTO `RecordFiles`(`key`,`sessionId`,`sn`,`scene`,`syncTime`,`editTime`,`viewTime`,`longitude`,`latitude`,`location`,`title`,`digest`,`digestEditTime`,`isStar`,`isRealtimeRecord`,`isTransformRecord`,`fileSize`,`fileCrc`,`sttOfflineCount`,`audioChannelCount`,`isAudioNoNsAgc`,`sttDetailPath`,`audioDbPath`,`filePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // `key` is the only primary key column, so delete, update, exists and the cache all
        // identify a record by it alone; because the binds turn a null key into "", every record
        // with a null key lands on the same row.
        return "CREATE TABLE IF NOT EXISTS `RecordFiles`(`key` TEXT, `sessionId` INTEGER, `sn` TEXT, `scene` INTEGER, `syncTime` INTEGER, `editTime` INTEGER, `viewTime` INTEGER, `longitude` REAL, `latitude` REAL, `location` TEXT, `title` TEXT, `digest` TEXT, `digestEditTime` INTEGER, `isStar` INTEGER, `isRealtimeRecord` INTEGER, `isTransformRecord` INTEGER, `fileSize` INTEGER, `fileCrc` INTEGER, `sttOfflineCount` INTEGER, `audioChannelCount` INTEGER, `isAudioNoNsAgc` INTEGER, `sttDetailPath` TEXT, `audioDbPath` TEXT, `filePath` TEXT, PRIMARY KEY(`key`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `RecordFiles` WHERE `key`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Placeholders 1–24 rewrite every column including `key`, and the 25th selects the row; OR
        // REPLACE means a collision of the new key with another row removes that other row rather
        // than failing.
        return "UPDATE OR REPLACE `RecordFiles` SET `key`=?,`sessionId`=?,`sn`=?,`scene`=?,`syncTime`=?,`editTime`=?,`viewTime`=?,`longitude`=?,`latitude`=?,`location`=?,`title`=?,`digest`=?,`digestEditTime`=?,`isStar`=?,`isRealtimeRecord`=?,`isTransformRecord`=?,`fileSize`=?,`fileCrc`=?,`sttOfflineCount`=?,`audioChannelCount`=?,`isAudioNoNsAgc`=?,`sttDetailPath`=?,`audioDbPath`=?,`filePath`=? WHERE `key`=?";
    }

    @Override
    public final boolean cachingEnabled() {
        // Returning true is why save and delete keep getModelCache() in step and why
        // getCachingColumnValueFromCursor must yield the same key string those two use.
        return true;
    }

    /**
     * Builds a blank RecordFiles, all fields at their defaults, for the cursor reader to fill.
     */
    @Override
    public Object newInstance() {
        return new RecordFiles();
    }

    @Override
    public final ListModelLoader getListModelLoader() {
        return new ListModelLoader(RecordFiles.class);
    }

    @Override
    public final String getTableName() {
        // Backquoted like the identifiers inside the SQL strings, so it can be placed into
        // generated SQL as is.
        return "`RecordFiles`";
    }

    /**
     * super.save runs first. The record is then handed to getModelCache().addModel under its key whatever super.save
     * returned.
     */
    @Override
    public boolean save(Object model) {
        RecordFiles files = (RecordFiles) model;
        boolean saved = super.save(files);
        getModelCache().addModel(files.key, files);
        return saved;
    }

    /**
     * The key is removed from the map inside getModelCache() before super.delete runs, so it is gone even if
     * super.delete returns false.
     */
    @Override
    public boolean delete(Object model) {
        RecordFiles files = (RecordFiles) model;
        ModelCache<RecordFiles> cache = getModelCache();
        String key = files.key;
        cache.removeModel(key);
        return super.delete(files);
    }

    /**
     * Positions 1–24 follow the SET list of the UPDATE string from getUpdateStatementQuery(), and position 25 repeats
     * the key for its WHERE. Every null string goes in as "" and every boolean as 1 or 0.
     */
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        RecordFiles files = (RecordFiles) model;
        // Because a null string is written as "", loadFromCursor later returns "" for it, and
        // after a save and reload a null field can no longer be told apart from an empty one.
        String value = files.key;
        if (value != null) {
            statement.bindString(1, value);
        } else {
            statement.bindString(1, "");
        }
        // Numeric fields are bound directly with no null handling; int-typed fields such as scene
        // widen to long, so the value read back by getIntOrDefault is unchanged.
        statement.bindLong(2, files.sessionId);
        value = files.sn;
        if (value != null) {
            statement.bindString(3, value);
        } else {
            statement.bindString(3, "");
        }
        statement.bindLong(4, files.scene);
        statement.bindLong(5, files.syncTime);
        statement.bindLong(6, files.editTime);
        statement.bindLong(7, files.viewTime);
        statement.bindDouble(8, files.longitude);
        statement.bindDouble(9, files.latitude);
        value = files.location;
        if (value != null) {
            statement.bindString(10, value);
        } else {
            statement.bindString(10, "");
        }
        value = files.title;
        if (value != null) {
            statement.bindString(11, value);
        } else {
            statement.bindString(11, "");
        }
        value = files.digest;
        if (value != null) {
            statement.bindString(12, value);
        } else {
            statement.bindString(12, "");
        }
        statement.bindLong(13, files.digestEditTime);
        // Example: isStar true binds 1, and loadFromCursor later reads that 1 back as true; false
        // binds 0 and reads back as false.
        statement.bindLong(14, files.isStar ? 1L : 0L);
        statement.bindLong(15, files.isRealtimeRecord ? 1L : 0L);
        statement.bindLong(16, files.isTransformRecord ? 1L : 0L);
        statement.bindLong(17, files.fileSize);
        statement.bindLong(18, files.fileCrc);
        statement.bindLong(19, files.sttOfflineCount);
        statement.bindLong(20, files.audioChannelCount);
        statement.bindLong(21, files.isAudioNoNsAgc ? 1L:0L);
        value = files.sttDetailPath;
        if (value != null) {
            statement.bindString(22, value);
        } else {
            statement.bindString(22, "");
        }
        value = files.audioDbPath;
        if (value != null) {
            statement.bindString(23, value);
        } else {
            statement.bindString(23, "");
        }
        value = files.filePath;
        if (value != null) {
            statement.bindString(24, value);
        } else {
            statement.bindString(24, "");
        }
        // Position 25 fills WHERE `key`=? from the same field as position 1, so an update rewrites
        // the row under its own key and never renames it.
        value = files.key;
        if (value != null) {
            statement.bindString(25, value);
        } else {
            statement.bindString(25, "");
        }
    }

    /**
     * Same order as the INSERT column list from getInsertStatementQuery(), without the trailing key. offset shifts every
     * position, so offset 0 fills 1–24 and offset 24 fills 25–48.
     */
    @Override
    public void bindToInsertValues(DatabaseStatement statement, Object model, int offset) {
        RecordFiles files = (RecordFiles) model;
        String value = files.key;
        if (value != null) {
            statement.bindString(offset + 1, value);
        } else {
            statement.bindString(offset + 1, "");
        }
        statement.bindLong(offset + 2, files.sessionId);
        value = files.sn;
        if (value != null) {
            statement.bindString(offset + 3, value);
        } else {
            statement.bindString(offset + 3, "");
        }
        statement.bindLong(offset + 4, files.scene);
        statement.bindLong(offset + 5, files.syncTime);
        statement.bindLong(offset + 6, files.editTime);
        statement.bindLong(offset + 7, files.viewTime);
        statement.bindDouble(offset + 8, files.longitude);
        statement.bindDouble(offset + 9, files.latitude);
        value = files.location;
        if (value != null) {
            statement.bindString(offset + 10, value);
        } else {
            statement.bindString(offset + 10, "");
        }
        value = files.title;
        if (value != null) {
            statement.bindString(offset + 11, value);
        } else {
            statement.bindString(offset + 11, "");
        }
        value = files.digest;
        if (value != null) {
            statement.bindString(offset + 12, value);
        } else {
            statement.bindString(offset + 12, "");
        }
        statement.bindLong(offset + 13, files.digestEditTime);
        statement.bindLong(offset + 14, files.isStar ? 1L : 0L);
        statement.bindLong(offset + 15, files.isRealtimeRecord ? 1L:0L);
        statement.bindLong(offset + 16, files.isTransformRecord ? 1L : 0L);
        // fileSize and fileCrc both land in INTEGER columns; the cursor reader takes fileCrc back
        // with getIntOrDefault and fileSize with getLongOrDefault.
        statement.bindLong(offset + 17, files.fileSize);
        statement.bindLong(offset + 18, files.fileCrc);
        statement.bindLong(offset + 19, files.sttOfflineCount);
        statement.bindLong(offset + 20, files.audioChannelCount);
        statement.bindLong(offset + 21, files.isAudioNoNsAgc ? 1L : 0L);
        value = files.sttDetailPath;
        if (value != null) {
            statement.bindString(offset + 22, value);
        } else {
            statement.bindString(offset + 22, "");
        }
        value = files.audioDbPath;
        if (value != null) {
            statement.bindString(offset + 23, value);
        } else {
            statement.bindString(offset + 23, "");
        }
        value = files.filePath;
        if (value != null) {
            statement.bindString(offset + 24, value);
        } else {
            statement.bindString(offset + 24, "");
        }
    }

    /**
     * Only the key, at position 1, which is the single placeholder of the DELETE string from getDeleteStatementQuery().
     */
    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        // A null key binds "", so the statement deletes whichever row is stored under "" if one
        // exists.
        String value = ((RecordFiles) model).key;
        if (value != null) {
            statement.bindString(1, value);
        } else {
            statement.bindString(1, "");
        }
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        // Runs a SELECT on RecordFiles with WHERE `key` equal to files.key through the given
        // wrapper and returns whether any row comes back; the model cache is not consulted.
        RecordFiles files = (RecordFiles) model;
        Select select = SQLite.select();
        From from = new From<>(select, RecordFiles.class);
        SQLOperator[] conditions = new SQLOperator[1];
        OperatorGroup condition = new OperatorGroup();
        // The key is the whole primary key, so this single equality condition matches at most one
        // row.
        condition.and(keyColumn.eq(files.key));
        conditions[0] = condition;
        return new Where(from, conditions).hasData(wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // Builds the same key condition as exists but returns it unexecuted, for the base adapter
        // to use wherever it needs a WHERE clause that selects this record.
        RecordFiles files = (RecordFiles) model;
        OperatorGroup condition = new OperatorGroup();
        condition.and(keyColumn.eq(files.key));
        return condition;
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        RecordFiles files = (RecordFiles) model;
        // getStringOrDefault with "" makes an absent or NULL text column read as "", the same
        // value the bind methods store for a null field.
        files.key = cursor.getStringOrDefault("key", "");
        // The numeric OrDefault getters without an explicit default give 0 or 0.0 when the column
        // is absent from the cursor or NULL, so a select of only some columns still fills every
        // field.
        files.sessionId = cursor.getLongOrDefault("sessionId");
        files.sn = cursor.getStringOrDefault("sn", "");
        files.scene = cursor.getIntOrDefault("scene");
        files.syncTime = cursor.getLongOrDefault("syncTime");
        files.editTime = cursor.getLongOrDefault("editTime");
        files.viewTime = cursor.getLongOrDefault("viewTime");
        files.longitude = cursor.getDoubleOrDefault("longitude");
        files.latitude = cursor.getDoubleOrDefault("latitude");
        files.location = cursor.getStringOrDefault("location", "");
        files.title = cursor.getStringOrDefault("title", "");
        files.digest = cursor.getStringOrDefault("digest", "");
        files.digestEditTime = cursor.getLongOrDefault("digestEditTime");
        // getColumnIndex gives -1 when the result has no such column; the index is tested before
        // isNull so that -1 is never passed to it.
        int columnIndex = cursor.getColumnIndex("isStar");
        boolean present;
        if (columnIndex == -1) {
            present = false;
        } else {
            // XOR with true negates isNull, so present is true only when the column exists and
            // holds a non-NULL value.
            present = cursor.isNull(columnIndex) ^ true;
        }

        if (present) {
            // A stored 1 reads as true and the 0 written for false reads as false.
            files.isStar = cursor.getBoolean(columnIndex);
        } else {
            files.isStar = false;
        }

        // present is reassigned for each remaining Boolean column, so a result from the previous
        // column never carries over.
        columnIndex = cursor.getColumnIndex("isRealtimeRecord");
        if (columnIndex == -1) {
            present = false;
        } else {
            present = cursor.isNull(columnIndex) ^ true;
        }

        if (present) {
            files.isRealtimeRecord = cursor.getBoolean(columnIndex);
        } else {
            files.isRealtimeRecord = false;
        }

        columnIndex = cursor.getColumnIndex("isTransformRecord");
        if (columnIndex == -1) {
            present = false;
        } else {
            present = cursor.isNull(columnIndex) ^ true;
        }

        if (present) {
            files.isTransformRecord = cursor.getBoolean(columnIndex);
        } else {
            files.isTransformRecord = false;
        }

        files.fileSize = cursor.getLongOrDefault("fileSize");
        files.fileCrc = cursor.getIntOrDefault("fileCrc");
        files.sttOfflineCount = cursor.getIntOrDefault("sttOfflineCount");
        files.audioChannelCount = cursor.getIntOrDefault("audioChannelCount");
        columnIndex = cursor.getColumnIndex("isAudioNoNsAgc");
        if (columnIndex == -1) {
            present = false;
        } else {
            present = cursor.isNull(columnIndex) ^ true;
        }

        if (present) {
            files.isAudioNoNsAgc = cursor.getBoolean(columnIndex);
        } else {
            files.isAudioNoNsAgc = false;
        }

        files.sttDetailPath = cursor.getStringOrDefault("sttDetailPath", "");
        files.audioDbPath = cursor.getStringOrDefault("audioDbPath", "");
        files.filePath = cursor.getStringOrDefault("filePath", "");
    }

    @Override
    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        // Returns the raw key text of the current row so the base adapter can look the record up
        // in getModelCache() under the key that save and delete use; unlike loadFromCursor it
        // applies no "" default.
        return cursor.getString(cursor.getColumnIndex("key"));
    }
}
