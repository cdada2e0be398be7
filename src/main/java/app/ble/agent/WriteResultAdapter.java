/*
 * Turns a raw write result into a boolean toggle result: code 0 becomes true and any other code
 * false. The data bytes are ignored, and a null callback drops the result.
 */
package app.ble.agent;

import app.ble.callback.ToggleCallback;

public class WriteResultAdapter implements RawWriteCallback {
    public final ToggleCallback callback;

    public WriteResultAdapter(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(byte[] data, int code) {
        if (callback != null) {
            callback.onResult(code == 0);
        }
    }
}
