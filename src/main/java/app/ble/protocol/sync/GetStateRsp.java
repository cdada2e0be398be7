/*
 * Parses the state reply to command 0x03 into a 32-bit state word at byte 3 and up to three
 * one-byte flags after it.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

public class GetStateRsp extends Response {

    public long state;
    public boolean privacyEnable;
    public boolean keyState;
    public boolean usbState;

    public GetStateRsp(byte[] data) {
        super(data);
        state = TntBleCommUtils.getInstance().readInt(32, data, 3);
        // The privacy flag at byte 7 is required; like the other flags, it is true only when the
        // byte equals 1.
        privacyEnable = (int) TntBleCommUtils.getInstance().readInt(8, data, 7) == 1;
        // The key flag needs a 9-byte frame and the USB flag a 10-byte frame; shorter frames leave
        // them false.
        if (data.length >= 9) {
            keyState = (int) TntBleCommUtils.getInstance().readInt(8, data, 8) == 1;
            if (data.length >= 10) {
                usbState = (int) TntBleCommUtils.getInstance().readInt(8, data, 9) == 1;
            }
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "GetStateRsp{state=%d, privacyEnable=%s, keyState=%s, usbState=%s}",
                state, privacyEnable, keyState, usbState);
    }

    @Override
    public int getCmdId() {
        return 0x03;
    }
}
