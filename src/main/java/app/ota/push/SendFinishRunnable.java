/*
 * Sends the finish command carrying the request id and the result code, repeating it until
 * SendFinishResultCallback reports a reply. SendFinishWriteCallback clears waiting when a write
 * completes, which ends the short wait after each send. The loop stops after five attempts, on a
 * reply, when the executor is shut down, or when the link is down.
 */
package app.ota.push;

import app.device.status.OtaPushError;
import app.ble.command.SetTimestampCommand;
import app.ble.agent.BluetoothLeOperation;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Sends the finish command to the device, up to five times, until a response arrives.
 */
public class SendFinishRunnable implements Runnable {

    /**
     * Shut down by the result callback, which also stops the loop.
     */
    final ThreadPoolExecutor executor ;

    final OtaPushHelper helper;

    final int value;

    /**
     * Set by the result callback once a reply has arrived.
     */
    boolean isResult;

    int count;

    /**
     * Cleared by the write callback or by a failed enqueue, ending the wait after a send.
     */
    boolean waiting;

    SendFinishRunnable(OtaPushHelper helper, ThreadPoolExecutor executor, int value) {
        this.helper = helper;
        this.executor = executor;
        this.value = value;
        this.isResult = false;
        this.count = 0;
        this.waiting = false;
    }

    @Override
    public void run() {
        // It stops on a response, after five attempts, or when the result callback shuts the
        // executor down.
        while (!isResult && count < 5 && !executor.isShutdown()) {
            Logger.info(OtaPushHelper.tag, "sendFinish count:" + count);
            BluetoothLeOperation bluetoothLeOperation = BluetoothLeOperation.instance;
            // With no link the runnable returns without notifying the listener.
            if (null == bluetoothLeOperation || !bluetoothLeOperation.isConnected()) {
                // 发送错误
                Logger.info(OtaPushHelper.tag, "bluetoothLeOperation is disconnect");
                return;
            }
            waiting = true;
            byte[] data = new SetTimestampCommand(helper.requestId, value).encode();

            // 发送数据
            boolean writing = bluetoothLeOperation.enqueueWrite(new int[]{51}, data, new SendFinishWriteCallback(this), new SendFinishResultCallback(this));
            // A rejected enqueue is reported unless the push was cancelled. Clearing waiting makes
            // the wait loop below end after its first pause.
            if (!writing) {
                waiting = false;
                if (null != helper.listener && !helper.isInterrupt) {
                    helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
                }
            }
            // Waits up to 10 × 20 ms, about 200 ms, for the write result. A completed write does
            // not end the attempts; only a reply, the executor or the count does.
            for (int re = 0; re < 10 ; re++) {
                Object objWait = new Object();
                synchronized (objWait) {
                    objWait.notify();
                    try {
                        objWait.wait(20);
                    } catch (InterruptedException e) {
                        Logger.error(OtaPushHelper.tag, e, "sendFinish : count:" + count);
                    }
                    objWait.notify();
                }
                if (!waiting) {
                    break;
                }
            }
            count ++;
        }
        Logger.info(OtaPushHelper.tag, "sendFinish executorService purge if (!isInterrupt || isResult || count >= 3)");
    }

}
