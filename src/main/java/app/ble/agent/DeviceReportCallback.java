/*
 * Parses a RecordStartRsp and reports it, or null if parsing throws, to the data listener if one
 * is set. When a Stage is given and the status is zero, it starts an upload through the agent at
 * the response's session id and start, passing the stage as the last argument.
 */
package app.ble.agent;

import app.audio.stream.Stage;
import app.ble.callback.DataCallback;
import app.ble.callback.ToggleCallback;
import app.ble.protocol.sync.RecordStartRsp;

public class DeviceReportCallback implements ByteResponseListener {
  public final BleAgent2 agent;
  public final DataCallback listener;
  public final Stage gateway;
  public final ToggleCallback callback;

  public DeviceReportCallback(BleAgent2 agent, DataCallback listener, Stage gateway,
                              ToggleCallback callback) {
    this.agent = agent;
    this.listener = listener;
    this.gateway = gateway;
    this.callback = callback;
  }

  @Override public void onBytes(byte[] value) {
    // process response
    RecordStartRsp rsp = null;
    try {
      rsp = new RecordStartRsp(value);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // invoke callback
    if (listener != null) listener.onData(rsp);
    // start upload
    if (gateway != null && rsp != null && rsp.status == 0L) {
      // The wrapper drops the upload result when no toggle callback was given.
      agent.startUpload(rsp.sessionId, rsp.start, 0L, new ToggleCallback() {
        @Override public void onResult(boolean flag) {
          if (callback != null) callback.onResult(flag);
        }
      }, null, null, gateway);
    }
  }
}
