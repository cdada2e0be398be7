/*
 * Two values naming a pen command: starting or stopping a recording.
 */
package app.pen.model

enum class PenCommand {
    START_RECORD, STOP_RECORD
}
