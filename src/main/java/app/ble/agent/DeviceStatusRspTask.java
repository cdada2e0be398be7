/*
 * Runnable that passes a captured GetStateRsp to the agent listener's handleSettingsResult,
 * logging any exception together with the response's string form.
 */
package app.ble.agent;

import app.ble.protocol.sync.GetStateRsp;
import app.ota.push.Logger;

public class DeviceStatusRspTask implements Runnable {
  public final BtStatusListener owner;
  public final GetStateRsp statusRsp;

  public DeviceStatusRspTask(BtStatusListener listener, GetStateRsp rsp) {
    owner = listener;
    statusRsp = rsp;
  }

  @Override public void run() {
    try {
      owner.agent.listener.handleSettingsResult(statusRsp);
    } catch (Exception e) {
      Logger.error(TAG, "deviceStatusRsp-" + statusRsp, e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
