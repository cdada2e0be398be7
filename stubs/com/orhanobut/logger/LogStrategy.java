// Replacement for com.orhanobut:logger (not served on Maven Central): LogStrategy, written from the app's callers.
package com.orhanobut.logger;

public interface LogStrategy {
    void log(int priority, String tag, String message);
}
