// Replacement for DBFlow's Where: conditions (joined with AND), order and limit of a query, and running it.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final SQLOperator[] conditions;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    public Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ",")
                .append(property.getNameAlias().getQuery()).append(ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public List<T> queryList() {
        FlowCursor cursor = query(FlowManager.getWritableDatabaseForTable(from.table));
        try {
            return FlowManager.getModelAdapter(from.table).getListModelLoader().load(cursor);
        } finally {
            cursor.close();
        }
    }

    public boolean hasData(DatabaseWrapper database) {
        FlowCursor cursor = query(database);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private FlowCursor query(DatabaseWrapper database) {
        StringBuilder query = new StringBuilder(from.getQuery());
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < conditions.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(query, args);
        }
        query.append(orderBy);
        if (limit >= 0) query.append(" LIMIT ").append(limit);
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            Object arg = args.get(i);
            // Each value is bound as a text parameter, with a Boolean sent as 1 or 0, unlike
            // DBFlow's Where, which writes each value into the SQL text and runs the query with no
            // arguments.
            values[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return database.rawQuery(query.toString(), values);
    }
}
