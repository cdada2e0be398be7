/*
 * Passes a RecordStopRsp to the agent's listener through handleBatteryResult, reaching it via
 * owner.agent. Anything the listener throws is logged with the response and not rethrown, so the
 * task always completes normally.
 */
package app.ble.agent;

import app.ble.protocol.sync.RecordStopRsp;
import app.ota.push.Logger;
import app.log.LogBuilder;

public class RecordStopTask implements Runnable {

    public final BtStatusListener owner;
    public final RecordStopRsp response;

    public RecordStopTask(BtStatusListener owner, RecordStopRsp response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            owner.agent.listener.handleBatteryResult(response);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", LogBuilder.start("deviceOpRecordStop-").append(response).toString(), e);
        }
    }
}
