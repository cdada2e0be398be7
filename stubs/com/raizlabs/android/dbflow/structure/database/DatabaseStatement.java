// Replacement for DBFlow's DatabaseStatement: a compiled SQLite statement. The binders keep the short name
// a(...) that the generated adapters call: a(i, long) bindLong, a(i, double) bindDouble, a(i, String) bindString.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

public class DatabaseStatement {
    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public long executeInsert() {
        try {
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public long executeUpdateDelete() {
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
