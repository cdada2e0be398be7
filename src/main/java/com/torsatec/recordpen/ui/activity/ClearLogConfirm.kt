/*
 * Empties one log directory and then closes the dialog that was clicked. Kind 0 targets the crash
 * log directory and kind 1 the runtime log directory; any other kind does nothing. The developer
 * screen passes the two shared instances as positive-button listeners on its delete confirmations.
 */
package com.torsatec.recordpen.ui.activity

import android.app.Dialog
import app.pen.util.PathConfig
import app.pen.util.SyncStateChecker
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener

class ClearLogConfirm<D : DialogBase<Dialog>>(private val kind: Int) : DialogButtonListener<DialogBase<*>> {
    override fun onClick(dialog: DialogBase<*>, which: Int, data: Any?) {
        when(kind) {
            0 -> {
                val dir = PathConfig.getCrashLogDir()
                SyncStateChecker.deleteDirectory(SyncStateChecker.getFileByPath(dir))
                dialog.dismiss()
            }
            1 -> {
                val dir = PathConfig.getLogDir()
                SyncStateChecker.deleteDirectory(SyncStateChecker.getFileByPath(dir))
                dialog.dismiss()
            }
        }
    }

    companion object {
        val CLEAR_CRASH_LOGS = ClearLogConfirm<DialogBase<Dialog>>(0)
        val CLEAR_RUN_LOGS = ClearLogConfirm<DialogBase<Dialog>>(1)
    }
}
