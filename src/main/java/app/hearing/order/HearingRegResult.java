package app.hearing.order;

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
            b.b.a.e json = b.b.a.a.b(str);
            result.code = json.f("code");
            result.descInfo = json.f("descInfo");
            b.b.a.e content = json.e("content");
            result.orderResult = content.f("orderResult");
            // orderInfo sits inside content, not at the top level of the reply.
            b.b.a.e orderInfo = content.e("orderInfo");
            result.failType = orderInfo.c("failType");
            result.orderId = orderInfo.f("orderId");
            result.originalDuration = orderInfo.c("originalDuration");
            result.status = orderInfo.c("status");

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
