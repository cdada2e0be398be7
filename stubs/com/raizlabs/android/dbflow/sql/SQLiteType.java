// Replacement for DBFlow's SQLiteType: the SQLite column type for a Java type name.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER, REAL, TEXT;

    public static SQLiteType get(String className) {
        switch (className) {
            case "boolean": case "byte": case "short": case "int": case "long":
                return INTEGER;
            case "float": case "double":
                return REAL;
            default:
                return TEXT;
        }
    }
}
