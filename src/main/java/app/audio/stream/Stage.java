/*
 * A pipeline stage that accepts data, handles close, and links an input sink and a close listener.
 */
package app.audio.stream;

public interface Stage<I> extends Sink<I>, Closer {
    Object setInputSink(Sink<I> input);

    Object setCloseListener(Closer closer);
}
