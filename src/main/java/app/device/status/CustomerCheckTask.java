/*
 * Runnable that asks the CustomerChecker singleton to check the agent's context and appKey, and
 * logs an error naming the key when that check returns false.
 */
package app.device.status;

import app.ota.push.CustomerChecker;
import app.ota.push.Logger;

public class CustomerCheckTask implements Runnable {
    public final TntAgent agent;

    public CustomerCheckTask(TntAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        if (!CustomerChecker.getInstance().checkCustomer(agent.context, agent.appKey)) {
            Logger.error("TntAgent", "!!!checkCustomer fail :" + agent.appKey);
        }
    }
}
