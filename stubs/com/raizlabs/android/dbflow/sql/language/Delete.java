// Replacement for DBFlow's Delete: empties a table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class Delete {
    private Delete() {
    }

    public static void table(Class<?> table) {
        FlowManager.getWritableDatabaseForTable(table).execSQL("DELETE FROM " + FlowManager.getTableName(table));
    }
}
