// Replacement for DBFlow's ModelAdapter: ties a model class to its table and runs the adapter's own SQL.
// The generated adapters (app/db/adapter) override it.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition database;
    private final ModelCache<T> cache = new ModelCache<>();

    public ModelAdapter(DatabaseDefinition database) {
        this.database = database;
    }

    public DatabaseDefinition getDatabase() {
        return database;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract String getInsertStatementQuery();

    public abstract String getCreationQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getUpdateStatementQuery();

    public boolean cachingEnabled() {
        return false;
    }

    public abstract Object newInstance();

    public ListModelLoader<T> getListModelLoader() {
        return new ListModelLoader<>(getModelClass());
    }

    public abstract void bindToInsertValues(DatabaseStatement statement, T model, int offset);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper database);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        return null;
    }

    public ModelCache<T> getModelCache() {
        return cache;
    }

    /** Updates the model's row when it exists, else inserts it. */
    public boolean save(T model) {
        DatabaseWrapper wrapper = database.getWritableDatabase();
        if (exists(model, wrapper)) {
            DatabaseStatement update = wrapper.compileStatement(getUpdateStatementQuery());
            bindToUpdateStatement(update, model);
            return update.executeUpdateDelete() > 0;
        }
        DatabaseStatement insert = wrapper.compileStatement(getInsertStatementQuery());
        bindToInsertValues(insert, model, 0);
        // The new rowid is only compared with -1, unlike DBFlow, which also writes an
        // auto-increment id back into the model after an insert.
        return insert.executeInsert() != -1;
    }

    public boolean delete(T model) {
        DatabaseStatement delete = database.getWritableDatabase().compileStatement(getDeleteStatementQuery());
        bindToDeleteStatement(delete, model);
        return delete.executeUpdateDelete() > 0;
    }
}
