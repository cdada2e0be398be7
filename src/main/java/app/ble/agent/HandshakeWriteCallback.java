/*
 * Handles the result of the second handshake write; a nonzero code logs and fails the connection.
 * Because that branch has no return, setSsn then runs with the agent's current ssn on every
 * result, success or failure alike.
 */
package app.ble.agent;

import app.device.status.BleConnectError;
import app.ota.push.Logger;
import app.log.LogBuilder;

public class HandshakeWriteCallback implements RawWriteCallback {
    public final BleAgent2 agent;

    public HandshakeWriteCallback(BleAgent2 agent) {
        this.agent = agent;
    }

    @Override
    public void onResult(byte[] data, int code) {
        if (code != 0) {
            Logger.warn("BleAgentImpl", LogBuilder.concat("HandShakeReq:error-", code));
            agent.handleConnectFailure(
                    BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        }
        BleAgent2.setSsn(agent, agent.ssn);

    }
}
