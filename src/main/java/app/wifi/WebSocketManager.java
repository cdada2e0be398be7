/*
 * Owns the WebSocket server, the pen's connection and two lists: requests waiting to be written,
 * and written requests waiting for replies. A worker loop on executor takes one request at a time
 * from the queue while a client is open and writes it. Requests that carry a callback move to
 * responses, where the monitor's onReceive matches replies by command. destroy stops all of this
 * and drops both lists.
 */
package app.wifi;

import app.ble.model.PendingWrite;
import app.ota.push.HexUtils;
import app.ota.push.Logger;
import org.java_websocket.WebSocket;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.server.WebSocketServer;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class WebSocketManager {
    private final static String TAG = "WebSocketOperation";

    /**
     * Producers on several threads add to it; only the worker loop takes from it.
     */
    public LinkedBlockingQueue<PendingWrite> requestQueue = new LinkedBlockingQueue<>();
    /**
     * Each entry lists in handles the commands that answer it.
     */
    public LinkedList<PendingWrite> responses = new LinkedList<>();
    public Receiver receiver;

    /**
     * Holds the request being written; sendRequest sets and clears it within one call.
     */
    public volatile PendingWrite pending;

    public ExecutorService executor;
    public WebSocket client;
    public WebSocketServer server;

    public boolean isConnected() {
        // Writing needs the server, a client and an OPEN ready state; a closing or closed socket
        // gives false.
        return this.server != null && this.client != null && (client.getReadyState() == ReadyState.OPEN);
    }

    public void destroy() {
        Logger.warn(TAG, "---destroy---");

        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
        }
        executor = null;

        // Queued requests and awaited replies are dropped without calling their callbacks.
        requestQueue.clear();
        responses.clear();

        logInfo("---server stop---");

        if (client != null) {
            client.close();
        }
        client = null;

        if (server != null) {
            try {
                // Waits up to 1000 ms for the server to stop.
                server.stop(1000);
            } catch (InterruptedException e) {
                logError("stopServer Error:" + e.getLocalizedMessage());
            }
        }
        server = null;
    }


    public void removeResponse(int handle) {
        // Walks backwards, so removing by index does not shift entries not yet checked. Every
        // entry listing the handle is removed, e.g. one with handles 12 and 13 goes for handle 13.
        if (responses.size() > 0)
            for (int i = responses.size() - 1; i >= 0; i--) {
                PendingWrite bean = responses.get(i);
                boolean included = containsValue(bean.handles, handle);
                if (included) {
                    responses.remove(i);
                    logInfo("removeResponseBean:" + Arrays.toString(bean.handles));
                }
            }
    }

    public Runnable workerLoop = new Runnable() {
        @Override
        public void run() {
            // restart the loop after an error until the executor is shut down
            while (true) {
                try {
                    // The inner loop ends once destroy shuts down or nulls the executor; the outer
                    // loop only restarts it after an exception.
                    while (executor != null && !executor.isShutdown()) {
                        if (isConnected() && !requestQueue.isEmpty()) {
                            if (pending == null) {
                                PendingWrite target = requestQueue.poll();
                                if (sendRequest(target))
                                    continue;
                            } else {
                                // A pending request older than 1000 ms is dropped so it cannot
                                // hold up the queue.
                                if (System.currentTimeMillis() - pending.timestamp >= 1000) {
                                    pending = null;
                                }
                            }
                        }
                        // Sleeps 30 ms between checks; a successful send skips the sleep and polls
                        // again at once.
                        Thread.sleep(30);
                    }
                    return;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };

    public final synchronized boolean sendRequest(PendingWrite target) {
        if (isConnected() && target != null) {
            this.pending = target;
            logInfo(HexUtils.toHex(pending.data) + "-checkRequest-" + Arrays.toString(pending.handles));

            byte[] data = this.pending.data;
            // send with a byte array writes one binary frame.
            client.send(data);
            // Requests without a callback, such as the pong, are not awaited.
            if (pending.callback != null) {
                responses.add(pending);
            }
            pending = null;
            return true;
        }
        return false;
    }

    public final boolean containsValue(int[] array, int value) {
        for (int i : array) {
            if (i == value) return true;
        }
        return false;
    }

    public final void logInfo(String msg) {
        Logger.info(TAG, msg);
    }

    public final void logError(String msg) {
        Logger.error(TAG, msg);
    }

    public interface Receiver {

    }

}
