package app.ble.agent;

import app.ble.callback.ConnectionState;
import app.ota.push.Logger;
import app.log.LogBuilder;

/**
 * Reports CONNECTED to the agent when run.
 */
public class SyncTimeTask implements Runnable {

    public final BtStatusListener owner;

    public SyncTimeTask(BtStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any exception is logged with the owner's timeout value and is not rethrown.
        try {
            owner.agent.listener.handleBtState(ConnectionState.CONNECTED);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", LogBuilder.start("syncTime-").append(owner.agent.timeout).toString(), e);
        }
    }
}
