/*
 * Lists device and connection states, each tied to an integer code, and turns a raw code back into
 * its constant.
 */
package app.ble.callback;

public enum ConnectionState {
    NONE(-1),
    OFF(10),
    TURNING_ON(11),
    ON(12),
    TURNING_OFF(13),
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    DISCONNECTING(3);

    public int code;

    ConnectionState(int code) {
        this.code = code;
    }

    /**
     * Codes 10 to 13 and 0 to 3 map one to one; any other code, such as 7, reaches the default
     * label that shares NONE's case, so the result is never null.
     */
    public static ConnectionState fromCode(int code) {
        switch (code) {
            default:
            case -1:
                return NONE;
            case 10:
                return OFF;
            case 11:
                return TURNING_ON;
            case 12:
                return ON;
            case 13:
                return TURNING_OFF;
            case 0:
                return DISCONNECTED;
            case 1:
                return CONNECTING;
            case 2:
                return CONNECTED;
            case 3:
                return DISCONNECTING;
        }
    }
}
