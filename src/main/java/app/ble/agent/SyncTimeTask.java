package app.ble.agent;

import app.ble.callback.ConnectionState;
import app.ota.push.Logger;
import app.log.LogBuilder;

/**
 * Reports CONNECTED to the agent when run.
 */
public class SyncTimeTask implements Runnable {

    public final BleAgent2.SyncOwner owner;

    public SyncTimeTask(BleAgent2.SyncOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any exception is logged with the owner's timeout value and is not rethrown.
        try {
            owner.outer.agent.handleBtState(ConnectionState.CONNECTED);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", LogBuilder.start("syncTime-").append(owner.outer.timeout).toString(), e);
        }
    }
}
