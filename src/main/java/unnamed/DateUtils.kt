package unnamed

import java.util.Calendar
import java.util.Date

/**
 * Today's date and time.
 */
object DateUtils {
    /** Today as [year, month 1-12, day]. */
    fun getDefaultDate(): IntArray = Calendar.getInstance()
        .run { intArrayOf(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH)) }

    /**
     * Returns a new Date holding the current instant on each call.
     */
    fun getCurrentTime() = Date()
}
