// Replacement for DBFlow's DatabaseWrapper: the open SQLiteDatabase as the adapters and migrations use it.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowLog;

/**
 * DBFlow's DatabaseWrapper is an interface, while this stub is a class over one SQLiteDatabase.
 */
public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        FlowLog.log(FlowLog.Level.V, sql);
        database.execSQL(sql);
    }

    public DatabaseStatement compileStatement(String sql) {
        FlowLog.log(FlowLog.Level.V, sql);
        return new DatabaseStatement(database.compileStatement(sql));
    }

    public FlowCursor rawQuery(String sql, String[] args) {
        FlowLog.log(FlowLog.Level.V, sql);
        return new FlowCursor(database.rawQuery(sql, args));
    }
}
