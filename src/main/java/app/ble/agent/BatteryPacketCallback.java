/*
 * Parses a raw response packet into a GetSsnRsp and passes it to the DataCallback.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.GetSsnRsp;

public class BatteryPacketCallback implements ByteResponseListener {
    public final DataCallback callback;

    public BatteryPacketCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        // If parsing throws, the error is printed and null is delivered, so onData must accept
        // null.
        GetSsnRsp response = null;
        try {
            response = new GetSsnRsp(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onData(response);
        }
    }
}
