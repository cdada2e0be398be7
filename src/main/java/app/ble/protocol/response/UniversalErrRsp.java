/*
 * Decodes the general error reply, whose header command id is 0. The JSON body gives the id of the
 * failed command in cmd and a status code. Either value stays 0 when its key is absent or the body
 * failed to parse.
 */
package app.ble.protocol.response;

/**
 * <p>Description: BLE 请求通用错误返回</p>
 */
public class UniversalErrRsp extends BaseRspPkg {
    /**
     * 指令 id
     */
    public int cmd;
    /**
     * 状态
     */
    public int status;

    public UniversalErrRsp(byte[] rawValues) {
        super(rawValues);
        try {
            if (body != null) {
                if (body.has("cmd")) {
                    // This is the id of the failed request, which is separate from getCmd's value.
                    cmd = body.getInt("cmd");
                }
                if (body.has("status")) {
                    status = body.getInt("status");
                }
            }
        } catch (Throwable t) {
            // JSONException from the getters is rethrown without wrapping, so callers see the
            // original type.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UniversalErrRsp{");
        sb.append("cmd=").append(cmd);
        sb.append("status=").append(status);
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    @Override
    public int getCmd() {
        // 0 is the id the frame header must carry for parse to accept this frame.
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
