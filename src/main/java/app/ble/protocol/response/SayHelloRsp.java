/*
 * Decodes the reply to command 2 by reading the token and clientInfo strings from the JSON body.
 * Either field stays null when its key is absent or the body failed to parse. A getter failure is
 * rethrown unwrapped, so the constructor declares nothing.
 */
package app.ble.protocol.response;

/**
 * <p>Description: BLE 握手返回</p>
 */
public class SayHelloRsp extends BaseRspPkg {
    public String token;
    public String clientInfo;

    public SayHelloRsp(byte[] rawValues) {
        super(rawValues);
        try {
            if (body != null) {
                if (body.has("token")) {
                    token = body.getString("token");
                }
                if (body.has("clientInfo")) {
                    // getString throws JSONException if the value cannot be read as a string, and
                    // the catch below rethrows it.
                    clientInfo = body.getString("clientInfo");
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SayHelloRsp{");
        // Only the token is printed here; clientInfo is parsed but left out.
        sb.append("token='").append(token).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
    public int getCmd() {
        return 2;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
