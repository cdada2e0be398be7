/*
 * Handler that passes messages on to another Handler and drops any WindowManager.BadTokenException
 * thrown while one is handled.
 */
package app.toast.custom;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public class SafeHandler extends Handler {
    public Handler target;

    public SafeHandler(Handler target) {
        this.target = target;
    }

    @Override public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (WindowManager.BadTokenException e) {
            // ignore
        }
    }

    /**
     * Reached through super.dispatchMessage for messages that have no callback.
     */
    @Override public void handleMessage(Message msg) {
        target.handleMessage(msg);
    }
}
