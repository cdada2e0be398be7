// Replacement for OkGo 3's cache mode (com.lzy.okgo.cache): only NO_CACHE is used.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
