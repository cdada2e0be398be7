/*
 * Decodes a BLE response frame made of an 8-byte header and a UTF-8 JSON body. The constructor
 * runs parse, which reads the header, checks that the frame's command id equals the subclass's
 * getCmd, and then parses the next pkgLength bytes into body. Subclasses read their fields from
 * body after super returns. Some subclasses also read raw bytes that follow the JSON, located
 * through pkgLength.
 */
package app.ble.protocol.response;

import app.ota.push.Logger;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 所有 BLE 请求的 JSON 返回值基类</p>
 */
public abstract class BaseRspPkg {
    public long timestamp;
    public int pduVersion;
    public int pkgLength;
    public JSONObject body;
    /**
     * This initializer runs before the constructor body, so parse can already use the name in
     * error messages.
     */
    public String className = getClass().getSimpleName();

    public BaseRspPkg(byte[] rawValues) {
        parse(rawValues);
    }

    public void parse(byte[] rawValues) {
        try {
            StringBuilder sb = new StringBuilder();
            //包头
            timestamp = TntBleCommUtils.getInstance().readInt(24, rawValues, 0);
            // Header fields start at bytes 0, 3, 4 and 6. Each follows the previous one by its
            // width argument divided by eight, so the JSON starts at byte 8.
            pduVersion = (int) TntBleCommUtils.getInstance().readInt(8, rawValues, 3);
            //校验回复中的指令 ID
            int cmdId = (int) TntBleCommUtils.getInstance().readInt(16, rawValues, 4);
            // A frame for a different command stops parsing, and the exception leaves through the
            // outer catch.
            if (cmdId != getCmd()) {
                sb.append(className).append(" Mismatch");
                throw new Exception(sb.toString());
            }
            pkgLength = (int) TntBleCommUtils.getInstance().readInt(16, rawValues, 6);
            //包体
            byte[] pkgBytes = new byte[pkgLength];
            try {
                // This throws when fewer than pkgLength bytes follow the header. Extra bytes after
                // the JSON are left for subclasses to read.
                System.arraycopy(rawValues, 8, pkgBytes, 0, pkgLength);
            } catch (Exception e) {
                sb.append(className).append(" pkgBytes len:").append(pkgLength).append(" Mismatch data length");
                throw new Exception(sb.toString());
            }
            String pkgJson = new String(pkgBytes, StandardCharsets.UTF_8);
            try {
                body = new JSONObject(pkgJson);
            } catch (JSONException e) {
                // Invalid JSON is only logged and body stays null; every subclass checks for that
                // before reading fields.
                Logger.error(className, e, "new response Json error");
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged, so the constructor needs no
            // throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * This is called from the superclass constructor, before any subclass field initializers run.
     */
    public abstract int getCmd();

    @Override
    public String toString() {
        return "BaseRspPkgBean{" +
                "pduVersion=" + pduVersion +
                '}';
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked throwable passes without
     * declaration. The return type lets callers write throw so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
