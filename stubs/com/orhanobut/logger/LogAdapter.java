// Replacement for com.orhanobut:logger (not served on Maven Central): LogAdapter, written from the app's callers.
package com.orhanobut.logger;

public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
