/*
 * Builds the request for command 0x0F, a JSON body with session and scene that Request.pack frames
 * behind the 8-byte head.
 */
package app.ble.request;

import app.ota.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停止传输
 */
public class FileSyncStopReq extends Request {

    public long session;//sessionId
    public int scene;

    public FileSyncStopReq(long session, int scene) {
        this.session = session;
        this.scene = scene;
    }

    @Override
    public JSONObject getPkgJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("session", session);
            json.put("scene", scene);
        } catch (JSONException e) {
            Logger.error(tag, e, "FileSyncStopReq.getPkgJson");
        }
        return json;
    }

    @Override
    public int getCmdId() {
        return 0x0F;
    }

}
