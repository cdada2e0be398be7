package app.recog.session;

import speech.recog.SemanticLog;

public class ConnectThread extends Thread {

    public final RecogSession session;
    public ConnectThread(RecogSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            // Stores whatever socket.connectBlocking() returns as session.ready. An interruption only logs and
            // leaves ready unchanged.
            this.session.ready = this.session.socket.connectBlocking();
        } catch (InterruptedException e) {
            SemanticLog.error("d", "connect 连接错误");
        }
    }
}
