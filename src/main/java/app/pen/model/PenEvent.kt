/*
 * Two values naming a pen event: connected or disconnected.
 */
package app.pen.model

enum class PenEvent {
    CONNECTED, DISCONNECTED
}
