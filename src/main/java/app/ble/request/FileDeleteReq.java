/*
 * Builds the request for command 0x0E whose JSON body names a session and a scene; Request.pack
 * puts the binary head in front of it.
 */
package app.ble.request;

import app.ota.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件删除请求
 */
public class FileDeleteReq extends Request {

    public long session;//sessionId
    public int scene;

    public FileDeleteReq(long session, int scene) {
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
            Logger.error(tag, e, "FileDeleteReq.getPkgJson");
        }
        return json;
    }

    @Override
    public int getCmdId() {
        return 0x0E;
    }

}
