// Stand-in for the Baidu speech SDK's recognition engine (not served; its servers can't be had here).
// "asr.start" hands the audio stream its "infile" names (a static method, "#class.method()") to a
// recognizer stand-in on its own thread, which reads it to the end and answers through the SDK's
// events: asr.ready, then one final result per speech segment it finds by energy (its length and
// level as text; see stubs.speech.SpeechServers.Segmenter), then asr.finish and asr.exit.
// "asr.stop" ends the stream as it is; "asr.cancel" drops the session without more events.
package com.baidu.speech;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import stubs.speech.SpeechServers;

public class EventManager {
    private final List<EventListener> listeners = new ArrayList<>();
    private volatile Thread session;

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    private void event(Thread from, String name, String params) {
        if (session != from) return;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(name, params, null, 0, 0);
        }
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.start":
                try {
                    String infile = new JSONObject(params).getString("infile");
                    String method = infile.substring(1, infile.indexOf('('));
                    Method open = Class.forName(method.substring(0, method.lastIndexOf('.')))
                            .getMethod(method.substring(method.lastIndexOf('.') + 1));
                    InputStream in = (InputStream) open.invoke(null);
                    Thread thread = new Thread(() -> recognize(in), "asr");
                    session = thread;
                    thread.start();
                } catch (Exception e) {
                    event(session, "asr.error", "{\"error\":2,\"sub_error\":2000,\"desc\":\"" + e + "\"}");
                }
                break;
            case "asr.cancel":
                session = null;
                break;
            default:
                break;
        }
    }

    private void recognize(InputStream in) {
        Thread self = Thread.currentThread();
        event(self, "asr.ready", "{\"error\":0}");
        SpeechServers.Segmenter segmenter = new SpeechServers.Segmenter((start, end, text) -> {
            try {
                event(self, "asr.partial", new JSONObject().put("results_recognition", new org.json.JSONArray().put(text))
                        .put("result_type", "final_result").put("best_result", text).put("error", 0).toString());
            } catch (org.json.JSONException ignored) {
            }
            return kotlin.Unit.INSTANCE;
        });
        byte[] buffer = new byte[3200];
        try {
            int read;
            while (session == self && (read = in.read(buffer, 0, buffer.length)) >= 0) {
                segmenter.feed(ByteBuffer.wrap(buffer, 0, read));
            }
        } catch (Exception ignored) {
            // The stream was released: what was read is answered.
        }
        segmenter.flush();
        event(self, "asr.finish", "{\"error\":0}");
        event(self, "asr.exit", "{\"error\":0}");
    }
}
