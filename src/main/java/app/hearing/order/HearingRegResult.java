/*
 * Turns the JSON reply to a result query into flat fields, and splits that reply's orderResult
 * text into timed transcript lines. parse reads code and descInfo at the top level, orderResult
 * from content, and failType, orderId, originalDuration and status from content.orderInfo.
 */
package app.hearing.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HearingRegResult {
    public String code;
    public String descInfo;
    public String orderResult;
    public int failType;
    public String orderId;
    public int originalDuration;
    public int status;

    /**
     * The sentences of a finished order's orderResult, a JSON array of {bg, ed, onebest} (times in
     * ms as text), as transcript lines; none when it is not one.
     */
    public static java.util.List<com.torsatec.record.pen.core.audio.lrc.AudioLrc> sentences(String orderResult) {
        java.util.List<com.torsatec.record.pen.core.audio.lrc.AudioLrc> lines = new java.util.ArrayList<>();
        try {
            com.alibaba.fastjson.JSONArray array = JSON.parseArray(orderResult);
            // Example: [{"bg":"0","ed":"1520","onebest":"hello"}] gives one AudioLrc built as (0,
            // 1520, 0, "hello"). An exception midway keeps the lines added before it, so a bad
            // third element returns the first two.
            for (int i = 0; i < array.size(); i++) {
                JSONObject sentence = array.getJSONObject(i);
                lines.add(new com.torsatec.record.pen.core.audio.lrc.AudioLrc(sentence.getLongValue("bg"),
                        sentence.getLongValue("ed"), 0, sentence.getString("onebest")));
            }
        } catch (Exception e) {
        }
        return lines;
    }

    public static HearingRegResult parse(String str){
        if (str == null) {
            return null;
        }
        HearingRegResult result = new HearingRegResult();
        try {
            // Parsing stops at the first exception. With no orderInfo object, code, descInfo and
            // orderResult are set, failType, originalDuration and status keep 0 and orderId stays
            // null. A 0 therefore cannot tell a missing value from a real one.
            JSONObject json = JSON.parseObject(str);
            result.code = json.getString("code");
            result.descInfo = json.getString("descInfo");
            JSONObject content = json.getJSONObject("content");
            result.orderResult = content.getString("orderResult");
            JSONObject orderInfo = content.getJSONObject("orderInfo");
            result.failType = orderInfo.getIntValue("failType");
            result.orderId = orderInfo.getString("orderId");
            result.originalDuration = orderInfo.getIntValue("originalDuration");
            result.status = orderInfo.getIntValue("status");

        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String toString() {
        return "HearingRegResult{" +
                "code='" + code + '\'' +
                ", descInfo='" + descInfo + '\'' +
                ", orderResult='" + orderResult + '\'' +
                ", failType=" + failType +
                ", orderId='" + orderId + '\'' +
                ", originalDuration=" + originalDuration +
                ", status=" + status +
                '}';
    }
}
