// Replacement for DBFlow's FlowCursor: reads columns by name, a missing column or NULL giving the default.
// The readers keep the short names the generated adapters call: a(name, default) getStringOrDefault,
// b(name) getDoubleOrDefault, c(name) getIntOrDefault, d(name) getLongOrDefault, a(index) getBoolean.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {
    FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int present(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String a(String column, String defaultValue) {
        int index = present(column);
        return index == -1 ? defaultValue : getString(index);
    }

    public double b(String column) {
        int index = present(column);
        return index == -1 ? 0 : getDouble(index);
    }

    public int c(String column) {
        int index = present(column);
        return index == -1 ? 0 : getInt(index);
    }

    public long d(String column) {
        int index = present(column);
        return index == -1 ? 0 : getLong(index);
    }

    public boolean a(int index) {
        return getInt(index) == 1;
    }
}
