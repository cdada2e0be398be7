/*
 * Parses a raw response into a SyncRecFileStopRsp for the DataCallback; when parsing throws, the
 * error is printed and onData receives null.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.SyncRecFileStopRsp;

public class StatusPacketCallback implements ByteResponseListener {
    public final DataCallback callback;

    public StatusPacketCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        SyncRecFileStopRsp response = null;
        try {
            response = new SyncRecFileStopRsp(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onData(response);
        }
    }
}
