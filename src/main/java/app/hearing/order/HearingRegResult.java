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
     * Returns null only for null input. Parsing stops silently at the first exception, and later
     * fields keep their defaults: null for strings, 0 for failType, originalDuration and status.
     */
    public static HearingRegResult parse(String str){
        if (str == null) {
            return null;
        }
        HearingRegResult result = new HearingRegResult();
        try {
            JSONObject json = JSON.parseObject(str);
            result.code = json.getString("code");
            result.descInfo = json.getString("descInfo");
            JSONObject content = json.getJSONObject("content");
            result.orderResult = content.getString("orderResult");
            // orderInfo sits inside content, not at the top level of the reply.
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
