/*
 * Turns a raw write status into a boolean for the toggle callback, true exactly when it is
 * GATT_SUCCESS; the raw bytes are not used.
 */
package app.ble.agent;

import android.bluetooth.BluetoothGatt;

import app.ble.callback.ToggleCallback;

public class ReplyResultAdapter implements RawWriteCallback {
  public final ToggleCallback listener;

  public ReplyResultAdapter(ToggleCallback callback) {
    listener = callback;
  }

  @Override public void onResult(byte[] rawBytes, int value) {
    if (listener != null) {
      listener.onResult(value == BluetoothGatt.GATT_SUCCESS);
    }
  }
}
