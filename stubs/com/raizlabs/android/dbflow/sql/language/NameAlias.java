// Replacement for DBFlow's NameAlias: a column name, quoted for SQL by getQuery().
package com.raizlabs.android.dbflow.sql.language;

public class NameAlias {
    private final String name;

    public NameAlias(String name) {
        this.name = name;
    }

    public String getQuery() {
        return "`" + name + "`";
    }
}
