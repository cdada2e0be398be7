/*
 * Pipeline stage that hands non-empty byte arrays and their timestamps unchanged to the sink set
 * through setInputSink, dropping them while no sink is set.
 */
package audio.pipeline.opus;

import app.audio.stream.Closer;
import app.audio.stream.Sink;
import app.audio.stream.Stage;

public class PassThrough implements Stage<byte[]> {

    public Sink<byte[]> sink;
    public Closer closer;

    @Override
    public void close(int closeType) {
        // The sink is cleared first so later writes are dropped, then the close type goes to the
        // listener, which is forgotten so a second close does not forward again.
        sink = null;
        if (closer != null) {
            closer.close(closeType);
        }
        closer = null;
    }

    @Override
    public Object setInputSink(Sink<byte[]> input) {
        sink = input;
        return this;
    }

    @Override
    public void write(byte[] data, long timestamp) {
        if (sink == null) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }
        sink.write(data, timestamp);
    }

    @Override
    public Object setCloseListener(Closer closer) {
        this.closer = closer;
        return this;
    }
}
