/*
 * Reduces a raw write result to a boolean for its ToggleCallback: success only when code is 0. The
 * data is discarded, and a null callback drops the result.
 */
package app.ble.agent;

import app.ble.callback.ToggleCallback;

public class WriteResultAdapterE implements RawWriteCallback {
    public final ToggleCallback callback;

    public WriteResultAdapterE(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(byte[] data, int code) {
        if (callback != null) {
            callback.onResult(code == 0);
        }
    }
}
