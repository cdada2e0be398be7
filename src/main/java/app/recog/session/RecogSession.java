/*
 * Holds the state of the single live streaming recognition connection: the socket, the listener,
 * flags that RecogSocket sets as server messages arrive, and the final result it holds back. reset
 * clears the connection state for the next session. closeConnection also closes the socket.
 */
package app.recog.session;

import speech.recog.RecogListener;
import speech.recog.SemanticLog;
import app.speech.auth.WebSocketClient;
import app.socket.UrlConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 识别会话（单例）
 *
 * 使用方式：RecogSession.getInstance()
 */
public class RecogSession {

    public static RecogSession instance = null;

    /** WebSocket 连接 */
    public WebSocketClient socket = null;
    /** 回调接口类 */
    public RecogListener listener = null;
    /**
     * Set true by the server's start acknowledgement and false by its end message, by
     * closeConnection and by reset. RecogSocket.onClose reads it to choose between a plain close
     * and an error.
     */
    public Boolean ready = false;
    public Boolean stopRequested = false;
    public Boolean connected = false;
    public ByteBuffer audioBuffer = ByteBuffer.allocate(6400);
    /**
     * The last final result, held until the next final result or the end message so that the next
     * segment's leading punctuation can be appended to it.
     */
    public RecogResult pendingResult = null;
    public Boolean finished = false;
    public int sequence = 0;
    public int endText = 0;
    public String sessionId = "";
    public String language = "cn";
    public UrlConfig urlConfig = null;
    /** 模式：为 0 时连接打开后发送 start */
    public int mode = 1;
    /** End marker: 1 sends {"end": true}, any other value the text end. */
    public int serverType = 1;
    public int sendCount = 0;


    /**
     * 获得 单例
     */
    public static synchronized RecogSession getInstance(){
        if(instance == null){
            instance = new RecogSession();
        }
        return instance;
    }

    /**
     * 发送阻塞方法，用于直接发送二进制数据
     * @param audio 音频二进制数据
     * @return 成功与否
     */
    public final boolean sendAudio(byte[] audio) {
        // Returns false both when no socket is set and when send throws; the exception itself is
        // dropped.
        if (this.socket != null) {
            try {
                this.socket.send(audio);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    public final void reset() {
        this.ready = false;
        this.connected = false;
        this.sequence = 0;
        // Drops the socket reference without closing it. stopRequested, endText, mode and language
        // keep their values, and clearing the buffer resets its position to 0 and its limit to
        // capacity.
        if ((this.pendingResult != null)
                || (this.socket != null)
                || (this.audioBuffer != null)) {
            this.pendingResult = null;
            this.socket = null;
            ((Buffer) this.audioBuffer).clear();
        }
        this.finished = false;
    }

    public boolean closeConnection() {
        boolean result = false;
        // ready is cleared before closing, so the close callback in RecogSocket reports a plain
        // close rather than an error.
        this.ready = false;
        if (this.socket != null) {
            try {
                this.pendingResult = null;
                this.socket.close();
                this.socket = null;
                result = true;
            } catch (Exception e) {
                SemanticLog.error("d", "关闭连接错误");
            }
        }
        return result;
    }


}
