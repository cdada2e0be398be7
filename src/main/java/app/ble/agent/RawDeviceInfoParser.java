/*
 * Decodes the reply bytes into a ResetPasswordRsp and forwards it to the callback. When decoding
 * throws, the trace is printed and null is forwarded instead, so the callback runs in both cases.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.ResetPasswordRsp;

public class RawDeviceInfoParser implements ByteResponseListener {
    public final DataCallback callback;

    public RawDeviceInfoParser(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] bytes) {
        ResetPasswordRsp result;
        try {
            ResetPasswordRsp parsed = new ResetPasswordRsp(bytes);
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
