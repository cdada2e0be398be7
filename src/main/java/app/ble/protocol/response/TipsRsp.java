/*
 * Decodes the frame for command 5, which holds a single tips code from the JSON body. The code
 * stays 0 when the key is absent or the body failed to parse.
 */
package app.ble.protocol.response;

/**
 * <p>Description: BLE 提示返回</p>
 */
public class TipsRsp extends BaseRspPkg {
    public int tips;

    public TipsRsp(byte[] rawValues) {
        super(rawValues);
        try {
            if (body != null) {
                if (body.has("tips")) {
                    // A non-integer value throws JSONException here, and the catch below rethrows
                    // it as is.
                    tips = body.getInt("tips");
                }
            }
        } catch (Throwable t) {
            // The exception is rethrown unwrapped, which keeps the constructor free of a throws
            // clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TipsRsp{");
        sb.append("tips=").append(tips);
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
    public int getCmd() {
        return 5;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
