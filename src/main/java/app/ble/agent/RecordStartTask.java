/*
 * Delivers a RecordStartRsp to the agent's listener through handleVersionResult, reaching it via
 * owner.agent. An exception from the listener is logged together with the response and swallowed,
 * so run() always returns normally.
 */
package app.ble.agent;

import app.ble.protocol.sync.RecordStartRsp;
import app.ota.push.Logger;
import app.log.LogBuilder;

public class RecordStartTask implements Runnable {

    public final BtStatusListener owner;
    public final RecordStartRsp response;

    public RecordStartTask(BtStatusListener owner, RecordStartRsp response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            owner.agent.listener.handleVersionResult(response);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", LogBuilder.start("deviceOpRecordStart-").append(response).toString(), e);
        }
    }
}
