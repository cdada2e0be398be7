// Replacement for OkGo 3's Progress (com.lzy.okgo.model): how much of an upload has been sent.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;

    @Override
    public String toString() {
        return "Progress{currentSize=" + currentSize + ", totalSize=" + totalSize + ", fraction=" + fraction + "}";
    }
}
