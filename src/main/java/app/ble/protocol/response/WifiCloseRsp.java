/*
 * Decodes the reply to command 4, which is a status from the JSON body. The status stays 0 when
 * the key is absent or the body failed to parse, and getter errors are rethrown unwrapped.
 */
package app.ble.protocol.response;

/**
 * <p>Description: BLE 关闭 WIFI 返回</p>
 */
public class WifiCloseRsp extends BaseRspPkg {
    public int status;

    public WifiCloseRsp(byte[] rawValues) {
        super(rawValues);
        try {
            if (body != null) {
                if (body.has("status")) {
                    // A status that is not numeric throws JSONException, and the catch below
                    // rethrows it.
                    status = body.getInt("status");
                }
            }
        } catch (Throwable t) {
            // The exception is rethrown as is, which keeps the constructor free of a throws
            // clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WifiCloseRsp{");
        sb.append("status=").append(status);
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
    public int getCmd() {
        return 4;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
