package app.ble.request;

import app.ota.push.HexUtils;
import app.ota.push.Logger;
import app.wifi.BleStateMonitor;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import org.json.JSONObject;

/**
 * Base for JSON requests: a subclass supplies the body and the command id, and pack() turns them
 * into bytes to send.
 */
public abstract class Request {
    public String tag = getClass().getSimpleName();
    /**
     * Read when the request object is created, so a later change to protocolVersion does not
     * affect objects that already exist.
     */
    public int version = BleStateMonitor.protocolVersion;

    public abstract JSONObject getPkgJson();
    public abstract int getCmdId();

    // 8-byte head (total length, version, command id, json length) followed by the json body
    public byte[] pack() {
        // Uses the platform default charset; both length fields count the encoded bytes, not the
        // characters.
        byte[] jsonBytes = getPkgJson().toString().getBytes();
        // Total length includes the 8 head bytes; the body "{}" gives 10.
        int dataLen = jsonBytes.length + 8;
        byte[] head = new byte[]{};
        try {
            // The 3 + 1 + 2 + 2 field widths add up to these 8 bytes.
            head = new byte[8];
            int length = 0;
            length = TntBleCommUtils.getInstance().packInt(24, head, length, dataLen);
            length = TntBleCommUtils.getInstance().packInt8(head, length, version);
            length = TntBleCommUtils.getInstance().packInt16(head, length, getCmdId());
            length = TntBleCommUtils.getInstance().packInt16(head, length, jsonBytes.length);
        } catch (Exception e) {
            Logger.error(tag + "- packHead : ", e);
        }
        return HexUtils.concat(head, jsonBytes);
    }
}
