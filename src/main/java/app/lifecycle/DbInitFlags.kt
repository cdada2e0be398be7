/*
 * Holds one process-wide mutable flag, initialized, which starts false.
 */
package app.lifecycle

object DbInitFlags {
    var initialized = false
}
