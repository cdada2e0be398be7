/*
 * Builds the request for command 0x0C, a JSON body with session, scene and a start/end range,
 * which Request.pack frames for sending.
 */
package app.ble.request;

import app.ota.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步文件请求
 */
public class FileSyncReq extends Request {

    public long session;//sessionId
    public int scene;
    public int start;
    public int end;

    /**
     * The values are stored as given; nothing checks that start is not greater than end.
     */
    public FileSyncReq(long session, int scene, int start, int end) {
        this.session = session;
        this.scene = scene;
        this.start = start;
        this.end = end;
    }

    @Override
    public JSONObject getPkgJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("session", session);
            json.put("scene", scene);
            json.put("start", start);
            json.put("end", end);
        } catch (JSONException e) {
            Logger.error(tag, e, "FileSyncReq.getPkgJson");
        }
        return json;
    }

    @Override
    public int getCmdId() {
        return 0x0C;
    }

}
