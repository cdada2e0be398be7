/*
 * Receives the write outcome of one finish command and ends SendFinishRunnable's wait for it.
 */
package app.ota.push;

import app.device.status.OtaPushError;
import app.ble.agent.RawWriteCallback;

/**
 * Handles the write result of the finish command.
 */
public class SendFinishWriteCallback implements RawWriteCallback {

    private final SendFinishRunnable runnable;

    SendFinishWriteCallback(SendFinishRunnable runnable) {
        this.runnable = runnable;

    }

    @Override
    public void onResult(byte[] data, int result) {
        runnable.waiting = false;

        if (result != 0 && !runnable.helper.isInterrupt && null != runnable.helper.listener) {
            runnable.helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
        }
    }


}
