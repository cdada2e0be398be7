package app.ble.agent;

import app.ota.push.Logger;

public class BatteryLevelTask implements Runnable {
  public final BleAgent2.BtStatusListener owner;

  public BatteryLevelTask(BleAgent2.BtStatusListener listener) {
    owner = listener;
  }

  /**
   * Passes the outer listener's battery callback to the agent. Exceptions are logged, not thrown.
   */
  @Override public void run() {
    try {
      owner.outer.bleAgent.handleBatteryResult(owner.outer.batteryCallback);
    } catch (Exception e) {
      Logger.error(TAG, "batteryLevelUpdate", e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
