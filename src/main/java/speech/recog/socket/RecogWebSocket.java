/*
 * WebSocket client for the recognition engine that turns server messages and connection closes
 * into listener callbacks. Each text message is parsed and dispatched by its error code. A close
 * maps the WebSocket close code to onClose or onError, then resets the engine's socket, connected
 * flag and audio buffer.
 */
package speech.recog.socket;

import android.util.Log;

import speech.recog.RecogListener;
import speech.recog.SemanticLog;
import app.speech.auth.RecognitionResult;
import app.speech.auth.WebSocketClient;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

public class RecogWebSocket extends WebSocketClient {
    public final RecogEngine owner;

    public RecogWebSocket(RecogEngine engine, URI uri) {
        super(uri);
        this.owner = engine;
    }

    // 连接已打开
    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.i(TAG, " ====onOpen");
        SemanticLog.info("AiSpeachEngine", "socket connected");
    }

    // 收到服务端消息
    @Override
    public void onMessage(String message) {
        Log.i(TAG, " ====onMessage=" + message);
        Log.d("AiSpeachEngine", "onMessage: " + message);
        RecogListener listener = owner.listener;
        if (listener == null) {
            return;
        }
        RecognitionResult result = RecognitionResult.parse(message);
        // 按服务端返回的状态分发回调
        switch (result.errorCode) {
            case 0:
                listener.onFinalResult(result);
                break;
            case 7:
                listener.onReady();
                break;
            case 8:
                listener.onPartialResult(result);
                break;
            case 9:
                listener.onFinalResult(result);
                listener.onComplete();
                break;
            case 10:
                listener.onError(10, 0);
                break;
            case 11:
                listener.onError(11, 0);
                break;
            default:
                break;
        }
    }

    // 连接已关闭
    @Override
    public void onClose(int code, String reason, boolean remote) {
        super.onClose(code, reason, remote);
        SemanticLog.info("AiSpeachEngine", "onClosed, code=" + code + ", reason=" + reason + "remote" + remote);
        RecogListener listener = owner.listener;
        if (listener != null) {
            // With connected already false, as after disconnect, the close is reported as onClose.
            // Otherwise 1000, the normal WebSocket close, gives onClose, 1002, protocol error,
            // becomes error 1008, and any other code becomes 1006.
            if (!owner.connected) {
                listener.onClose();
            } else {
                switch (code) {
                    case 1000:
                        listener.onClose();
                        break;
                    case 1002:
                        listener.onError(1008, 0);
                        break;
                    default:
                        listener.onError(1006, 0);
                        break;
                }
            }
        }
        // Engine state is reset even when no listener is set, so later sendAudio calls return
        // false.
        owner.socket = null;
        owner.connected = false;
        owner.audioBuffer.clear();
    }

    // 连接出错
    @Override
    public void onError(Exception e) {
        super.onError(e);
        SemanticLog.error("AiSpeachEngine", "client onFailure", e);
    }
}
