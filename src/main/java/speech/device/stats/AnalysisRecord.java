package speech.device.stats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recognition or wake-up session, queued in the analysis log as one line of JSON.
 */
public class AnalysisRecord {
    public int appId;
    public long startTime;
    public int subError;
    public int pid;
    public int decoder;
    public String type;
    public String packageName;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("appid", appId).put("start", startTime).put("sub_error", subError)
                    .put("pid", pid).put("decoder", decoder).put("type", type).put("package", packageName).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
