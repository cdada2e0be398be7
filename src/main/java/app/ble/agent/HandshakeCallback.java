/*
 * Handles the write result of the handshake request: a non-success status is logged and reported
 * as a handshake-send failure. Independently, while the connection has made fewer than three
 * attempts, the pending command is sent next.
 */
package app.ble.agent;

import android.bluetooth.BluetoothGatt;

import app.device.status.BleConnectError;
import app.ota.push.Logger;

public class HandshakeCallback implements RawWriteCallback {
  public final BleAgent2 agent;

  public HandshakeCallback(BleAgent2 bleAgent) {
    agent = bleAgent;
  }

  @Override public void onResult(byte[] rawBytes, int value) {
    if (value != BluetoothGatt.GATT_SUCCESS) {
      Logger.warn(TAG, "HandShakeReq:error-" + value);
      agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
    }
    // send cmd
    if (agent.connection.attempts < 3) {
      BleAgent2.sendRequest(agent, agent.pendingCmd);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
