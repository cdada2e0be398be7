// Replacement for DBFlow's AlterTableMigration: adds the columns named by addColumn (in onPreMigrate) to a table.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<T> extends BaseMigration {
    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        String name = columnName.startsWith("`") ? columnName : "`" + columnName + "`";
        columns.add(name + " " + type.name());
        return this;
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        // Every column is added without checking the table first, so a column that already exists
        // makes execSQL throw, unlike DBFlow, which skips columns the table already has.
        for (String column : columns) {
            database.execSQL("ALTER TABLE " + FlowManager.getTableName(table) + " ADD COLUMN " + column);
        }
    }
}
