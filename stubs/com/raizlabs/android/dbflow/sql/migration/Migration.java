// Replacement for DBFlow's Migration: one step of a database upgrade, run in onPreMigrate, migrate, onPostMigrate order.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface Migration {
    void onPreMigrate();

    void migrate(DatabaseWrapper database);

    void onPostMigrate();
}
