/*
 * Runnable that delivers one connection-state change to the agent's listener away from the
 * Bluetooth callback thread.
 */
package app.ble.agent;

import app.ble.callback.ConnectionState;
import app.ota.push.Logger;

public class BtStatusChangeTask implements Runnable {
    public final BtStatusListener BtStatusListener;
    public final ConnectionState state;

    public BtStatusChangeTask(BtStatusListener BtStatusListener, ConnectionState state) {
        this.BtStatusListener = BtStatusListener;
        this.state = state;
    }

    @Override
    public void run() {
        // Exceptions from the listener are logged together with the state instead of escaping the
        // worker thread.
        try {
            // 蓝牙状态变化事件
            BtStatusListener.agent.listener.handleBtState(state);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", "btStatusChange-" + state, e);
        }
    }
}
