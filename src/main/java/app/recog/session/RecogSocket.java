package app.recog.session;

import android.util.Log;

import speech.recog.SemanticLog;
import app.speech.auth.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import com.torsatec.semanticsdk.ifly.EndResult;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Handles the callbacks of the streaming recognition socket, turning server messages into listener
 * calls and recording their effect in the shared RecogSession. onOpen sends "start" in mode 0.
 * onMessage sorts each text frame into acknowledgement, busy, finish, end or data. onClose maps
 * the close code to a listener call and resets the session. Final results are held back one step
 * in session.pendingResult, so the next segment's leading punctuation can be appended to them
 * before delivery.
 */
public class RecogSocket extends WebSocketClient {

    public final RecogSession session;

    public RecogSocket(RecogSession session, URI serverUri) {
        super(serverUri);
        this.session = session;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        SemanticLog.info("d", "onOpen==" + handshake.getHttpStatus() + " msg = " + handshake.getHttpStatusMessage());
        // Only mode 0 sets connected and sends "start". With any other mode connected stays false,
        // so a later abnormal close reports 1006 rather than 1008.
        if (this.session.mode == 0) {
            this.session.connected = true;
            if (this.session.socket != null) {
                try {
                    this.session.socket.send("start");
                } catch (Exception e) {
                    this.session.listener.onError(1007, 0);
                }
            }
        }
    }

