// Replacement for DBFlow's ModelAdapter: ties a model class to its table and runs the adapter's own SQL.
// The generated adapters (app/db/adapter) override it under the short names they were compiled with:
// b() model class, i() table name, e()/f()/g()/j() INSERT/CREATE/DELETE/UPDATE SQL, d() caching wanted,
// c() new model, a() list loader, a(statement, model, offset) bind insert, b(statement, model) bind update,
// a(statement, model) bind delete, a(model, database) exists, a(model) primary-key condition,
// a(cursor, model) load a row, a(cursor) caching id, h() the model cache; c(model) saves, b(model) deletes.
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

    public abstract Class<T> b();

    public abstract String i();

    public abstract String e();

    public abstract String f();

    public abstract String g();

    public abstract String j();

    public boolean d() {
        return false;
    }

    public abstract Object c();

    public ListModelLoader<T> a() {
        return new ListModelLoader<>(b());
    }

    public abstract void a(DatabaseStatement statement, T model, int offset);

    public abstract void b(DatabaseStatement statement, T model);

    public abstract void a(DatabaseStatement statement, T model);

    public abstract boolean a(T model, DatabaseWrapper database);

    public abstract OperatorGroup a(T model);

    public abstract void a(FlowCursor cursor, T model);

    public Object a(FlowCursor cursor) {
        return null;
    }

    public ModelCache<T> h() {
        return cache;
    }

    /** Updates the model's row when it exists, else inserts it. */
    public boolean c(T model) {
        DatabaseWrapper wrapper = database.getWritableDatabase();
        if (a(model, wrapper)) {
            DatabaseStatement update = wrapper.compileStatement(j());
            b(update, model);
            return update.executeUpdateDelete() > 0;
        }
        DatabaseStatement insert = wrapper.compileStatement(e());
        a(insert, model, 0);
        return insert.executeInsert() != -1;
    }

    public boolean b(T model) {
        DatabaseStatement delete = database.getWritableDatabase().compileStatement(g());
        a(delete, model);
        return delete.executeUpdateDelete() > 0;
    }
}
