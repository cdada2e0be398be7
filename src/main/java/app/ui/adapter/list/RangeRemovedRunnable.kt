/*
 * Posted by replaceAll to report that its first size rows were removed.
 */
package app.ui.adapter.list

class RangeRemovedRunnable(
        private val adapter: LrcListAdapter,
        private val size: Int
) : Runnable {
    override fun run() {
        adapter.notifyItemRangeRemoved(0, size)
    }
}
