/*
 * Runnable that passes one scanned BleDevice to the agent listener's setDevice; an exception is
 * caught and logged with the device's string form, so it does not propagate to whatever runs the
 * task.
 */
package app.ble.agent;

import com.torsatec.penblesdk.entity.BleDevice;

import app.ota.push.Logger;

public class ScanDeviceTask implements Runnable {
  public final BtStatusListener owner;
  public final BleDevice device;

  public ScanDeviceTask(BtStatusListener listener, BleDevice bleDevice) {
    owner = listener;
    device = bleDevice;
  }

  @Override public void run() {
    try {
      owner.agent.listener.setDevice(device);
    } catch (Exception e) {
      Logger.error(TAG, "scanBtDevice-" + device, e);
    }
  }

  private static final String TAG = "BleAgentImpl";
}
