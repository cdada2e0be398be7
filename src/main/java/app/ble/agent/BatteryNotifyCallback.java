/*
 * Runs three steps in a chain after a notification-enable write. It queues a read of the
 * battery-level characteristic, stores the first byte of that reply as the agent's battery level,
 * then enables notifications and, when that succeeds, continues the handshake. A nonzero code at
 * any step, a refused queue insert or a false return from enableNotifications fails the connection
 * with the handshake-send error. Each step therefore starts only after the one before it has
 * succeeded.
 */
package app.ble.agent;

import app.device.status.BleConnectError;
import app.ble.model.PendingRequest;
import app.ota.push.Logger;
import app.log.LogBuilder;

public class BatteryNotifyCallback implements RawWriteCallback {
    public final BleAgent2 agent;

    public BatteryNotifyCallback(BleAgent2 agent) {
        this.agent = agent;
    }

    @Override
    public void onResult(byte[] data, int code) {
        // A nonzero code means the preceding write failed, so the read below is never queued.
        if (code != 0) {
            Logger.warn("BleAgentImpl", LogBuilder.concat("setBatteryLevelNotify:error-", code));
            agent.handleConnectFailure(
                    BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            return;
        }
        RawWriteCallback readCallback = new RawWriteCallback() {
            @Override
            public void onResult(byte[] data, int code) {
                if (code != 0) {
                    Logger.warn("BleAgentImpl", LogBuilder.concat("readBatteryLevel:error-", code));
                    agent.handleConnectFailure(
                            BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    return;
                }
                // An empty or null read keeps the previous batteryLevel, and the chain still goes
                // on to enable notifications.
                if (data != null && data.length > 0) {
                    agent.batteryLevel = data[0];
                }
                // A false return means the enable request was not accepted, so the inner callback
                // will never run and the connection is failed here.
                if (!agent.operation.enableNotifications(
                        new RawWriteCallback() {
                            @Override
                            public void onResult(byte[] data, int code) {
                                if (code != 0) {
                                    Logger.warn("BleAgentImpl", LogBuilder.concat("setDataNotify:error-", code));
                                    agent.handleConnectFailure(
                                            BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                                    return;
                                }
                                BleAgent2.continueHandshake(agent);
                            }
                        })) {
                    Logger.warn("BleAgentImpl", "setDataNotify:fail");
                    agent.handleConnectFailure(
                            BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                }
            }
        };
        // The read is built as a PendingRequest and added straight to the write queue. It has no
        // payload, and its result goes to readCallback.
        int[] cmdIds = {-1};
        PendingRequest request = new PendingRequest(PendingRequest.RequestType.CharacteristicRead, cmdIds,
                BleUuids.batteryServiceUuid, BleUuids.batteryLevelCharUuid, null, readCallback, null);
        // Stamps the request with the current time before it enters the queue.
        request.timestamp = System.currentTimeMillis();
        // If add returns false the request was not queued, so readCallback will not run and the
        // failure must be raised here.
        if (!agent.operation.writeQueue.add(request)) {
            Logger.warn("BleAgentImpl", "readBatteryLevel:fail");
            agent.handleConnectFailure(
                    BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        }
    }
}
