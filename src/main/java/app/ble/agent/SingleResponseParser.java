/*
 * Parses reply bytes as a BattStatusRsp for the callback. A parse exception is printed and null is
 * delivered instead; BatteryLevelCallback, for one, treats a null reply as a failed read and
 * retries.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.BattStatusRsp;

public class SingleResponseParser implements ByteResponseListener {
    public final DataCallback callback;

    public SingleResponseParser(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] bytes) {
        BattStatusRsp result;
        try {
            BattStatusRsp parsed = new BattStatusRsp(bytes);
            result = parsed;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;

        }
        if (callback != null) {
            callback.onData(result);
        }
    }
}
