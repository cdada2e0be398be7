/*
 * Static entry points for recognition start, failure and stop; every body is empty.
 */
package speech.recog;

/** 回调入口，方法均为空实现 */
public final class RecogCallbacks {

    public static void start(RecogListener listener) {
    }

    public static void fail(RecogListener listener, String errorCode) {
    }

    public static void stop(RecogListener listener) {
    }
}
