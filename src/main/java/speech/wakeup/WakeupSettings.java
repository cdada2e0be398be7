/*
 * Process-wide static debug switch; nothing in this class reads it.
 */
package speech.wakeup;

public class WakeupSettings {

    public static boolean debugEnabled;
}
