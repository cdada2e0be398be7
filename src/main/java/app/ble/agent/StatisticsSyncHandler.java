/*
 * Parses a time-sync reply and passes it, or null if parsing throws, to the callback. If the reply
 * reports statistics, it then starts the statistics sync from 0 through
 * BleAgent2.startStatisticsSync. The callback always runs before that sync starts, and a null
 * reply skips the sync with no log.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.TimeSyncRsp;
import app.ota.push.Logger;

public class StatisticsSyncHandler implements ByteResponseListener {
    public final BleAgent2 agent;
    public final DataCallback callback;

    public StatisticsSyncHandler(BleAgent2 agent, DataCallback callback) {
        this.agent = agent;
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        TimeSyncRsp rsp;
        try {
            rsp = new TimeSyncRsp(data);
        } catch (Exception e) {
            e.printStackTrace();
            rsp=null;
        }
        if (callback != null) {
            callback.onData(rsp);
        }
        if (rsp != null) {
            if (rsp.hasStatistics) {
                Logger.info("BleAgentImpl", "start sync Statistics data");
                BleAgent2.startStatisticsSync(agent, 0);
            } else {
                Logger.info("BleAgentImpl", "not Statistics data");
            }
        }
    }
}
