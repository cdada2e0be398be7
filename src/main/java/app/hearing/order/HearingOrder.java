package app.hearing.order;

public class HearingOrder {

    public String code;
    public String orderId;
    public String descInfo;

    /**
     * Returns null only for null input. Any exception stops parsing silently, so fields after the
     * failing step stay null.
     */
    public static HearingOrder parse(String str){
        if (str == null) {
            return null;
        }
        HearingOrder order = new HearingOrder();
        try {
            b.b.a.e json = b.b.a.a.b(str);
            order.code = json.f("code");
            order.descInfo = json.f("descInfo");

            b.b.a.e content = json.e("content");
            order.orderId = content.f("orderId");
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
