package app.export

import com.torsatec.record.pen.R

/**
 * Messages (string resources) of the member server's error codes that the screens show by code.
 */
object ErrorCodes {
    val errorMap: Map<Int, Int> = mapOf(
        1103 to R.string.err1103,
        1110 to R.string.err1110,
        1112 to R.string.err1112,
        1113 to R.string.err1113
    )

    fun getErrorStringRes(code: Int): Int = errorMap.getValue(code)
}
