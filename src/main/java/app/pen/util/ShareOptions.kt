/*
 * Holds a single mutable flag, enabled, which starts false.
 */
package app.pen.util

class ShareOptions {
    var enabled = false
}
