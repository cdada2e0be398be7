/*
 * Reduces a raw write result to a yes/no ToggleCallback: error code 0 is success, any other code
 * failure, and the reply bytes are ignored.
 */
package app.ble.agent;

import app.ble.callback.ToggleCallback;

public class BoolResultCallback implements RawWriteCallback {
    public final ToggleCallback callback;

    public BoolResultCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(byte[] data, int errorCode) {
        if (callback != null) {
            callback.onResult(errorCode == 0);
        }
    }
}
