/*
 * Routes recognition log messages through a replaceable printer that defaults to the Android log.
 * Logging stays off until enabled is set, and messages below minLevel are dropped. Each
 * convenience method prefixes the tag and picks a level, and log splits the final text into lines
 * that are printed one by one.
 */
package speech.recog;

import android.util.Log;

/**
 * 语音输入日志工具
 */
public class SemanticLog {

    public interface LogPrinter {
        void print(int priority, String tag, String msg);
    }

    public static LogPrinter defaultPrinter = Log::println;

    public static LogPrinter printer = defaultPrinter;

    public static int minLevel = Log.VERBOSE;

    public static boolean enabled = false;

    public static void debug(String tag, String method, Object... args) {
        log("TntSemanticLog-" + tag, Log.DEBUG, null, method, args);
    }

    public static void info(String tag, String method, Object... args) {
        log("TntSemanticLog-" + tag, Log.INFO, null, method, args);
    }

    public static void error(String tag, String method, Object... args) {
        log("TntSemanticLog-" + tag, Log.ERROR, null, method, args);
    }

    public static void errorWithCause(String tag, Throwable cause, String method, Object... args) {
        log("TntSemanticLog-" + tag, Log.ERROR, cause, method, args);
    }

    public static void log(String tag, int level, Throwable cause, String method, Object... args) {
        if (!enabled || level < minLevel) {
            return;
        }
        // Formatting runs only when arguments are given, so a message containing '%' but no
        // arguments is printed as is.
        if (args.length != 0) {
            method = String.format(method, args);
        }
        // An empty message with no cause prints nothing. With a cause, the stack trace alone is
        // logged.
        if (method == null || method.length() == 0) {
            if (cause == null) {
                return;
            }
            method = Log.getStackTraceString(cause);
        } else if (cause != null) {
            method += '\n' + Log.getStackTraceString(cause);
        }
        String[] lines = method.split("\n");
        for (String line : lines) {
            printer.print(level, tag, line);
        }
    }

}
