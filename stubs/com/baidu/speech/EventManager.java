// Stand-in for the Baidu speech SDK's recognition engine (not served; its servers can't be had here).
// It keeps its listeners and takes commands; the engine that would answer them isn't rebuilt.
package com.baidu.speech;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    private final List<EventListener> listeners = new ArrayList<>();

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
    }
}
