/*
 * Runnable that forwards a captured StatusRsp to the agent listener's handleStatusResult, the same
 * entry used for charging status, and logs any exception with the response.
 */
package app.ble.agent;

import app.ble.protocol.sync.StatusRsp;
import app.ota.push.Logger;

public class WifiModeSwitchTask implements Runnable {
  public final BtStatusListener owner;
  public final StatusRsp wifiModeRsp;

  public WifiModeSwitchTask(BtStatusListener listener, StatusRsp rsp) {
    owner = listener;
    wifiModeRsp = rsp;
  }

  @Override public void run() {
    try {
      owner.agent.listener.handleStatusResult(wifiModeRsp);
    } catch (Exception e) {
      Logger.error(TAG, "deviceSwitchWifiMode-" + wifiModeRsp, e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
