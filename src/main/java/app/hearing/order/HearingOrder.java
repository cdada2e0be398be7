/*
 * Turns the JSON reply to an upload into an order holding the reply's code, its descInfo and
 * content.orderId.
 */
package app.hearing.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HearingOrder {

    public String code;
    public String orderId;
    public String descInfo;

    public static HearingOrder parse(String str){
        if (str == null) {
            return null;
        }
        // Any non-null input gives an object, and parsing stops at the first exception. Earlier
        // fields keep their values and later ones stay null: a reply without content keeps code
        // and descInfo but has no orderId.
        HearingOrder order = new HearingOrder();
        try {
            JSONObject json = JSON.parseObject(str);
            order.code = json.getString("code");
            order.descInfo = json.getString("descInfo");

            JSONObject content = json.getJSONObject("content");
            order.orderId = content.getString("orderId");
        } catch (Exception e) {
        }
        return order;
    }

    @Override
    public String toString() {
        return "HearingOderInfo{" +
                "code='" + code + '\'' +
                ", orderId='" + orderId + '\'' +
                ", descInfo='" + descInfo + '\'' +
                '}';
    }
}
