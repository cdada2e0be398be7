// Replacement for DBFlow's FlowManager (DBFlow is not served from Maven Central): keeps the databases that
// init() sets up and finds the model adapter, table and database of a model class. The database class named
// in a DatabaseConfig is itself the DatabaseDefinition (no annotation processing here).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    /** A database already set up under the same name is kept; one under another name is closed and replaced. */
    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        for (DatabaseConfig databaseConfig : flowConfig.getDatabaseConfigMap().values()) {
            DatabaseDefinition old = databases.get(databaseConfig.getDatabaseClass());
            if (old != null && old.getDatabaseName().equals(databaseConfig.getDatabaseName())) continue;
            if (old != null) old.close();
            try {
                DatabaseDefinition definition = (DatabaseDefinition) databaseConfig.getDatabaseClass()
                        .getDeclaredConstructor().newInstance();
                definition.setup(flowConfig.getContext(), databaseConfig.getDatabaseName());
                databases.put(databaseConfig.getDatabaseClass(), definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create database " + databaseConfig.getDatabaseClass(), e);
            }
        }
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        checkInit();
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) throw new IllegalArgumentException(databaseClass + " is not a set-up database");
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        checkInit();
        for (DatabaseDefinition definition : databases.values()) {
            ModelAdapter<T> adapter = definition.getModelAdapter(table);
            if (adapter != null) return adapter;
        }
        throw new IllegalArgumentException(table + " is not a table of a set-up database");
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getModelAdapter(table).getDatabase().getWritableDatabase();
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    /** Closes the databases and forgets them, so init() is needed again. */
    public static synchronized void destroy() {
        close();
        databases.clear();
        config = null;
    }

    /** Closes the open database files; they reopen on next use. */
    public static synchronized void close() {
        for (DatabaseDefinition definition : databases.values()) definition.close();
    }

    private static void checkInit() {
        if (config == null) {
            throw new IllegalStateException("The database is not set up: call FlowManager.init() first");
        }
    }
}
