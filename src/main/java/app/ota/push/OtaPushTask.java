/*
 * Streams the OTA file to the device over GATT writes, 80 bytes per packet, on the executor held
 * by OtaPushHelper. Each packet carries a type byte, the file position, the length and the data. A
 * failed write is retried with growing delays. After slow writes the task also pauses between
 * packets. It ends at end of file or at endOffset, on disconnect, on cancel or on repeated
 * failure. Each ending goes through sendFinish, and the file and executor are released at the end.
 * A pending range set on the helper redirects the stream mid-transfer.
 */
package app.ota.push;

import android.bluetooth.BluetoothGattCharacteristic;

import app.device.status.OtaPushError;
import app.ble.callback.BleEventListener;
import app.ble.agent.BleUuids;
import app.ble.agent.BluetoothLeOperation;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the OTA file to the device in packets of up to 80 bytes.
 */
public class OtaPushTask implements Runnable {

    public final OtaPushHelper helper;

    public OtaPushTask(OtaPushHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Rejects impossible ranges before reading. For example, fileSize 1000 with startOffset
        // 1000 fails. endOffset 0 means send the whole file, so it is the only end allowed below
        // startOffset.
        if (helper.startOffset >= helper.fileSize || helper.endOffset < 0
            || ((helper.endOffset < helper.startOffset) && helper.endOffset != 0)) {
            Logger.warn(OtaPushHelper.tag, "start >= fileSize || end < 0 || (end < start && end != 0)");
            helper.sendFinish(helper.unknownErrorCode);
            if (null != helper.file) {
                try {
                    helper.file.close();
                } catch (Exception e) {
                    // ignored
                }

                helper.file = null;
            }
            if (null != helper.listener) {
                helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL);
            }
            return;
        }
        byte[] type;
        int reTryMore20Count = 0;
        // Without an open file there is nothing to send, so the task returns without reporting.
        RandomAccessFile riff = helper.file;
        if (null == riff) {
            return;
        }
        // A freshly opened file already starts at position 0, so the seek is needed only for a
        // nonzero start.
        if (helper.startOffset != 0) {

            try {
                riff.seek(helper.startOffset);
            } catch (Exception e) {
                Logger.error(OtaPushHelper.tag, e);
                helper.sendFinish(helper.abortCode);
                if (null != helper.file) {
                    try {
                        helper.file.close();
                    } catch (IOException e1) {
                        // ignored
                    }
                    helper.file = null;
                }
                if (null != helper.listener) {
                    helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                }
                return;
            }
        }
        long filePointer = 0;
        int readSize = 0;
        byte[] bytes = new byte[80];

