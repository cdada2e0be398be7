/*
 * Builds the request for command 0x0B, a JSON body with a uid, a start index and a numeric mode
 * flag.
 */
package app.ble.request;

import app.ota.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文件列表
 */
public class GetFileListReq extends Request {

    public long uid;
    public long start;//从第几条开始获取
    public int single;//是否分开请求（0混合  1独立）

    public GetFileListReq(long uid, long start, boolean single) {
        this.uid = uid;
        this.start = start;
        // The boolean becomes 1 or 0 because the body sends this flag as a number, not as a JSON
        // boolean.
        this.single = single ? 1 : 0;
    }

    @Override
    public JSONObject getPkgJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("start", start);
            json.put("single", single);
        } catch (JSONException e) {
            Logger.error(tag, e, "GetFileListReq.getPkgJson");
        }
        return json;
    }

    @Override
    public int getCmdId() {
        return 0x0B;
    }

}
