// Stand-in for the Baidu speech SDK (not served): makes the recognition engine stand-in.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name, boolean internal) {
        return new EventManager();
    }
}
