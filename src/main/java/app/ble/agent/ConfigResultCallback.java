/*
 * Reports a write outcome to a ToggleCallback as a boolean, with error code 0 meaning success; a
 * null callback drops the result.
 */
package app.ble.agent;

import app.ble.callback.ToggleCallback;

public class ConfigResultCallback implements RawWriteCallback {
    public final ToggleCallback callback;

    public ConfigResultCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(byte[] data, int errorCode) {
        if (callback != null) {
            callback.onResult(errorCode == 0);
        }
    }
}
