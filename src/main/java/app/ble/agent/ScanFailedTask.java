/*
 * Runnable that converts an Android scan failure code into the app's ScanError and hands it to the
 * agent listener's handleCommand, logging any exception with the raw code.
 */
package app.ble.agent;

import android.bluetooth.le.ScanCallback;

import app.device.status.ScanError;
import app.ota.push.Logger;

public class ScanFailedTask implements Runnable {
  public final BtStatusListener owner;
  public final int errorCode;

  public ScanFailedTask(BtStatusListener listener, int code) {
    owner = listener;
    errorCode = code;
  }

  @Override public void run() {
    try {
      owner.agent.listener.handleCommand(map(errorCode));
    } catch (Exception e) {
      Logger.error(TAG, "scanFailed-" + errorCode, e);
    }
  }

  /**
   * Maps the four ScanCallback failure constants one to one; any other code, such as a newer
   * platform constant or an unknown number, falls back to SCAN_FAILED_INTERNAL_ERROR.
   */
  private ScanError map(int errCode) {
    switch (errCode) {
      case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
        return ScanError.SCAN_FAILED_ALREADY_STARTED;
      case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
        return ScanError.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED;
      case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
        return ScanError.SCAN_FAILED_INTERNAL_ERROR;
      case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
        return ScanError.SCAN_FAILED_FEATURE_UNSUPPORTED;
      default:
        return ScanError.SCAN_FAILED_INTERNAL_ERROR;
    }
  }

  private static final String TAG = "BleAgentImpl";
}
