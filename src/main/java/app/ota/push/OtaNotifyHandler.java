/*
 * Reacts to device notifications during a firmware push and drives the shared OtaPushHelper
 * session state. A push response with a nonzero status stops the transfer, closes the file, shuts
 * the executor down and reports the error. A pack request either starts a single-thread executor
 * running OtaPushTask over the requested range or, when one is already running, records the range
 * as pending. Both responses are ignored unless their uid matches session.requestId.
 */
package app.ota.push;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import app.ble.agent.ByteResponseListener;
import app.ble.protocol.sync.AppFotaPackRsp;
import app.ble.protocol.sync.AppFotaPushRsp;
import app.device.status.OtaPushError;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class OtaNotifyHandler implements ByteResponseListener {
    public final OtaPushHelper session;

    public OtaNotifyHandler(OtaPushHelper session) {
        this.session = session;
    }

    @Override
    public void onBytes(byte[] bytes) {
        // Only messages whose value at offset 0 is 1 are handled; the event code is read from
        // offset 1.
        int length = (int) TntBleCommUtils.getInstance().readInt(8, bytes, 0);
        if (length != 1) return;
        int event = (int) TntBleCommUtils.getInstance().readInt(16, bytes, 1);
        switch (event) {
            case 50: {
                AppFotaPushRsp pr;
                // A message that fails to parse is dropped after its stack trace is printed.
                try {
                    pr = new AppFotaPushRsp(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (pr.uid != session.requestId) return;
                // Status 0 changes nothing; any other status tears the transfer down before the
                // error is reported.
                if (pr.status != 0) {
                    session.isSending = false;
                    if (session.file != null) {
                        try {
                            session.file.close();
                        } catch (IOException ignored) {
                        }
                        session.file = null;
                    }
                    if (session.executor != null
                            && !session.executor.isShutdown()) {
                        session.executor.shutdown();
                    }
                    session.executor = null;
                    OtaPushHelper.notifyDeviceFotaError(session, pr.status);
                }
                break;
            }
            case 52: {
                AppFotaPackRsp pr;
                try {
                    pr = new AppFotaPackRsp(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (pr.uid != session.requestId) return;
                long start = pr.start;
                long end = pr.end;
                // An end past the file size is replaced by 0 before it is stored.
                if (end > session.fileSize) end = 0;
                // Without a live executor and an open file no transfer loop is active, so this
                // request either completes an interrupted push or starts a new loop.
                if (session.executor == null
                        || session.executor.isShutdown()
                        || session.file == null) {
                    if (session.isSending && session.isInterrupt) {
                        session.isSending = false;
                        if (session.file != null) {
                            try {
                                session.file.close();
                            } catch (IOException ignored) {
                            }
                            session.file = null;
                        }
                        // isInterrupt is already true in this branch, so sendFinish receives
                        // abortCode.
                        session.sendFinish(
                                session.isInterrupt ? session.abortCode : session.successCode);
                        if (session.listener != null) {
                            session.listener.onValue(
                                    OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
                        }
                        break;
                    }
                    // The range is stored on the session before OtaPushTask, which is given only
                    // the session, is started.
                    session.startOffset = start;
                    session.endOffset = end;
                    // checks the thread name format
                    String.format(Locale.ROOT, "tnt-ble-fota-push-loops-pool-%d", 0);
                    ThreadFactory factory = new ThreadFactoryBuilder()
                            .setThreadFactory(Executors.defaultThreadFactory())
                            .setNameFormat("tnt-ble-fota-push-loops-pool-%d").build();
                    // One thread and a queue of one: with AbortPolicy, a submission beyond that
                    // raises RejectedExecutionException.
                    session.executor = new ThreadPoolExecutor(
                            1, 1,
                            0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(1),
                            factory,
                            new ThreadPoolExecutor.AbortPolicy());
                    session.executor.execute(new OtaPushTask(session));
                } else {
                    // While a loop is running, the new range goes into the pending fields instead
                    // of starting a second executor.
                    session.pendingStartOffset = start;
                    session.pendingEndOffset = end;
                }
                break;
            }
        }
    }
}
