/*
 * Turns an integer state code into one of five constants by a linear search over values().
 */
package app.ble.callback;

/**
 * WifiManager.WIFI_STATE_* values.
 */
public enum WifiState {
    DISABLING(0),
    DISABLED(1),
    TURNING_ON(2),
    ON(3),
    UNKNOWN(4);

    public int code;

    WifiState(int code) {
        this.code = code;
    }

    public static WifiState fromValue(int code) {
        for (WifiState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        // Any code outside 0–4, such as -1 or 7, lands here.
        return UNKNOWN;
    }
}
