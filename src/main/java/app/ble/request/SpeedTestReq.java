/*
 * Builds the speed-test request for command 0x64, a JSON body with a start/stop flag and a packet
 * size in bytes.
 */
package app.ble.request;

import app.ota.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测速请求
 */
public class SpeedTestReq extends Request {

    public int operate;
    public int packSize;

    /**
     * @param start    开始/停止测速
     * @param packSize 包大小 Byte
     */
    public SpeedTestReq(boolean start, int packSize) {
        // The boolean is sent as 1 for start and 0 for stop.
        this.operate = start ? 1 : 0;
        this.packSize = packSize;
    }

    @Override
    public JSONObject getPkgJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("operate", operate);
            // The JSON key is "pack_size", not the field name; the size is sent as given.
            json.put("pack_size", packSize);
        } catch (JSONException e) {
            Logger.error(tag, e, "SpeedTestReq.getPkgJson");
        }
        return json;
    }

    @Override
    public int getCmdId() {
        return 0x64;
    }

}
