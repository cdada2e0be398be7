// Replacement for DBFlow's FlowCursor: reads columns by name, a missing column or NULL giving the default
// (the ...OrDefault readers); getBoolean reads a column by index as 1 for true.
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

    public String getStringOrDefault(String column, String defaultValue) {
        int index = present(column);
        return index == -1 ? defaultValue : getString(index);
    }

    public double getDoubleOrDefault(String column) {
        int index = present(column);
        return index == -1 ? 0 : getDouble(index);
    }

    public int getIntOrDefault(String column) {
        int index = present(column);
        return index == -1 ? 0 : getInt(index);
    }

    public long getLongOrDefault(String column) {
        int index = present(column);
        return index == -1 ? 0 : getLong(index);
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
