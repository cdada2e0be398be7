/*
 * Decodes the reply to command 12 by reading the session id and the status from the JSON body. A
 * key that is absent, or a body that failed to parse, leaves that field at 0.
 */
package app.ble.protocol.response;

import org.json.JSONException;

/**
 * <p>Description: 文件同步状态返回</p>
 */
public class FileSyncStatusRsp extends BaseRspPkg {
    public long sessionId;
    /**
     * 状态
     */
    public int status;

    public FileSyncStatusRsp(byte[] rawValues) throws JSONException {
        super(rawValues);
        if (body != null) {
            if (body.has("session")) {
                // getLong and getInt throw JSONException for values that are not numeric, and the
                // constructor passes it on.
                sessionId = body.getLong("session");
            }
            if (body.has("status")) {
                status = body.getInt("status");
            }
        }
    }

    @Override
    public String toString() {
        return "FileSyncStatusRsp{" +
                "sessionId=" + sessionId +
                ", status=" + status +
                "} " + super.toString();
    }

    @Override
    public int getCmd() {
        return 12;
    }
}
