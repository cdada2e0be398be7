/*
 * Builds the default password from the reply to command 0x07 by formatting three single-byte
 * values as text.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * 重置密码应答
 */
public class ResetPasswordRsp extends Response {

    /**
     * Starts as the empty string so the constructor can append the three groups to it.
     */
    public String defaultPassword = "";

    public ResetPasswordRsp(byte[] data) {
        super(data);
        // Each of bytes 3 to 5 becomes a group of at least two decimal digits, with single spaces
        // between groups; bytes 1, 23 and 5 give "01 23 05".
        defaultPassword += String.format(Locale.getDefault(), "%02d ", (int) TntBleCommUtils.getInstance().readInt(8, data, 3));
        defaultPassword += String.format(Locale.getDefault(), "%02d ", (int) TntBleCommUtils.getInstance().readInt(8, data, 4));
        defaultPassword += String.format(Locale.getDefault(), "%02d", (int) TntBleCommUtils.getInstance().readInt(8, data, 5));
    }

    @Override
    public String toString() {
        return "ResetPasswordRsp{" +
                "defaultPassword=" + defaultPassword +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x07;
    }

}
