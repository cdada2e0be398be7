/*
 * Feeds audio notification packets to a Stage. A packet whose leading type value is 4 has its
 * payload, starting at byte 2, copied out and written to the stage with a timestamp read from the
 * packet. Other types, and every packet when the stage is null, are ignored.
 */
package app.ble.agent;

import app.audio.stream.Stage;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class NotifyPacketParser implements ByteResponseListener {
    public final Stage stage;

    public NotifyPacketParser(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void onBytes(byte[] data) {
        if (stage == null) {
            return;
        }
        int packetType = (int) TntBleCommUtils.getInstance().readInt(8, data, 0);
        if (packetType == 4) {
            long timestamp = TntBleCommUtils.getInstance().readInt(32, data, 1);
            int audioLen = (int) TntBleCommUtils.getInstance().readInt(8, data, 1);
            // Clamps the declared length to what the packet holds: a 10-byte packet declaring 20
            // bytes copies only 8.
            if (audioLen + 2 > data.length) {
                audioLen = data.length - 2;
            }
            byte[] temp = new byte[audioLen];
            System.arraycopy(data, 2, temp, 0, audioLen);
            stage.write(temp, timestamp);
        }
    }
}
