// Replacement for DBFlow's Method: an SQL function over columns, such as COUNT(`a`, `b`).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {
    private final NameAlias nameAlias;

    public Method(String methodName, IProperty... properties) {
        StringBuilder query = new StringBuilder(methodName).append('(');
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) query.append(", ");
            query.append(properties[i].getNameAlias().getQuery());
        }
        final String text = query.append(')').toString();
        nameAlias = new NameAlias(text) {
            @Override
            public String getQuery() {
                return text;
            }
        };
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }
}
