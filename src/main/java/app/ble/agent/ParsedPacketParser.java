/*
 * Parses reply bytes as a GetLedStatusRsp and passes the result to the callback. If the
 * constructor throws, the stack trace is printed and the callback receives null, so callers must
 * handle a null response.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.GetLedStatusRsp;

public class ParsedPacketParser implements ByteResponseListener {
    public final DataCallback callback;

    public ParsedPacketParser(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] bytes) {
        GetLedStatusRsp result;
        try {
            GetLedStatusRsp parsed = new GetLedStatusRsp(bytes);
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
