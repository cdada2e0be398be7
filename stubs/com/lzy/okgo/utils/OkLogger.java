// Replacement for OkGo 3's OkLogger (com.lzy.okgo.utils): switches OkGo's own logging.
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    private static boolean isLogEnable = true;
    private static String tag = "OkGo";

    public static void debug(boolean enable) {
        isLogEnable = enable;
    }

    public static void debug(String tag, boolean enable) {
        OkLogger.tag = tag;
        isLogEnable = enable;
    }

    /**
     * Writes the stack trace to logcat as a warning under tag, whereas OkGo 3 calls
     * t.printStackTrace() and so ignores the tag.
     */
    public static void printStackTrace(Throwable t) {
        if (isLogEnable && t != null) Log.w(tag, t);
    }
}
