/*
 * Receives the device's reply to the finish command sent by SendFinishRunnable. It stops that
 * runnable's loop and reports the device status to the OTA listener.
 */
package app.ota.push;

import app.ble.protocol.sync.AppFotaPackFinishRsp;
import app.ble.agent.ByteResponseListener;

/**
 * Handles the device's response to the finish command.
 */
public class SendFinishResultCallback implements ByteResponseListener {
    private final SendFinishRunnable runnable;

    SendFinishResultCallback(SendFinishRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onBytes(byte[] bytes) {
        if (!runnable.executor.isShutdown()) {
            runnable.executor.shutdown();
            Logger.info(OtaPushHelper.tag, "sendFinish executorService purge isResult");
            runnable.isResult = true;
            AppFotaPackFinishRsp rsp = null;
            try {
                rsp = new AppFotaPackFinishRsp(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != rsp && rsp.uid == runnable.helper.requestId && !runnable.helper.isInterrupt) {
                if (null != runnable.helper.listener) {
                    if (rsp.status == 0) {
                        runnable.helper.listener.onReady();
                    } else {
                        OtaPushHelper.notifyDeviceFotaError(runnable.helper, rsp.status);
                    }
                }
            }
        }
    }

}
