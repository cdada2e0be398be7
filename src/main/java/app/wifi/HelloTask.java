/*
 * Answers the pen's hello (command 2) by checking that its token is the hex form of the expected
 * SN. On a match it queues the handshake request, whose reply goes to HandshakeCallback.
 */
package app.wifi;

import app.ble.model.PendingWrite;
import app.ble.request.HandshakeReq;
import app.ble.protocol.response.SayHelloRsp;
import app.ota.push.HexUtils;

public class HelloTask implements Runnable {
    public final WebSocketManager manager;
    public final SayHelloRsp hello;

    public HelloTask(WebSocketManager manager, SayHelloRsp hello) {
        this.manager = manager;
        this.hello = hello;
    }

    @Override
    public void run() {
        BleStateMonitor wifi = (BleStateMonitor) manager.receiver;
        wifi.logInfo("clientSayHello:" + hello);
        // Stored statically, so the last hello received overwrites it.
        BleStateMonitor.clientInfo = hello.clientInfo;
        // Both sides are upper-cased, so case is ignored. A mismatch only logs, leaving any armed
        // timeout to end the attempt.
        if (HexUtils.toHex(wifi.userId.getBytes()).toUpperCase().equals(hello.token.toUpperCase())) {
            PendingWrite request = new PendingWrite(new int[]{1}, new HandshakeReq(wifi.userKey).pack(), true, new HandshakeCallback(wifi));
            wifi.manager.requestQueue.add(request);
        } else {
            wifi.logInfo("---connect WiFi Miss Match---");
        }
    }
}
