/*
 * Parses a progress reply into its code, its message and the progress integer found under the data
 * object.
 */
package app.offline.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import speech.recog.SemanticLog;

public class OfftimeProgress {
    public String code;
    public int progress;
    public String message;

    public static OfftimeProgress parse(String str){
        if (str == null) {
            return null;
        }
        OfftimeProgress result = new OfftimeProgress();
        // On a parse exception the error is logged and the partly filled object is still returned.
        // A reply without data keeps code and message but leaves progress at 0, the same value as
        // real zero progress.
        try {
            JSONObject json = JSON.parseObject(str);
            result.code = json.getString("code");
            result.message = json.getString("message");
            JSONObject content = json.getJSONObject("data");
            result.progress = content.getIntValue("progress");
        } catch (Exception e) {
            SemanticLog.error("b", "json 解析异常" + e.getMessage());
        }
        return result;
    }

    @Override
    public String toString() {
        return "OfftimeProgressResult{" +
                "code='" + code + '\'' +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                '}';
    }
}
