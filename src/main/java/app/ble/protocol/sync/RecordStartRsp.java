/*
 * Parses the reply to command 0x14 into a session id, a start offset and a status.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * 录音开启
 */
public class RecordStartRsp extends Response {

    public long sessionId; //sessionId
    public long start; //start
    public long status; //status

    public RecordStartRsp(byte[] data) {
        super(data);
        sessionId = TntBleCommUtils.getInstance().readInt(32, data, 3);
        start = TntBleCommUtils.getInstance().readInt(32, data, 7);
        // status is one byte at offset 11, so the frame must be at least 12 bytes.
        status = (int) TntBleCommUtils.getInstance().readInt(8, data, 11);
        // align start down to a multiple of 80; small offsets restart from 0
        if (start % 80 != 0) {
            // Examples: 8085 becomes 8080 and is kept, 8079 becomes 8000, and 8000 then goes to 0.
            start -= start % 80;
        }
        // The 8000 threshold is checked after aligning, so every raw start below 8080 ends as 0.
        if (start <= 8000) {
            start = 0;
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "RecordStartRsp{sessionId=%d, start=%d, status=%d}", sessionId, start, status);
    }

    @Override
    public int getCmdId() {
        return 0x14;
    }

}
