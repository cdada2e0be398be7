package app.ble.agent;

import app.ota.push.Logger;

public class ChargingStatusTask implements Runnable {
  public final BleAgent2.BtStatusListener owner;

  public ChargingStatusTask(BleAgent2.BtStatusListener listener) {
    owner = listener;
  }

  /**
   * chargingRsp is read when the task runs, not when it is created. Exceptions are logged.
   */
  @Override public void run() {
    try {
      owner.outer.bleAgent.handleStatusResult(owner.outer.chargingRsp);
    } catch (Exception e) {
      Logger.error(TAG, "chargingStatusChange", e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
