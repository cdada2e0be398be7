/*
 * Converts a raw write result into a ToggleCallback boolean, where error code 0 is true and every
 * other code false.
 */
package app.ble.agent;

import app.ble.callback.ToggleCallback;

public class EnableResultCallback implements RawWriteCallback {
    public final ToggleCallback callback;

    public EnableResultCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(byte[] data, int errorCode) {
        if (callback != null) {
            callback.onResult(errorCode == 0);
        }
    }
}
