// Replacement for DBFlow's ListModelLoader: turns each cursor row into a new model through the model adapter.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class ListModelLoader<T> {
    private final Class<T> table;

    public ListModelLoader(Class<T> table) {
        this.table = table;
    }

    @SuppressWarnings("unchecked")
    public List<T> load(FlowCursor cursor) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        // Reads on from the cursor's current position, where DBFlow's loader starts at the first
        // row.
        while (cursor.moveToNext()) {
            T model = (T) adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            list.add(model);
        }
        return list;
    }
}
