/*
 * Base class for sync replies: every subclass constructor first runs this check that the 16-bit
 * command id at byte 1 matches its own getCmdId().
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 同步命令应答
 */

public abstract class Response {
    /**
     * Field initializers run before the constructor body, so tag is already set when the mismatch
     * message is built.
     */
    public String tag = this.getClass().getSimpleName();
    public Response(byte[] data) {
        try {
            int cmdIdd = (int) TntBleCommUtils.getInstance().readInt(16, data, 1);
            // Calls the subclass override before its fields exist; this works because each
            // override returns a constant.
            if (cmdIdd != getCmdId())
                throw new Exception(tag + " Mismatch");
        } catch (Throwable e) {
            // Rethrows the mismatch, or any read failure on a short array, to the caller without
            // wrapping it and without a throws clause.
            throw sneakyThrow(e);
        }
    }

    public abstract int getCmdId();

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
