/*
 * Parses a raw response into a StorageRsp for the DataCallback; a packet that fails to parse is
 * printed and delivered as null, so onData must accept null.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.StorageRsp;

public class DeviceInfoPacketCallback implements ByteResponseListener {
    public final DataCallback callback;

    public DeviceInfoPacketCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        StorageRsp response = null;
        try {
            response = new StorageRsp(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onData(response);
        }
    }
}
