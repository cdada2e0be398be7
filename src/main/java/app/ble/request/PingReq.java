/*
 * Ping request for command 0x03 with an empty JSON body.
 */
package app.ble.request;

import org.json.JSONObject;

/**
 * Ping
 */
public class PingReq extends Request {

    @Override
    public JSONObject getPkgJson() {
        return new JSONObject();
    }

    @Override
    public int getCmdId() {
        return 0x03;
    }

}
