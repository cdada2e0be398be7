/*
 * Handles the pen's reply to a statistics sync write. On error code 0, the connected device's
 * serial number becomes the StatisticsHelper label. Otherwise the raw reply and the code are
 * logged with the connection id, and the label is left untouched.
 */
package app.ble.agent;

import app.ota.push.StatisticsHelper;
import app.ota.push.Logger;

import java.util.Arrays;

public class StatisticsSyncCallback implements RawWriteCallback {
    public final BleAgent2 bleAgent;
    public final int connectionId;

    public StatisticsSyncCallback(BleAgent2 bleAgent, int connectionId) {
        this.bleAgent = bleAgent;
        this.connectionId = connectionId;
    }

    @Override
    public void onResult(byte[] data, int errorCode) {
        if (errorCode != 0) {
            Logger.warn("BleAgentImpl", connectionId + " syncStatistics: " + Arrays.toString(data) + " errorCode: " + errorCode);
            return;
        }
        StatisticsHelper.instance.label = bleAgent.device.serialNumber;
    }
}
