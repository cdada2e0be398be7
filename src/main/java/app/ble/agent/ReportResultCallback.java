/*
 * Passes a write result to a ToggleCallback as success when the error code is 0 and failure
 * otherwise, ignoring the returned bytes.
 */
package app.ble.agent;

import app.ble.callback.ToggleCallback;

public class ReportResultCallback implements RawWriteCallback {
    public final ToggleCallback callback;

    public ReportResultCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(byte[] data, int errorCode) {
        if (callback != null) {
            callback.onResult(errorCode == 0);
        }
    }
}
