/*
 * Routes tagged log messages through a replaceable printer. Each level method prefixes the
 * caller's tag and calls log, which filters by enabled and logLevel, formats the message, appends
 * any stack trace and prints it line by line; the default printer writes to Android's Log.
 */
package app.ota.push;

import android.util.Log;

public class Logger {
    public static LogPrinter androidPrinter;
    /**
     * Both fields start as the same instance, so androidPrinter still holds the default after
     * printer is replaced.
     */
    public static LogPrinter printer = androidPrinter = new LogPrinter() {
        @Override
        public void print(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }
    };

    /**
     * Off by default: nothing is printed until enabled is set to true.
     */
    public static boolean enabled = false;
    public static int logLevel = Log.VERBOSE;

    public static void debug(String callerTag, String msg, Object... args) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.DEBUG, null, msg, args);
    }

    public static void error(String callerTag, String msg, Object... args) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.ERROR, null, msg, args);
    }

    public static void info(String callerTag, String msg, Object... args) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.INFO, null, msg, args);
    }

    public static void verbose(String callerTag, String msg, Object... args) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.VERBOSE, null, msg, args);
    }

    public static void warn(String callerTag, String msg, Object... args) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.WARN, null, msg, args);
    }

    public static void log(String tag, int priority, Throwable tr, String msg, Object... args) {
        if (enabled && priority >= logLevel) {
            // String.format runs only when args are given, so a message containing % with no args
            // is printed as is.
            if (args.length != 0) {
                msg = String.format(msg, args);
            }
            // An empty message with no throwable is dropped; with a throwable, the stack trace
            // alone is printed.
            if (msg == null || msg.length() == 0) {
                if (tr == null) {
                    return;
                }
                msg = Log.getStackTraceString(tr);
            } else if (tr != null) {
                msg = new StringBuilder().append(msg).append('\n').append(Log.getStackTraceString(tr)).toString();
            }
            // Each line is a separate print call, so a stack trace appears as many entries under
            // one tag.
            for (String m : msg.split("\n")) {
                printer.print(priority, tag, m);
            }
        }
    }

    public static void warn(String callerTag, Throwable tr) {
        String tag = "PenBleSDK-" + callerTag;
        // tr.getMessage() may be null, in which case only the stack trace is logged.
        log(tag, Log.WARN, tr, tr.getMessage(), new Object[0]);
    }

    public static void warn(String callerTag, Throwable tr, String msg, Object... args) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.WARN, tr, msg, args);
    }

    public static void error(String callerTag, Throwable tr) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.ERROR, tr, tr.getMessage(), new Object[0]);
    }

    public static void error(String callerTag, Throwable tr, String msg, Object... args) {
        String tag = "PenBleSDK-" + callerTag;
        log(tag, Log.ERROR, tr, msg, args);
    }

    public interface LogPrinter {
        void print(int priority, String tag, String msg);
    }
}
