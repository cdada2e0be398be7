// Stand-in for the Baidu speech SDK (com.baidu.speech, not served): the listener of recognition events.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
