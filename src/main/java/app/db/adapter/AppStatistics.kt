/*
 * Stores one DBFlow row of statistics JSON per date string, and treats two instances as equal
 * whenever their dates match, whatever their JSON holds.
 */
package app.db.adapter

import app.pen.util.getDateStamp
import com.raizlabs.android.dbflow.structure.BaseModel

class AppStatistics(
    @JvmField var date: String,

    @JvmField var statisticsJson: String,
) : BaseModel() {

    /**
     * The no-argument form defaults to getDateStamp() and an empty JSON string.
     */
    constructor() : this(getDateStamp(), "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppStatistics) return false

        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        return date.hashCode()
    }

    override fun toString(): String {
        return "AppStatisticsDB(date='$date', appStatisticsJson='$statisticsJson')"
    }

}
