// Replacement for com.orhanobut:logger (not served on Maven Central): LogcatLogStrategy prints each entry to logcat.
package com.orhanobut.logger;

import android.util.Log;

public class LogcatLogStrategy implements LogStrategy {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
