/*
 * Runnable that tells the agent's listener the BLE connection failed, always with
 * CONNECT_BLE_FAILED_BLE_CONNECT_FAIL; BtStatusListener runs it after an unexpected disconnect.
 */
package app.ble.agent;

import app.device.status.BleConnectError;
import app.ota.push.Logger;

public class ConnectFailTask implements Runnable {
    public final BtStatusListener BtStatusListener;

    public ConnectFailTask(BtStatusListener BtStatusListener) {
        this.BtStatusListener = BtStatusListener;
    }

    @Override
    public void run() {
        // Listener exceptions are logged with the error code rather than thrown.
        try {
            // 连接失败事件
            BtStatusListener.agent.listener.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_BLE_CONNECT_FAIL);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", "bleConnectFail-" + BleConnectError.CONNECT_BLE_FAILED_BLE_CONNECT_FAIL, e);
        }
    }
}
