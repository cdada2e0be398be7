/*
 * Consumer contract that takes one data item with its timestamp on each write call.
 */
package app.audio.stream;

public interface Sink<D> {
    void write(D data, long timestamp);
}
