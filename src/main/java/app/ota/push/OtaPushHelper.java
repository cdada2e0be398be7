/*
 * Shared, lazily created state for one OTA file push. OtaPushTask reads the open file, offsets and
 * executor from it while it streams the file. cancel and sendFinish stop that executor, and the
 * task's loop watches for the stop. sendFinish then hands the result code to a SendFinishRunnable,
 * which reports the device's answer through the listener.
 */
package app.ota.push;

import android.annotation.SuppressLint;

import app.device.status.OtaPushError;
import app.ble.callback.BleEventListener;
import app.ble.agent.BluetoothLeOperation;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state of an OTA file push and reports its outcome to the listener.
 */
public class OtaPushHelper {
    static final String tag = "OtaPushHelper";

    /**
     * Opened elsewhere and read by OtaPushTask. Whichever side ends the push closes it and sets it
     * to null.
     */
    public RandomAccessFile file;
    public BleEventListener listener;
    public String filePath;
    public String fileName;
    public String fileVersion;
    /**
     * Sent with the finish command, and compared with the uid of the device's response before the
     * result is reported.
     */
    public long requestId;
    public boolean isSending = false;
    /**
     * Set by cancel. It makes completion report abortCode and suppresses the listener callbacks in
     * the finish path.
     */
    public boolean isInterrupt = false;
    public int successCode = 0;
    public int abortCode = 1;
    public int unknownErrorCode = 255;
    public long fileSize;
    /**
     * A value of -1 means unset. endOffset 0 means send up to end of file.
     */
    public long startOffset = -1;
    public long endOffset = -1;
    /**
     * A range to switch to mid-transfer. The task applies it only when both values are at least 0,
     * and then resets both to -1.
     */
    public long pendingStartOffset = -1;
    public long pendingEndOffset = -1;

    /**
     * OtaPushTask stops once this is null or shut down.
     */
    public ExecutorService executor;

    public static volatile OtaPushHelper instance = null;

    public static OtaPushHelper getInstance () {
        if (null == instance) {
            synchronized (OtaPushHelper.class) {
                if (null == instance) {
                    instance = new OtaPushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * If a push executor is still running, it is only shut down, and the running task closes the
     * file when it sees the shutdown. Otherwise the file is closed here.
     */
    public void cancel() {
        isInterrupt = true;
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        else {
            isSending = false;
            if (null != file) {
                try {
                    file.close();
                } catch (IOException e) {
                    // ignored
                }

                file = null;
            }
        }
        executor = null;
    }

    /**
     * Maps device status codes 2 to 8 to specific errors. Any other code, including 0 and 1,
     * becomes the generic upgrade failure.
     */
    public static void notifyDeviceFotaError(OtaPushHelper helper, int resultCode) {
        OtaPushError error;
        switch (resultCode) {
            case 2:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_VERSION_NOT_MATCH;
                break;
            case 3:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_FLASH_WRITE_FAIL;
                break;
            case 4:
                error = OtaPushError.OTA_PUSH_ERROR_OTA_FILE_SIZE_TOO_LARGE;
                break;
            case 5:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_WRITE_MORE_COUNT;
                break;
            case 6:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_U_DISK_MODE;
                break;
            case 7:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_RECORDING;
                break;
            case 8:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_SPACE_LOW;
                break;
            default:
                error = OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL;
                break;
        }
        if (null != helper.listener) {
            helper.listener.onValue(error);
        }
    }

    @SuppressLint("HandlerLeak")
    public final void sendFinish(int value) {
        isSending = false;
        Logger.info(tag, "sendFinish:" + value);
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
        BluetoothLeOperation bluetoothLeOperation = BluetoothLeOperation.instance;
        if (null == bluetoothLeOperation) {
            return;
        }
        bluetoothLeOperation.removeResponse(50);
        bluetoothLeOperation.removeResponse(52);
        ExecutorService finishExecutorService = new ThreadPoolExecutor(1, 1,
            0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1),
            new ThreadFactoryBuilder().setNameFormat("sdk-sendFinish-pool-%d").build(),
            new ThreadPoolExecutor.AbortPolicy());
        finishExecutorService.execute(new SendFinishRunnable(this, (ThreadPoolExecutor) finishExecutorService, value));
    }

    public static void notifyFinish(OtaPushHelper helper) {
        // Reports 1 (abortCode) after cancel, otherwise 0 (successCode).
        helper.sendFinish(helper.isInterrupt ? helper.abortCode : helper.successCode);
    }
}
