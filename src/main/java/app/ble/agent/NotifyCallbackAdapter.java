/*
 * Parses a response as PrivacySetRsp and passes it to the data callback, or passes null when
 * parsing throws; without a callback nothing is delivered.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.PrivacySetRsp;

public class NotifyCallbackAdapter implements ByteResponseListener {
  public final DataCallback listener;

  public NotifyCallbackAdapter(DataCallback callback) {
    listener = callback;
  }

  @Override public void onBytes(byte[] value) {
    PrivacySetRsp psr = null;
    try {
      psr = new PrivacySetRsp(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (listener != null) listener.onData(psr);
  }
}
