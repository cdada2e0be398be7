/*
 * Splits comma-separated stored levels, shifts each by 120 with a floor of 5, the same as
 * waveLevel, and appends them; unparseable parts are logged and skipped.
 */
package app.audio.decibel

import android.util.Log
import app.log.Logger

class DecibelStringParser(val decibels: MutableList<Double>) : (String) -> Unit {
    override fun invoke(data: String) {
        val spaceString = data.split(",")
        spaceString.forEach {
            try {
                var deciBels = it.toDouble() + 120
                // For example "-130" gives -10, raised to 5.
                if (deciBels < 5) {
                    deciBels = 5.0
                }
                decibels.add(deciBels)
            } catch (e: Exception) {
                Logger.log(Log.ERROR, null, "DecibelUtils", e)
            }
        }
    }
}
