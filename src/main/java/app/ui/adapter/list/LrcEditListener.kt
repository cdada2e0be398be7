/*
 * Forwards the three ClickEditText callbacks of one row to LrcListAdapter.listener, adding the
 * position and AudioLrc captured at bind time. When no listener is set, each call does nothing.
 */
package app.ui.adapter.list

import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.recordpen.ui.view.ClickEditText

class LrcEditListener(
        private val adapter: LrcListAdapter,
        private val position: Int,
        private val lrc: AudioLrc
) : ClickEditText.ClickEditListener {

    override fun onFocusLost(editText: ClickEditText) {
        adapter.listener?.onFocusLost(editText, position, lrc)
    }

    override fun onEditClick(editText: ClickEditText) {
        adapter.listener?.onEditClick(editText, position, lrc)
    }

    override fun onUnfocusedClick(editText: ClickEditText) {
        adapter.listener?.onUnfocusedClick(editText, position, lrc)
    }
}
