// Replacement for DBFlow's FlowLog: logs the SQL this replacement runs, from a settable minimum level up.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {
    public enum Level { V, D, I, W, E, WTF }

    private static Level minimumLevel = Level.E;

    private FlowLog() {
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLevel = level;
    }

    public static void log(Level level, String message) {
        if (level.ordinal() >= minimumLevel.ordinal()) {
            Log.println(Math.min(Log.VERBOSE + level.ordinal(), Log.ASSERT), "FlowLog", message);
        }
    }
}
