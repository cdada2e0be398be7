package app.socket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;

import java.net.URI;

/** The WebSocket client of the speech sessions; they implement its callbacks. */
public abstract class SocketClient extends WebSocketClient {

    /**
     * Every socket built here passes a fresh Draft_6455 to the superclass constructor.
     */
    public SocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }
}
