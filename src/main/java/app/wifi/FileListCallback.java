/*
 * Gathers a file list that the pen sends over several packets (command 11) into a shared parser
 * and reports it once complete. onReceive keeps handle 11 registered across packets, so this
 * callback removes it itself, either on completion or on a parse failure.
 */
package app.wifi;

import app.ble.callback.ResultCallback;
import app.ble.protocol.response.GetFileListRsp;
import app.ota.push.BleFileParser;
import app.ota.push.Logger;

public class FileListCallback implements DataCallback {
    public final BleStateMonitor wifi;
    public final BleFileParser fileList;
    public final ResultCallback callback;

    public FileListCallback(BleStateMonitor wifi, BleFileParser fileList, ResultCallback callback) {
        this.wifi = wifi;
        this.fileList = fileList;
        this.callback = callback;
    }

    @Override
    public void onData(byte[] data) {
        try {
            fileList.parseJsonPacket(data);
        } catch (Exception e) {
            Logger.error("WifiAgentImpl", e, "wifi getFileList Error");
            wifi.manager.removeResponse(11);
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        GetFileListRsp rsp = fileList.packet;
        // The list counts as complete when the announced count equals the files gathered, e.g.
        // count 5 with five entries. Until then the request keeps waiting.
        if (callback != null && rsp != null && (rsp.count == rsp.files.size())) {
            wifi.manager.removeResponse(11);
            callback.onResult(fileList.packet);
        }
    }
}
