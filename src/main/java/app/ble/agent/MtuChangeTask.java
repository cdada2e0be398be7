/*
 * Runnable that forwards the new MTU and whether the GATT status was success to the listener's
 * setNotifyEnabled; exceptions are logged with the MTU, e.g. "mtuChange-185", and not rethrown.
 */
package app.ble.agent;

import android.bluetooth.BluetoothGatt;

import app.ota.push.Logger;

public class MtuChangeTask implements Runnable {
  public final BtStatusListener owner;
  public final int mtu;
  public final int status;

  public MtuChangeTask(BtStatusListener listener, int mtuSize, int gattStatus) {
    owner = listener;
    mtu = mtuSize;
    status = gattStatus;
  }

  @Override public void run() {
    try {
      owner.agent.listener.setNotifyEnabled(mtu, (status == BluetoothGatt.GATT_SUCCESS));
    } catch (Exception e) {
      Logger.error(TAG, "mtuChange-" + mtu, e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
