/*
 * Callback contract for passing on a close signal, carrying an integer close type.
 */
package app.audio.stream;

public interface Closer {
    void close(int closeType);
}
