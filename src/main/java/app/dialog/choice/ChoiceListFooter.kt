package app.dialog.choice

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that snaps the target item to the top (SNAP_TO_START, -1).
 */
class ChoiceListFooter(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return -1
    }
}
