// Replacement for OkGo 3's cache entry constants (com.lzy.okgo.cache).
package com.lzy.okgo.cache;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
