/*
 * Shared holder for one recognition session: the WebSocket client, the listener that receives
 * results, a 6400-byte audio buffer and the connected flag. sendAudio sends only while connected
 * and a socket exists, and flush drains the buffer through it. disconnect clears the flag and
 * closes the socket, and the socket's close handler also reads that flag.
 */
package speech.recog.socket;

import speech.recog.RecogListener;
import speech.recog.SemanticLog;
import app.speech.auth.WebSocketClient;

import java.nio.ByteBuffer;

/**
 * 该类为单例
 */
public final class RecogEngine {

    public static RecogEngine instance;

    public WebSocketClient socket = null;

    public RecogListener listener;

    public ByteBuffer audioBuffer = ByteBuffer.allocate(6400);
    public int bufferedBytes = 0;
    public int sentBytes = 0; // 已发送的总字节数
    public int testCount = 0;
    public int totalSize = 0;

    public boolean connected;

    /**
     * Both creation and return run under the class lock, so concurrent callers get the same
     * instance.
     */
    public static RecogEngine getInstance() {
        synchronized (RecogEngine.class) {
            if (instance == null) {
                synchronized (RecogEngine.class) {
                    if (instance == null) {
                        instance = new RecogEngine();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 发送缓冲区中剩余的数据并清空缓冲区
     */
    public final void flush() {
        if (audioBuffer != null) {
            try {
                // The write position is the count of buffered bytes, and flip then lets get copy
                // exactly that many. The buffer is cleared even when sendAudio returns false, and
                // sentBytes grows either way.
                int writeSize = audioBuffer.position();
                byte[] writeBytes = new byte[writeSize];
                audioBuffer.flip();
                audioBuffer.get(writeBytes);
                SemanticLog.info("AiSpeachEngine", "last data = " + writeSize);
                sentBytes += writeSize;
                sendAudio(writeBytes);
                audioBuffer.clear();
                Thread.sleep(20);
            } catch (Exception e) {
                SemanticLog.error("AiSpeachEngine", "e  = " + e);
            }
        }
    }

    public boolean disconnect() {
        boolean closed = false;
        try {
            // The flag drops before the close so the socket's close handler reports onClose to the
            // listener rather than an error.
            connected = false;
            if (socket != null) {
                socket.close();
                closed = true;
            }
            socket = null;
        } catch (Exception e) {
        }
        return closed;
    }

    /**
     * Returns true only when connected, a socket exists and send does not throw.
     */
    public final boolean sendAudio(byte[] audio) {
        if (!connected) {
            return false;
        }
        if (socket != null) {
            try {
                socket.send(audio);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

}
