/*
 * Runnable that makes the record list adapter redraw the row at one position.
 */
package app.mine.page

class AdapterItemRefresher constructor(
        private val fragment: RecordListFragment,
        private val position: Int
) : Runnable {

    override fun run() {
        fragment.mAdapter.notifyItemChanged(position)
    }

}
