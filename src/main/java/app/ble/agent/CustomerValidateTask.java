/*
 * Runnable that checks the app key via CustomerChecker and reports a connect failure on mismatch,
 * then, if the checker permits, arms handler message 1 after timeout and sends to the connected
 * device.
 */
package app.ble.agent;

import app.device.status.BleConnectError;
import app.ota.push.CustomerChecker;
import app.ota.push.Logger;

public class CustomerValidateTask implements Runnable {
  public final BleAgent2 agent;
  public final long timeout;

  public CustomerValidateTask(BleAgent2 bleAgent, long delay) {
    agent = bleAgent;
    timeout = delay;
  }

  @Override public void run() {
    // customer validate
    Logger.info(TAG, "start validCustomer");
    boolean customerValid = CustomerChecker.getInstance().checkCustomer(agent.context,
        agent.appKey);
    if (customerValid) {
      Logger.info(TAG, "validCustomer result: Pass");
    } else {
      Logger.warn(TAG, "validCustomer result: Fail");
      agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH);
    }
    CustomerChecker checker = CustomerChecker.getInstance();
    // Tested apart from customerValid, so a failed check still proceeds to the send when
    // cacheAllowed is set.
    if (checker.verified || checker.cacheAllowed) {
      agent.handler.sendEmptyMessageDelayed(1, timeout);
      try {
        agent.commandSender.send(agent.connection.device);
      } catch (Exception e) {
        Logger.error(TAG, e);
      }
    }
    // Reached after a failed check and after a caught send exception alike.
    agent.validating = false;

  }

  private static final String TAG = "BleAgentImpl";
}
