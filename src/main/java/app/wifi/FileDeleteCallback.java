/*
 * Parses a file-delete reply and hands it to the result callback, or hands over null when parsing
 * throws, so the caller gets an answer either way.
 */
package app.wifi;

import app.ble.callback.ResultCallback;
import app.ble.protocol.response.FileDeleteRsp;
import app.ota.push.Logger;

public class FileDeleteCallback implements DataCallback {
    public final ResultCallback callback;

    public FileDeleteCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onData(byte[] data) {
        FileDeleteRsp rsp = null;
        try {
            rsp = new FileDeleteRsp(data);
        } catch (Exception e) {
            Logger.error("WifiAgentImpl", e, "fileDelete Error");

        }
        //解析失败时rsp为null，也要回调
        if (callback != null) {
            callback.onResult(rsp);
        }
    }
}
