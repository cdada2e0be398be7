/*
 * Runnable that hands the agent's stored chargingRsp to the agent listener's handleStatusResult;
 * any exception from that chain is logged and swallowed.
 */
package app.ble.agent;

import app.ota.push.Logger;

public class ChargingStatusTask implements Runnable {
  public final BtStatusListener owner;

  public ChargingStatusTask(BtStatusListener listener) {
    owner = listener;
  }

  @Override public void run() {
    try {
      owner.agent.listener.handleStatusResult(owner.agent.chargingRsp);
    } catch (Exception e) {
      Logger.error(TAG, "chargingStatusChange", e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
