/*
 * Builds a RecordStopRsp from the reply bytes and hands it to the callback. A parse exception is
 * printed rather than rethrown, and the callback then gets null instead of a response object.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.RecordStopRsp;

public class ParsedStatusParser implements ByteResponseListener {
    public final DataCallback callback;

    public ParsedStatusParser(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] bytes) {
        RecordStopRsp result;
        try {
            RecordStopRsp parsed = new RecordStopRsp(bytes);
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
