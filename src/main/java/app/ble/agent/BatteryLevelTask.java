/*
 * Runnable that passes the agent's stored batteryCallback to the agent listener's
 * handleBatteryResult, logging any exception thrown there instead of propagating it.
 */
package app.ble.agent;

import app.ota.push.Logger;

public class BatteryLevelTask implements Runnable {
  public final BtStatusListener owner;

  public BatteryLevelTask(BtStatusListener listener) {
    owner = listener;
  }

  @Override public void run() {
    try {
      owner.agent.listener.handleBatteryResult(owner.agent.batteryCallback);
    } catch (Exception e) {
      Logger.error(TAG, "batteryLevelUpdate", e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
