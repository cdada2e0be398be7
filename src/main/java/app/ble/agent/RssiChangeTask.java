/*
 * Runnable that delivers a captured RSSI reading to the agent listener's setRssi, logging failures
 * with the value, such as "rssiChange--60", instead of throwing.
 */
package app.ble.agent;

import app.ota.push.Logger;

public class RssiChangeTask implements Runnable {
  public final BtStatusListener owner;
  public final int rssi;

  public RssiChangeTask(BtStatusListener listener, int rssiValue) {
    owner = listener;
    rssi = rssiValue;
  }

  @Override public void run() {
    try {
      owner.agent.listener.setRssi(rssi);
    } catch (Exception e) {
      Logger.error(TAG, "rssiChange-" + rssi, e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
