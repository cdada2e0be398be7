package app.ble.agent;

import app.ble.protocol.sync.StorageRsp;
import app.ota.push.Logger;
import app.log.LogBuilder;

/**
 * Hands a StorageRsp to the agent's handleDeviceInfoResult when run.
 */
public class StorageRspTask implements Runnable {

    public final BtStatusListener owner;
    public final StorageRsp response;

    public StorageRspTask(BtStatusListener owner, StorageRsp response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // Any exception is logged together with the response and is not rethrown, so run() never
        // throws.
        try {
            owner.agent.listener.handleDeviceInfoResult(response);
        } catch (Exception e) {
            Logger.warn("BleAgentImpl", LogBuilder.start("deviceOpStorageRsp-").append(response).toString(), e);
        }
    }
}
