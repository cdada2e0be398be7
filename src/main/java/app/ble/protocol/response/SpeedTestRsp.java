/*
 * Decodes the reply to command 100, which holds an index from the JSON and a block of raw bytes
 * after the JSON. packData stays null when the body failed to parse.
 */
package app.ble.protocol.response;

import java.util.Arrays;

import org.json.JSONException;

/**
 * <p>Description: 连接测速包返回</p>
 */
public class SpeedTestRsp extends BaseRspPkg {
    public int index;
    public byte[] packData;

    public SpeedTestRsp(byte[] rawValues) throws JSONException {
        super(rawValues);
        if (body != null) {
            if (body.has("index")) {
                index = body.getInt("index");
            }
            //计算 data 大小
            packData = new byte[(int) (timestamp - pkgLength - 8)];
            // The data size is the header's first field minus pkgLength minus the 8-byte header.
            // For example, 120 and 40 give 72 bytes copied from offset 48.
            System.arraycopy(rawValues, 8 + pkgLength, packData, 0, packData.length);
        }
    }

    @Override
    public String toString() {
        return "SpeedTestRsp{" +
                "index=" + index +
                ", packData=" + Arrays.toString(packData) +
                "} " + super.toString();
    }

    @Override
    public int getCmd() {
        return 100;
    }
}
