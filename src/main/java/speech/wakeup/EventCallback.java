/*
 * Callback contract for generic events and recognition events that carry parameters and slices of
 * data.
 */
package speech.wakeup;

public interface EventCallback {

    void onEvent(String name, String params, byte[] data, int offset, int len);

    void onAsrEvent(String name, String params, byte[] data, int offset, int len, boolean isFinal);
}
