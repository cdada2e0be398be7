/*
 * Handles a parsed battery-status reply. A non-null reply copies level and charging into the
 * agent, clears its timeout and reports the status. A null reply resends the battery read,
 * counting attempts in the agent's shared retryCount.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.BattStatusRsp;
import app.ble.protocol.sync.Response;
import app.device.status.BleConnectError;
import app.ota.push.Logger;

public class BatteryLevelCallback implements DataCallback {
    public final BleAgent2 agent;

    public BatteryLevelCallback(BleAgent2 agent) {
        this.agent = agent;
    }

    @Override
    public void onData(Response data) {
        BattStatusRsp batteryStatus = (BattStatusRsp) data;
        if(batteryStatus!=null){
            agent.batteryLevel = batteryStatus.level;
            agent.charging = batteryStatus.charging;
            agent.timeout = 0;
            agent.onBatteryStatus();
        }else{
            // Pre-increment from 0 gives three resends, after nulls one to three. The fourth null
            // raises the count to 4 and ends the connection instead.
            if (++agent.retryCount > 3) {
                Logger.warn("BleAgentImpl", "setBatteryLevelNotify:fail");
                agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                return;
            }
            BleAgent2.sendBatteryRead(agent);
        }
    }
}
