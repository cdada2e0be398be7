package app.account

import android.os.Environment
import app.pen.util.PathConfig
import app.pen.util.SyncStateChecker
import app.pen.util.getApp
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.SimpleItemView
import java.io.File

/**
 * Adds up the folders RecordUtils.clearCache deletes and shows the total on the screen's
 * clean-cache item (a missing folder counts 0). The share and record-cache folders lie inside the
 * cache path (the external cache, or the app's cache without one), so they are counted with it.
 */
class CacheSizeCalculator(private val view: CacheClearView) : Runnable {
    override fun run() {
        val dirs = listOf(getApp().cacheDir, Environment.getDownloadCacheDirectory(), File(PathConfig.getExternalCachePath()))
        val size = SyncStateChecker.formatFileSize(dirs.sumOf { SyncStateChecker.getDirectorySize(it).coerceAtLeast(0L) })
        val activity = view as android.app.Activity
        activity.runOnUiThread { activity.findViewById<SimpleItemView>(R.id.cleanCache).setDetail(size, true) }
    }
}
