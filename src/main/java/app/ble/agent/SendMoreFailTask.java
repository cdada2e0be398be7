/*
 * Runnable that asks the agent listener to disconnect; an exception from that call is logged under
 * "sendMoreFailDisconnect-" and swallowed.
 */
package app.ble.agent;

import app.ota.push.Logger;

public class SendMoreFailTask implements Runnable {
  public final BtStatusListener owner;

  public SendMoreFailTask(BtStatusListener listener) {
    owner = listener;
  }

  @Override public void run() {
    try {
      owner.agent.listener.disconnect();
    } catch (Exception e) {
      Logger.error(TAG, "sendMoreFailDisconnect-", e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
