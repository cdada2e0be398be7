/*
 * Decodes the bytes as a ClearRecordFileRsp and hands it to the data callback if one is set; a
 * parse exception is printed and null is delivered instead.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.protocol.sync.ClearRecordFileRsp;

public class QueryResultCallback implements ByteResponseListener {
  public final DataCallback listener;

  public QueryResultCallback(DataCallback callback) {
    listener = callback;
  }

  @Override public void onBytes(byte[] value) {
    // process response
    ClearRecordFileRsp crfr = null;
    try {
      crfr = new ClearRecordFileRsp(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // invoke callback
    if (listener != null) listener.onData(crfr);
  }
}
