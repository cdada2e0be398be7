/*
 * A stage that also forwards converted data of another type to an output sink.
 */
package app.audio.stream;

public interface Transform<I, D> extends Stage<I> {
    Object setOutputSink(Sink<D> out);
}
