/*
 * WebSocket server, built on the Java-WebSocket library, that takes the pen as its client. It
 * stores each opened connection on the manager, copies each binary frame into an array for the
 * monitor's onReceive, and ignores text frames. On close or error it clears the client and tells
 * the monitor, except that an address-in-use error is reported as a port failure instead.
 */
package app.wifi;

import app.ota.push.Logger;
import app.util.AppUtils;
import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

import org.java_websocket.handshake.ClientHandshake;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class ServerSocketHandler extends WebSocketServer {

    public final WebSocketManager manager;

    public ServerSocketHandler(WebSocketManager manager, InetSocketAddress address, int connectedType) {
        // connectedType is passed as the library's decoder-count argument, with a null drafts
        // list.
        super(address, connectedType, null);
        this.manager = manager;
    }

    /** The pen joined: it is the one client. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        manager.logInfo("client connected " + conn.getRemoteSocketAddress());
        // A later connection replaces this reference, so writes go only to the newest client.
        manager.client = conn;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        manager.logInfo("client text ignored:" + message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        // remaining() sizes the copy from the buffer's position to its limit, and get advances
        // past those bytes.
        byte[] data = new byte[message.remaining()];
        message.get(data);
        if (manager.receiver != null) {
            ((BleStateMonitor) manager.receiver).onReceive(data);
        }
    }

    @Override
    public void onStart() {
        manager.logInfo("---server started---");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Logger.warn("WebSocketOperation", "client socket close " + conn.getRemoteSocketAddress().getHostString() + " code:" + code + " reason:" + reason + " remote:" + remote);
        // A close from a connection other than the current client is ignored, so a stale socket
        // cannot reset the live one. When no client is set, the close is still reported.
        if (this.manager.client != null && conn != this.manager.client) {
            return;
        }
        this.manager.client = null;
        WebSocketManager.Receiver receiver = this.manager.receiver;
        if (receiver != null) {
            ((BleStateMonitor) receiver).handleClosed();
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // conn is null for errors of the server itself, such as a failed bind.
        String hostString = conn != null ? conn.getRemoteSocketAddress().getHostString() : "";
        String message = ex.getLocalizedMessage();
        manager.logError("server Error " + hostString + " Exception:" + message);
        // The bind failure is recognised by its message text. It cancels the timeout and reports a
        // port failure rather than a disconnect.
        if (message != null && message.contains("Address already in use")) {
            Logger.warn("WebSocketOperation", "webSocketServer Address already in use");
            WebSocketManager.Receiver receiver = this.manager.receiver;
            if (receiver != null) {
                BleStateMonitor wifi = (BleStateMonitor) receiver;
                wifi.handler.removeMessages(1);
                wifi.handshakeOk = false;
                if (wifi.listener != null) {
                    AppUtils.executeOnNamedThread(new PortUsedTask(wifi), "handshake_fail");
                }
            }
        } else {
            // Any other error closes the current client and is reported the same way as a close.
            if (this.manager.client != null) {
                this.manager.client.close();
            }
            this.manager.client = null;
            WebSocketManager.Receiver receiver = this.manager.receiver;
            if (receiver != null) {
                ((BleStateMonitor) receiver).handleClosed();
            }
        }
    }
}
