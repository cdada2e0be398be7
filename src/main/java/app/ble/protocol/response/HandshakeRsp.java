/*
 * Decodes the reply to command 1, which is a status read from the JSON body. The status stays 0
 * when the key is absent or parsing failed.
 */
package app.ble.protocol.response;

import org.json.JSONException;

/**
 * <p>Description: BLE 握手返回</p>
 */
public class HandshakeRsp extends BaseRspPkg {
    public int status;

    public HandshakeRsp(byte[] rawValues) throws JSONException {
        super(rawValues);
        if (body != null) {
            if (body.has("status")) {
                // A status that is not numeric throws JSONException from the constructor.
                status = body.getInt("status");
            }
        }
    }

    @Override
    public String toString() {
        return "HandshakeRsp{" +
                "status=" + status +
                "} " + super.toString();
    }

    @Override
    public int getCmd() {
        return 1;
    }
}
