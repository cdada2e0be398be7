// Replacement for DBFlow's SQLite: where queries start.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {
    private SQLite() {
    }

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }
}
