/*
 * Two values naming a pen state: idle or recording.
 */
package app.pen.model

enum class PenState {
    IDLE, RECORDING
}
