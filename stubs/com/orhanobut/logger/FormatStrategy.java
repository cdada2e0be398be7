// Replacement for com.orhanobut:logger (not served on Maven Central): FormatStrategy, written from the app's callers.
package com.orhanobut.logger;

public interface FormatStrategy {
    void log(int priority, String tag, String message);
}
