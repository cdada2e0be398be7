/*
 * Parses a raw response into a SyncRecFileDelRsp for the DataCallback; a parse failure is printed
 * and the callback still runs, receiving null.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.SyncRecFileDelRsp;

public class VersionPacketCallback implements ByteResponseListener {
    public final DataCallback callback;

    public VersionPacketCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        SyncRecFileDelRsp response = null;
        try {
            response = new SyncRecFileDelRsp(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onData(response);
        }
    }
}
