/*
 * Parses a response as GetLedStatus2Rsp and delivers it to the data callback; if parsing throws,
 * the trace is printed and the callback receives null instead.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.GetLedStatus2Rsp;

public class DeviceInfoCallbackAdapter implements ByteResponseListener {
  public final DataCallback listener;

  public DeviceInfoCallbackAdapter(DataCallback callback) {
    listener = callback;
  }

  @Override public void onBytes(byte[] value) {
    // process response
    GetLedStatus2Rsp gls2 = null;
    try {
      gls2 = new GetLedStatus2Rsp(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // invoke callback
    if (listener != null) listener.onData(gls2);
  }
}
