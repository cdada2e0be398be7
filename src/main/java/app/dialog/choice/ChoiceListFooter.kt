package app.dialog.choice

import android.content.Context
import h.q.a.r

/**
 * Overrides b() from r so that it always returns -1.
 */
class ChoiceListFooter(context: Context) : r(context) {
    override fun b(): Int {
        return -1
    }
}
