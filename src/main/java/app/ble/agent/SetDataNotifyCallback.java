/*
 * Continues the handshake once the data-notification enable write succeeds. A nonzero code is
 * logged and fails the connection with the handshake-send error, and continueHandshake is then
 * never called.
 */
package app.ble.agent;

import app.device.status.BleConnectError;
import app.ota.push.Logger;
import app.log.LogBuilder;

public class SetDataNotifyCallback implements RawWriteCallback {
    public final BleAgent2 agent;

    public SetDataNotifyCallback(BleAgent2 agent) {
        this.agent = agent;
    }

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
}
