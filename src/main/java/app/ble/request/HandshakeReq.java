/*
 * Builds the handshake request for command 0x01, a JSON body with a token padded to at least 16
 * characters and a timestamp in seconds.
 */
package app.ble.request;

import app.ota.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手请求
 */
public class HandshakeReq extends Request {

    public String token;//token
    public int stamp;//时间戳

    public HandshakeReq(String token) {
        // pad the token with '0' up to 16 characters
        if (token.length() < 16) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < (16 - token.length()); i++)
                stringBuilder.append('0');
            token = new StringBuilder(token).append(stringBuilder.toString()).toString();
        }
        this.token = token;
        // Unix time in whole seconds, taken once when the object is built, so a reused instance
        // keeps sending its first stamp.
        stamp = (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    public JSONObject getPkgJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("stamp", stamp);
        } catch (JSONException e) {
            Logger.error(tag, e, "HandshakeReq.getPkgJson");
        }
        return json;
    }

    @Override
    public int getCmdId() {
        return 0x01;
    }

}
