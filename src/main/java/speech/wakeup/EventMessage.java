/*
 * Holds one event's name, parameter string, data buffer with its offset and length, and final
 * flag. The constructor stores the given array reference without copying it.
 */
package speech.wakeup;

public class EventMessage {

    public String eventName = "";
    public String payload = "";
    public byte[] data = null;
    public int offset = 0;
    public int length = 0;
    public boolean isFinal = false;

    public EventMessage(String name, String params, byte[] data, int offset, int length, boolean isFinal) {
        this.eventName = name;
        this.payload = params;
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.isFinal = isFinal;
    }
}
