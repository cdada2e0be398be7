// Replacement for DBFlow's ModelCache. This replacement keeps no cache: every query reads the database, so
// adding and removing a model here has nothing to do.
package com.raizlabs.android.dbflow.structure.cache;

public class ModelCache<T> {
    public void addModel(Object id, T model) {
    }

    public void removeModel(Object id) {
    }
}
