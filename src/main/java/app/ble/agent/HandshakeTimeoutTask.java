/*
 * Wraps one call to agent.listener.setTimestamp with the timeout fixed at construction. Any
 * exception from the listener is logged with that value and swallowed, so run() never passes it on
 * to the thread running the task.
 */
package app.ble.agent;

import app.ota.push.Logger;
import app.log.LogBuilder;

/**
 * Applies a new timeout value through agent.listener.setTimestamp.
 */
public class HandshakeTimeoutTask implements Runnable {
    public final BleAgent2 agent;
    public final long timeout;

    public HandshakeTimeoutTask(BleAgent2 agent, long timeout) {
        this.agent = agent;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            agent.listener.setTimestamp(timeout);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", LogBuilder.start("handshakeTimeoutChangeTo-").append(timeout).toString(), e);
        }
    }
}
