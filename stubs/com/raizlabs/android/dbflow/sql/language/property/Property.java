// Replacement for DBFlow's Property: a typed column of a table, giving the conditions the app builds on it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        nameAlias = new NameAlias(columnName);
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(nameAlias, "=", value);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> greaterThan(T value) {
        return new Operator<>(nameAlias, ">", value);
    }

    public Operator<T> lessThan(T value) {
        return new Operator<>(nameAlias, "<", value);
    }
}