    @Override
    public void onMessage(String message) {

        SemanticLog.info("d", "message = " + message);
        // 忽略服务器发回来的帧
        if (message.contains("==> start") || message.contains("==> end")) {
            return;
        }

        // 连接成功
        if (message.contains("\"start\":true") || message.contains("\"action\":\"started\"")) {
            this.session.ready = true;
            SemanticLog.info("d", "message =  onReadyForSpeech ");
            this.session.listener.onReady();
            return;
        }

        //服务器忙
        if (message.contains("\"start\":false")) {
            this.session.ready = false;
            SemanticLog.info("d", "message =  服务器资源不足 ");
            this.session.listener.onError(1008, 0);
            return;
        }

        // code 为 100001 时结束会话
        try {
            // A message that is not a JSON object throws here and is ignored, so plain text still
            // reaches the checks below.
            String code = JSON.parseObject(message).getString("code");
            if (String.valueOf(100001).equals(code)) {
                this.session.finished = true;
            }
        } catch (Exception e) {
        }

        // Once finished is set, every later message is dropped until reset clears the flag.
        if (this.session.finished) {
            return;
        }

        SemanticLog.info("d", "==msg=" + message);
        if (RecogResult.isEndResult(message)) {
            SemanticLog.info("d", "===receive stop");
            // endText keeps the server's end code, which is passed to onError with 1009 when the
            // server ends the session by itself.
            this.session.endText = EndResult.parseCode(message);
            this.session.ready = false;
            if (this.session.pendingResult != null) {
                SemanticLog.info("d",
                        "===back mFinish = ("
                                + this.session.pendingResult.startTime
                                + ":"
                                + this.session.pendingResult.endTime
                                + ")"
                                + this.session.pendingResult.getText());
                this.session.listener.onFinalResult(this.session.pendingResult);
                this.session.pendingResult = null;
            }

            // Without a stop request, the end is reported as error 1009 and the session is not
            // reset. After a stop, the session completes and resets.
            if (!this.session.stopRequested) {
                // end flag
                SemanticLog.info("d", "=====server stop" + this.session.endText);
                this.session.listener.onError(1009, this.session.endText);
            } else {
                this.session.listener.onComplete();
                this.session.reset();
            }
        } else if (message.contains("==> end")) {
            SemanticLog.info("d", "=====send finish");
        } else {
            // data
            RecogResult result = new RecogResult();
            StringBuffer sb = new StringBuffer();
            result.origJson = message;

            try {
                // 解析 text
                JSONObject jObj = JSON.parseObject(message);
                JSONObject cnObj = jObj.getJSONObject("cn");
                if (cnObj == null) {
                    return;
                }
                jObj.getIntValue("seg_id");
                JSONObject stObj = cnObj.getJSONObject("st");
                JSONArray rtArr = stObj.getJSONArray("rt");

                result.startTime = Integer.parseInt(stObj.getString("bg"));
                result.endTime = Integer.parseInt(stObj.getString("ed"));
                result.resultType = stObj.getString("type");

                int i = 0;
                while (i < rtArr.size()) {
                    // ws
                    JSONArray wsArr = rtArr.getJSONObject(i).getJSONArray("ws");
                    int j = 0;
                    while (j < wsArr.size()) {
                        // cw
                        JSONArray cwArr = wsArr.getJSONObject(j).getJSONArray("cw");
                        int k = 0;
                        while (k < cwArr.size()) {
                            JSONObject cwObj = cwArr.getJSONObject(k);
                            String w = cwObj.getString("w");
                            // A cw with wp "p" in the first ws of an rt becomes the segment's
                            // leading punctuation instead of text, and a later one overwrites an
                            // earlier one. Example: ws[0] = {w:"，",wp:"p"} and ws[1] = {w:"你好"}
                            // give punctuation "，" and results ["你好"].
                            if (j == 0 && "p".equals(cwObj.getString("wp"))) {
                                result.punctuation = w;
                            } else {
                                sb.append(w);
                            }
                            k++;
                        }
                        j++;
                    }
                    i++;
                }

                result.results = new String[]{sb.toString()};
            } catch (JSONException e) {
                // After a parse error resultType may still be null; then neither branch below runs
                // and the message is dropped.
                Log.e("a", "解析文本错误：" + e.getMessage());
            }

            if ("0".equals(result.resultType)) {
                SemanticLog.info("d",
                        "===原始值= ("
                                + result.startTime
                                + ":"
                                + result.endTime
                                + ")"
                                + result.getText());
                // The first final result while recording is held without a callback until the next
                // final result or the end message.
                if (this.session.pendingResult == null && !this.session.stopRequested) {
                    this.session.pendingResult = result;
                    return;
                }

                if (this.session.pendingResult == null) {
                    this.session.pendingResult = result;
                    this.session.listener.onFinalResult(this.session.pendingResult);
                    return;
                }

                // Example: with held results[0] "你好" and a new final result with punctuation "。"
                // and text "今天", "你好。" is delivered as final. The new result then becomes the held
                // one and is sent as partial, or as final after a stop.
                this.session.pendingResult.results = new String[]{this.session.pendingResult.results[0] + result.punctuation};
                this.session.listener.onFinalResult(this.session.pendingResult);
                SemanticLog.info("d",
                        "===back = (" + this.session.pendingResult.startTime +
                                ":" + this.session.pendingResult.endTime +
                                ")" + this.session.pendingResult.getText());
                this.session.pendingResult = result;
                if (this.session.stopRequested) {
                    this.session.listener.onFinalResult(this.session.pendingResult);
                } else {
                    this.session.listener.onPartialResult(this.session.pendingResult);
                }
            } else if ("1".equals(result.resultType)) {
                if (this.session.pendingResult != null) {
                    // A partial result is shown after the held final text: held "你好" plus partial
                    // "今" gives results ["你好今"].
                    result.results = new String[]{this.session.pendingResult.results[0] + result.results[0]};
                }
                this.session.listener.onPartialResult(result);
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        SemanticLog.error("d", "onClose code = " + code + "reason=" + reason + "remote = " + remote);
        // ready is false after an end message or closeConnection, so those closes reach onClose
        // rather than an error code.
        if (!this.session.ready) {
            this.session.listener.onClose();
        } else {
            switch (code) {
                case -1:
                case 1006: // 非正常 关闭
                    if (this.session.connected) {
                        this.session.listener.onError(1008, 0);
                    } else {
                        this.session.listener.onError(1006, 0);
                    }
                    break;
                case 1000:// 正常 关闭
                    // A normal close after code 100001 is reported as error 100001. Both paths for
                    // code 1000 reset the session and return early.
                    if (this.session.finished) {
                        this.session.listener.onError(100001, 0);
                        this.session.reset();
                        return;
                    }
                    this.session.listener.onClose();
                    this.session.reset();
                    return;
                default:
                    this.session.listener.onError(1006, 0);
                    break;
            }
        }
        // Every other path also resets, so the next session starts with ready, connected, sequence
        // and finished cleared.
        this.session.reset();
    }

    @Override
    public void onError(Exception ex) {
        // Only logs; no listener call or session change happens here.
        Log.e("d", "====onError = " + ex.getMessage());
    }
}
