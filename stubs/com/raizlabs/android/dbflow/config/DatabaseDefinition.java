// Replacement for DBFlow's DatabaseDefinition: one SQLite database file with its model adapters and its
// migrations, opened through SQLiteOpenHelper on first use. The app's database class extends it and adds
// its adapters and migrations in its constructor (what DBFlow's annotation processor generated).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();
    private final TreeMap<Integer, List<Migration>> migrations = new TreeMap<>();
    private Context context;
    private String databaseName;
    private SQLiteOpenHelper helper;
    private DatabaseWrapper database;

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    /** Migrations of one version run in the order they were added. */
    protected void addMigration(int version, Migration migration) {
        migrations.computeIfAbsent(version, v -> new ArrayList<>()).add(migration);
    }

    void setup(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            helper = new SQLiteOpenHelper(context, databaseName + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Creating the file only runs the creation queries and no migrations, unlike
                    // DBFlow, whose helper also runs the migrations up to the current version on
                    // create, such as a version 0 migration that fills in first data.
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    createTables(db);
                    DatabaseWrapper wrapper = new DatabaseWrapper(db);
                    for (List<Migration> list : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                        for (Migration migration : list) {
                            migration.onPreMigrate();
                            migration.migrate(wrapper);
                            migration.onPostMigrate();
                        }
                    }
                }
            };
            database = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return database;
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    public synchronized void close() {
        if (helper != null) helper.close();
        helper = null;
        database = null;
    }
}
