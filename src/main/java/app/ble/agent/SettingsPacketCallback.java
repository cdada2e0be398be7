/*
 * Parses a raw response into a CommonSettingsRsp for the DataCallback; parse failures are printed
 * and passed on as a null response, so onData must accept null.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.CommonSettingsRsp;

public class SettingsPacketCallback implements ByteResponseListener {
    public final DataCallback callback;

    public SettingsPacketCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        CommonSettingsRsp response = null;
        try {
            response = new CommonSettingsRsp(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onData(response);
        }
    }
}
