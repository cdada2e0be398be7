/*
 * Reports a write as succeeded to the toggle callback only when its status equals GATT_SUCCESS;
 * without a callback the result is dropped.
 */
package app.ble.agent;

import android.bluetooth.BluetoothGatt;

import app.ble.callback.ToggleCallback;

public class ResultAdapter implements RawWriteCallback {
  public final ToggleCallback listener;

  public ResultAdapter(ToggleCallback callback) {
    listener = callback;
  }

  @Override public void onResult(byte[] rawBytes, int value) {
    if (listener != null) {
      listener.onResult(value == BluetoothGatt.GATT_SUCCESS);
    }
  }
}