        BluetoothLeOperation bluetoothLeOperation = BluetoothLeOperation.instance;
        if (null == bluetoothLeOperation) {
            return;
        }
        while (true) {
            // A stop through cancel, sendFinish or a lost link is detected here. Only a cancel
            // (isInterrupt) reports completion and the user-interrupt error.
            if (helper.executor == null || helper.executor.isShutdown() || helper.file == null
                || !bluetoothLeOperation.isConnected()) {
                helper.isSending = false;
                if (helper.isInterrupt) {
                    OtaPushHelper.notifyFinish(helper);
                    if (null != helper.listener) {
                        helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
                    }
                }
                break;
            }

            try {
                // Applying the pending range here, before reading, makes the next packet start at
                // the new position.
                if (helper.pendingStartOffset >= 0 && helper.pendingEndOffset >= 0) {
                    helper.startOffset = helper.pendingStartOffset;
                    helper.endOffset = helper.pendingEndOffset;
                    helper.pendingStartOffset = -1;
                    helper.pendingEndOffset = -1;
                    helper.file.seek(helper.startOffset);
                }
                filePointer = helper.file.getFilePointer();
                // read returns -1 at end of file, which takes the completion branch below.
                readSize = helper.file.read(bytes);

            } catch (Exception e) {
                Logger.error(OtaPushHelper.tag, e);
                helper.cancel();
                helper.sendFinish(helper.abortCode);
                if (null != helper.listener) {
                    helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                }
                break;
            }

            if (readSize >= 0) {
                Logger.debug(OtaPushHelper.tag, "filePointer:" + filePointer);
                // Trims the last packet so it ends exactly at endOffset. For example, endOffset
                // 1000, filePointer 960 and readSize 80 give 40.
                if (helper.endOffset > 0 && readSize + filePointer > helper.endOffset) {
                    readSize = (int) (helper.endOffset - filePointer);
                }
                byte[] byten = new byte[readSize];
                System.arraycopy(bytes, 0, byten, 0, readSize);
                // Packet layout: type byte 3, the file position as encoded by longToBytes, the
                // length as one byte, then the data.
                type = HexUtils.concat(TntBleCommUtils.getInstance().intToSingleByte(3),
                    TntBleCommUtils.getInstance().longToBytes(filePointer),
                    TntBleCommUtils.getInstance().intToSingleByte(readSize), byten);

                BleEventListener mListener = helper.listener;
                if (null != mListener) {
                    double total;
                    // Progress is a percentage of endOffset, or of fileSize when endOffset is 0.
                    // For example, filePointer 400 of 1000 reports 40.
                    if (helper.endOffset != 0) {
                        total = helper.endOffset;
                    }
                    else {
                        total = helper.fileSize;
                    }
                    mListener.onProgress((filePointer / total) * 100);
                }

                boolean result;
                int reTry = 0;
                boolean more20 = false;

                while (true) {
                    result = false;
                    // 发送数据
                    BluetoothGattCharacteristic car =
                        bluetoothLeOperation.findCharacteristic(BleUuids.serviceUuid, BleUuids.notifyCharUuid);
                    if (car != null) {
                        car.setValue(type);
                        bluetoothLeOperation.logCharacteristic("CharacteristicWrite", car);
                        result = bluetoothLeOperation.gatt.writeCharacteristic(car);
                    }
                    // A pending range abandons this packet, because the next loop iteration seeks
                    // to the new start.
                    if (result || (helper.pendingStartOffset >= 0 && helper.pendingEndOffset >= 0)) {
                        break;
                    }
                    if (bluetoothLeOperation.isConnected()) {
                        reTry++;
                        // After more than 40 failed writes the push is aborted. sendFinish clears
                        // the executor, so the outer loop stops at its next check.
                        if (reTry > 40) {
                            // 发送错误
                            Logger.warn(OtaPushHelper.tag, "more reTry:" + reTry + ",reTryMore20Count:"
                                + reTryMore20Count + ",pointer:" + filePointer);
                            helper.sendFinish(helper.abortCode);
                            if (null != helper.listener) {
                                helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_FAIL);
                            }
                            break;
                        }
                        Logger.warn(OtaPushHelper.tag, "reTrying:" + reTry + ",reTryMore20Count:"
                            + reTryMore20Count + ",pointer:" + filePointer);
                        Object objWait = new Object();
                        synchronized (objWait) {
                            objWait.notify();
                            try {
                                // The delay grows with each retry and with earlier slow packets.
                                // For example, reTry 3 and reTryMore20Count 1 give 15 + 10 = 25
                                // ms. Nothing else notifies this local object, so the wait acts as
                                // a timed sleep.
                                long value = 5 * reTry + 10 * reTryMore20Count;
                                objWait.wait(value);
                            } catch (InterruptedException e) {
                                Logger.error(OtaPushHelper.tag, e, "reTrying:" + reTry + ",reTryMore20Count:"
                                    + reTryMore20Count + ",pointer:" + filePointer);
                            }
                            objWait.notify();
                        }
                    }
                    else {
                        // A lost link aborts with the disconnect error, and the cleared executor
                        // ends the outer loop.
                        helper.sendFinish(helper.abortCode);
                        if (null != helper.listener) {
                            helper.listener.onValue(OtaPushError.OTA_PUSH_ERROR_BT_DISCONNECT);
                        }
                        break;
                    }
                    if ((helper.pendingStartOffset >= 0 && helper.pendingEndOffset >= 0)
                        || helper.executor == null || helper.executor.isShutdown()
                        || helper.file == null) {
                        break;
                    }
                    // Counted at most once per packet. The count persists for the whole run and
                    // lengthens every later delay.
                    if (reTry >= 20 && !more20) {
                        more20 = true;
                        reTryMore20Count++;
                    }
                }
                // For example, endOffset 1000, filePointer 960 and readSize 40 reach 1000, so
                // completion is reported and the loop ends.
                if (helper.endOffset > 0 && readSize + filePointer >= helper.endOffset) {
                    if (null != helper.listener) {
                        helper.listener.onProgress(100);
                    }
                    OtaPushHelper.notifyFinish(helper);
                    break;
                }
                // Once any packet needed 20 or more retries, every later packet waits 10 ms times
                // that count before the next read.
                if (reTryMore20Count > 0) {
                    Object objWait = new Object();
                    synchronized (objWait) {
                        objWait.notify();
                        try {
                            long value = 10 * reTryMore20Count;
                            objWait.wait(value);
                        } catch (InterruptedException e) {
                            Logger.error(OtaPushHelper.tag, e, "reTrying:0,reTryMore20Count:" + reTryMore20Count
                                + ",pointer:" + filePointer);
                        }
                        objWait.notify();
                    }
                }
            }
            else {
                if (null != helper.listener) {
                    helper.listener.onProgress(100);
                }
                OtaPushHelper.notifyFinish(helper);
                break;
            }
        }

        // Runs on every exit from the loop, so the file is closed and the executor released
        // however the push ended.
        if (null != helper.file) {
            try {
                helper.file.close();
            } catch (IOException e) {
                // ignored
            }

            helper.file = null;
        }
        if (helper.executor != null && !helper.executor.isShutdown()) {
            helper.executor.shutdown();
        }
        helper.executor = null;
    }
}
