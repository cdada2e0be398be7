/*
 * Retries the battery read when a toggle result reports failure. It shares agent.retryCount with
 * BatteryLevelCallback, so both count against the same limit of three resends; a success result
 * does nothing.
 */
package app.ble.agent;

import app.ble.callback.ToggleCallback;
import app.device.status.BleConnectError;
import app.ota.push.Logger;

public class BatteryRetryCallback implements ToggleCallback {
    public final BleAgent2 agent;

    public BatteryRetryCallback(BleAgent2 agent) {
        this.agent = agent;
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            if (++agent.retryCount > 3) {
                Logger.warn("BleAgentImpl", "setBatteryLevelNotify:fail");
                agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                return;
            }
            BleAgent2.sendBatteryRead(agent);
        }
    }
}
