/*
 * Runnable that passes one parsed OTA notification, command 50, to the agent's listener off the
 * Bluetooth callback thread, logging instead of throwing if the call fails.
 */
package app.ble.agent;

import app.ble.protocol.sync.AppFotaPushRsp;
import app.ota.push.Logger;

public class DeviceFotaResultTask implements Runnable {
    public final BtStatusListener listener;
    public final AppFotaPushRsp result;

    public DeviceFotaResultTask(BtStatusListener listener, AppFotaPushRsp result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            listener.agent.listener.handleFotaResult(result);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", "deviceFotaResult-" + result, e);
        }
    }
}
