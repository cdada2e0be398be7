package app.socket;

import java.net.URI;

public class SocketClient extends m.a.f.a {

    /**
     * Every socket built here passes a fresh m.a.g.b_2 to the superclass constructor.
     */
    public SocketClient(URI serverUri) {
        super(serverUri, new m.a.g.b_2());
    }
}
