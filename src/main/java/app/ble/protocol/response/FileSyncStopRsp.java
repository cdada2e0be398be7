/*
 * Decodes the reply to command 15, which holds only a status read from the JSON body. The status
 * stays 0 when the key is absent or the body failed to parse.
 */
package app.ble.protocol.response;

import org.json.JSONException;

/**
 * <p>Description: 停止文件同步返回</p>
 */
public class FileSyncStopRsp extends BaseRspPkg {
    /**
     * 状态
     */
    public int status;

    public FileSyncStopRsp(byte[] rawValues) throws JSONException {
        super(rawValues);
        if (body != null) {
            if (body.has("status")) {
                // A status that is not numeric throws JSONException out of the constructor.
                status = body.getInt("status");
            }
        }
    }

    @Override
    public String toString() {
        return "FileSyncStopRsp{" +
                "status=" + status +
                "} " + super.toString();
    }

    @Override
    public int getCmd() {
        return 15;
    }
}
