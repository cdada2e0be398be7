/*
 * Handles the result of each raw BLE write during a firmware push: a nonzero code stops sending,
 * closes the session file and reports OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL, while code 0 is
 * ignored.
 */
package app.ota.push;

import app.ble.agent.RawWriteCallback;
import app.device.status.OtaPushError;

import java.io.IOException;

public class OtaWriteCallback implements RawWriteCallback {
    public final OtaPushHelper session;

    public OtaWriteCallback(OtaPushHelper session) {
        this.session = session;
    }

    @Override
    public void onResult(byte[] cmd, int code) {
        // cmd is not inspected, so any failed write ends the whole transfer.
        if (code != 0) {
            session.isSending = false;
            if (session.file != null) {
                try {
                    session.file.close();
                } catch (IOException ignored) {
                }
                session.file = null;
            }
            if (session.listener != null) {
                session.listener.onValue(
                        OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
            }
        }
    }
}
